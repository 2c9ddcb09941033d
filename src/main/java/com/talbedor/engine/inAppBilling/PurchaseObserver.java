/*
 * Base class for whatever receives the store's answers. Subclasses implement the four callbacks,
 * and ResponseHandler calls post so that each callback runs on the Handler given to the
 * constructor.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;

import com.talbedor.engine.inAppBilling.BillingService.RequestPurchase;
import com.talbedor.engine.inAppBilling.BillingService.RestoreTransactions;
import com.talbedor.engine.inAppBilling.Consts.PurchaseState;
import com.talbedor.engine.inAppBilling.Consts.ResponseCode;

/**
 * Receives the store's answers on its Handler's thread, once registered with ResponseHandler.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/**
	 * Package-private and called by ResponseHandler for every answer. A null Handler makes this
	 * throw, so a non-null one must be passed in.
	 */
	void post(Runnable runnable) {
		mHandler.post(runnable);
	}
}
