/*
 * Lazily created singleton that connects the game to the billing service. initialize must come
 * first: it makes a Handler, a purchase observer registered with ResponseHandler, and a
 * BillingService on the given activity, and stores the result of checkBillingSupported.
 * purchaseItem and purchaseRestore pass requests to the service, and the results arrive later
 * through the observer, which turns them into integer codes for the listener. onStop and onResume
 * unregister and re-register the observer.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.talbedor.engine.inAppBilling.BillingService.RequestPurchase;
import com.talbedor.engine.inAppBilling.BillingService.RestoreTransactions;
import com.talbedor.engine.inAppBilling.Consts.PurchaseState;
import com.talbedor.engine.inAppBilling.Consts.ResponseCode;

public class InAppBilling {
	private static final String TAG = "InAppBilling";

	private static InAppBilling mInstance = null;

	private Activity mActivity = null;
	private BillingService mBillingService = null;
	private AppPurchaseObserver mAppPurchaseObserver = null;
	private InAppBillingListener mInAppBillingListener = null;
	private Handler mHandler = null;
	/**
	 * Stays true until initialize stores the result of checkBillingSupported; onBillingSupported
	 * never changes it.
	 */
	private boolean mBillingSupported = true;
	private String mPublicKey;

	public static InAppBilling getInstance() {
		if(mInstance == null)
			mInstance = new InAppBilling();

		return mInstance;
	}

	private InAppBilling() {
	}

	protected void finalize() {
		// Undoes initialize by unregistering the observer and unbinding the service.
		if (mAppPurchaseObserver != null)
			ResponseHandler.unregister(mAppPurchaseObserver);

		if (mBillingService != null)
			mBillingService.unbind();

		mAppPurchaseObserver = null;
		mHandler = null;
		mBillingService = null;
	}

	public void onStop() {
		if (mAppPurchaseObserver != null)
			ResponseHandler.unregister(mAppPurchaseObserver);
	}

	public void onResume() {
		if (mAppPurchaseObserver != null)
			ResponseHandler.register(mAppPurchaseObserver);
	}

	public void initialize(final Activity _activity, final InAppBillingListener _inAppBillingListener) {
		mActivity = _activity;
		mInAppBillingListener = _inAppBillingListener;
		// new Handler() binds to the calling thread's Looper, so initialize must run on a thread
		// that has one, such as the UI thread.
		mHandler = new Handler();
		// The observer's super constructor receives mActivity, so mActivity has to be set before
		// this line.
		mAppPurchaseObserver = new AppPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(mActivity);
		ResponseHandler.register(mAppPurchaseObserver);

		if (!mBillingService.checkBillingSupported()) {
			mBillingSupported = false;
		} else {
			mBillingSupported = true;
		}
	}

	public void purchaseItem(String sku, String payload) {
		// Short-circuit order: code 2 goes to the listener only when the service exists and
		// requestPurchase returns false; before initialize the call does nothing.
		if ((mBillingService != null)&&(!mBillingService.requestPurchase(sku, payload))&&(mInAppBillingListener != null)) {
			mInAppBillingListener.inAppBillingCallback(2, sku);
		}
	}

	public void purchaseRestore() {
		if (mBillingService != null)
			mBillingService.restoreTransactions();
	}

	public boolean inAppBillingSupported() {
		return mBillingSupported;
	}

	public void setPublicKey(String _key) {
		mPublicKey = _key;
	}

	public String getPublicKey() {
		return mPublicKey;
	}

	/**
	 * As an inner class it reads mInAppBillingListener at callback time, so a listener replaced by
	 * a later initialize call receives the results.
	 */
	private class AppPurchaseObserver extends PurchaseObserver {
		public AppPurchaseObserver(Handler handler) {
			super(mActivity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.i(TAG, "supported: " + supported);
			// A lack of support is reported as code 2 with a null item, the same code purchaseItem
			// uses when a request fails to send.
			if ((supported == false)&&(mInAppBillingListener != null)) {
				mInAppBillingListener.inAppBillingCallback(2, null);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			// Only the PURCHASED state reaches the listener, as code 32; other states are only
			// logged.
			if (purchaseState == PurchaseState.PURCHASED) {
				if (mInAppBillingListener != null)
					mInAppBillingListener.inAppBillingCallback(32, itemId);
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			System.out.println("INAPP: onRequestPurchaseResponse" + responseCode);

			// RESULT_OK only means the request was sent, so it is logged and nothing is granted
			// here; the grant comes through onPurchaseStateChange.
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				if (mInAppBillingListener != null)
					mInAppBillingListener.inAppBillingCallback(8, request.mProductId);
			} else {
				Log.i(TAG, "purchase failed");
				if (mInAppBillingListener != null)
					mInAppBillingListener.inAppBillingCallback(4, request.mProductId);
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
			// Restore results carry no item: 64 on success, 16 otherwise.
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				if (mInAppBillingListener != null)
					mInAppBillingListener.inAppBillingCallback(64, null);
			}
			else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
				if (mInAppBillingListener != null)
					mInAppBillingListener.inAppBillingCallback(16, null);
			}
		}
	}
}
