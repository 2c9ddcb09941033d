/*
 * Main activity that extends the store library's IAPActivity. onCreate starts a license check,
 * makes the window full-screen without a title, and can show the rating dialog. The lifecycle
 * methods pause and resume App.video and OpenFeint, and onDestroy tears everything down and ends
 * the process. Purchase results from the store listener and from onActivityResult go to
 * App.micropaymantsCallback with App.PID and an integer code.
 */
package com.talbedor.tstore;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.openfeint.api.OpenFeint;
import com.talbedor.engine.App;
import com.talbedor.engine.AppRater;
import com.talbedor.engine.inAppBilling.InAppBilling;

public class DefaultActivity extends IAPActivity implements LicenseCheckerCallback {
	public static LicenseChecker mChecker;
	private App app;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		mChecker = new LicenseChecker(
				this,
				new ServerManagedPolicy(this,
						new AESObfuscator(App.SALT, getPackageName(), App.deviceId)),
						App.BASE64_PUBLIC_KEY
		);
		// The check is asynchronous; its result arrives later in allow, dontAllow or
		// applicationError.
		mChecker.checkAccess(this);

		// Window features must be requested before any content is set, and setContentView(App)
		// does that later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(App.USE_APPRATER) {
	        // The app_name string is looked up by its identifier at run time, so this code needs
	        // no compiled reference to the resource.
	        AppRater.APP_TITLE =
	        		getResources().getText(
	        			getResources().getIdentifier("app_name", "string", getPackageName())
	        	).toString();
	        AppRater.APP_PNAME = getPackageName();
	        AppRater.showRateDialog(this, null);
		}
	}

	protected void setContentView(App _app) {
		app = _app;

		// The content is the shared App.viewGroup, the same group that Video adds its SurfaceView
		// to.
		super.setContentView(App.viewGroup);
	}

	protected void onResume() {
		super.onResume();

		// A resume with no surface yet is deferred by Video until its surface is created.
		if(App.video != null)
			App.video.resume();

		OpenFeint.onResume();
	}

	protected void onPause() {
		super.onPause();

		if(App.video != null)
			App.video.pause();

		OpenFeint.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

		Log.e("Start", "onDestroy isFinishing: " + isFinishing());

		// Teardown runs in this order: stop the video, then the license checker, the billing
		// observer, OpenFeint and App. killProcess then ends the process, so static fields such as
		// App.video start fresh on the next launch.
		if(App.video != null)
			App.video.stop();

		mChecker.onDestroy();
		InAppBilling.getInstance().onStop();
		OpenFeint.onExit();
		App.onExit();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	protected void onStop() {
		super.onStop();
		Log.e("DefaultActivity","onStop");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 106 counts, and it is reported as purchased
		// (32), the same code the billing observer uses.
		if((resultCode == RESULT_OK)&&(requestCode == 106)) {
			App.micropaymantsCallback(32, App.PID);
		}
	}

	@Override
	public void allow() {
		App.isLicenseAccepted = true;
		Log.e("LICENSE CHECKED", "LICENSE ACCESS GRANTED");
	}

	@Override
	public void dontAllow() {
		App.isLicenseAccepted = false;
		Log.e("LICENSE CHECKED", "LICENSE ACCESS DENIED");
	}

	@Override
	public void applicationError(ApplicationErrorCode errorCode) {
		// An error in the check itself counts as accepted; only dontAllow denies.
		App.isLicenseAccepted = true;
		Log.e("LICENSE ERROR", "LICENSE ERROR CODE: " + errorCode);
	}

	/**
	 * The store events use the InAppBilling codes: 32 for a completed purchase, 8 for each cancel,
	 * and 4 for errors and dismissals, always with App.PID as the item. The query and auth
	 * callbacks only log.
	 */
	public IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{
		@Override
		public void onItemPurchaseComplete() // 결제 성공
		{
			System.out.println("T-Store::onItemPurchaseComplete, PID: " + App.PID);
			App.micropaymantsCallback(32, App.PID);
		}

		@Override
		public Boolean onItemQueryComplete()
		{
			System.out.println("T-Store::onItemQueryComplete()");
			return true;
		}

		@Override
		public void onDlgError()
		{
			System.out.println("T-Store::onDlgError");
			App.micropaymantsCallback(4, App.PID);
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo ItemAuthInfo)
		{
			System.out.println("T-Store::onItemAuthInfo(" + ItemAuthInfo + ")");
		}

		@Override
		public void onItemUseQuery(ItemUse ItemUse)
		{
			System.out.println("T-Store::onItemUseQuery(" + ItemUse + ")");
		}

		@Override
		public void onWholeQuery(ItemAuth[] data)
		{
			System.out.println("T-Store::onWholeQuery");
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel()
		{
			System.out.println("T-Store::onDlgAutoPurchaseInfoCancel");
			App.micropaymantsCallback(8, App.PID);
		}

		@Override
		public void onDlgPurchaseCancel()
		{
			System.out.println("T-Store::onDlgPurchaseCancel");
			App.micropaymantsCallback(8, App.PID);
		}

		@Override
		public void onPurchaseDismiss()
		{
			// A dismissal is reported as a failure (4), not as a cancel (8).
			System.out.println("T-Store::onPurchaseDismiss()");
			App.micropaymantsCallback(4, App.PID);
		}

		@Override
		public void onError(int errLevel, int errCode)
		{
			System.out.println("T-Store::onError(" + errLevel + ", " + errCode + ")");

			// The switch has only a default branch, so every errLevel and errCode reports 4.
			switch(errLevel)
			{
			default:
				App.micropaymantsCallback(4, App.PID);
				break;
			}
		}

		@Override
		public void onJuminNumberDlgCancel() 
		{
			System.out.println("T-Store::onJuminNumberDlgCancel()");
			App.micropaymantsCallback(8, App.PID);
		}

		@Override
		public void onJoinDialogCancel() 
		{
			System.out.println("T-Store::onJoinDialogCancel()");
			App.micropaymantsCallback(8, App.PID);
		}
	};
}
