/*
 * Base activity for the engine. onCreate reads the device id, starts a license check whose
 * callbacks set App.isLicenseAccepted, and makes the window fullscreen with no title. Subclasses
 * must call setContentView(App) before the first onResume, because onResume and onPause forward to
 * that stored App as well as to the optional video and OpenFeint. onDestroy tears down video, the
 * license checker, billing, OpenFeint and App, then ends the process. A store client listener maps
 * purchase outcomes to App.micropaymantsCallback codes: 32 on completion, 8 on cancel dialogs, and
 * 4 on errors and dismissal.
 */
package com.talbedor.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.openfeint.api.OpenFeint;
import com.talbedor.engine.inAppBilling.InAppBilling;

public class DefaultActivity extends Activity implements LicenseCheckerCallback {

	private App app;

	public static LicenseChecker mChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.deviceId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(App.SALT, getPackageName(), App.deviceId)),
				App.BASE64_PUBLIC_KEY);

		// The check is asynchronous, and its result arrives later through allow, dontAllow or
		// applicationError.
		mChecker.checkAccess(this);

		// requestWindowFeature must run before any content view is set, and the subclass calls
		// setContentView only after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		App.display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		
		if (App.USE_APPRATER) {
			AppRater.APP_TITLE = getResources().getText(
					getResources().getIdentifier("app_name", "string",
							getPackageName())).toString();
			AppRater.APP_PNAME = getPackageName();
		}
	}

	/**
	 * Stores the App for lifecycle forwarding and shows the shared App.viewGroup, so the app
	 * argument itself is not added as a view.
	 */
	protected void setContentView(App app) {
		this.app = app;
		super.setContentView(App.viewGroup);
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.onResume();
		if (App.video != null)
			App.video.resume();
		OpenFeint.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		app.onPause();
		if (App.video != null)
			App.video.pause();
		OpenFeint.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Start", "onDestroy isFinishing: " + isFinishing());
		
		if (App.video != null)
			App.video.stop();
		
		mChecker.onDestroy();
		InAppBilling.getInstance().onStop();
		OpenFeint.onExit();
		App.onExit();

		// Ending the process after cleanup means the next launch starts with fresh static state in
		// App and in this class.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("DefaultActivity", "onStop");
	}

	@Override
	public void allow() {
		App.isLicenseAccepted = true;
		Log.e("LICENSE CHECKED",
				"LICENSE ACCESS GRANTED");

	}

	@Override
	public void dontAllow() {
		App.isLicenseAccepted = false;
		Log.e("LICENSE CHECKED",
				"LICENSE ACCESS DENIED");

	}

	@Override
	public void applicationError(ApplicationErrorCode errorCode) {
		// An error from the check leaves the flag true, the same as allow and unlike dontAllow.
		App.isLicenseAccepted = true;
		Log.e("LICENSE ERROR",
				"LICENSE ERROR CODE: " + errorCode);
	}

	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		public void onWholeQuery(ItemAuth[] nodes) {
			System.out.println("T-Store::onWholeQuery");
		};

		public void onError(int nResult, int methodId) {

			System.out.println("T-Store::onError(" + nResult + ", " + methodId
					+ ")");

			// The switch has only a default branch, so every result code reports 4.
			switch (nResult) {
			default:
				App.micropaymantsCallback(4, App.PID);
				break;
			}
		}

		public void onDlgError() {
			System.out.println("T-Store::onDlgError");
			App.micropaymantsCallback(4, App.PID);
		}

		public void onItemPurchaseComplete() {
			System.out.println("T-Store::onItemPurchaseComplete, PID: "+App.PID);
			App.micropaymantsCallback(32, App.PID);
		};

		public void onDlgAutoPurchaseInfoCancel() {
			System.out
					.println("T-Store::onDlgAutoPurchaseInfoCancel");
			App.micropaymantsCallback(8, App.PID);
		};

		public void onDlgPurchaseCancel() {
			System.out.println("T-Store::onDlgPurchaseCancel");
			App.micropaymantsCallback(8, App.PID);
		};

		public Boolean onItemQueryComplete() {
			System.out.println("T-Store::onItemQueryComplete()");
			return true;
		}

		public void onItemUseQuery(ItemUse u) {
			System.out.println("T-Store::onItemUseQuery(" + u + ")");

		};

		public void onItemAuthInfo(ItemAuthInfo info) {
			System.out.println("T-Store::onItemAuthInfo(" + info + ")");
		};

		@Override
		public void onJuminNumberDlgCancel() {
			System.out.println("T-Store::onJuminNumberDlgCancel()");
			App.micropaymantsCallback(8, App.PID);
		}

		@Override
		public void onJoinDialogCancel() {
			System.out.println("T-Store::onJoinDialogCancel()");
			App.micropaymantsCallback(8, App.PID);
		}

		@Override
		public void onPurchaseDismiss() {
			System.out.println("T-Store::onPurchaseDismiss()");
			App.micropaymantsCallback(4, App.PID);
		}
	};

}
