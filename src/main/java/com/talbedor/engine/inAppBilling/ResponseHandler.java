/*
 * Keeps one registered PurchaseObserver in a static field and forwards each store answer to it as
 * a Runnable posted on the observer's Handler, so the callbacks run on that Handler's thread and
 * not on the caller's. register replaces any earlier observer. Each forwarding method reads the
 * field under the class lock and captures the observer, so a posted callback still reaches that
 * observer if it is unregistered before the Runnable runs.
 */
package com.talbedor.engine.inAppBilling;

import com.talbedor.engine.inAppBilling.BillingService.RequestPurchase;
import com.talbedor.engine.inAppBilling.BillingService.RestoreTransactions;
import com.talbedor.engine.inAppBilling.Consts.PurchaseState;
import com.talbedor.engine.inAppBilling.Consts.ResponseCode;

/**
 * Hands each answer of the store to the registered observer, on the observer's Handler. An answer
 * that arrives while no observer is registered is dropped.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// Clears only when the same observer is still registered, so a late unregister of an old
		// observer leaves a newer one in place.
		if (sPurchaseObserver == observer)
			sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(final boolean supported) {
		// Copied to a final local so the Runnable uses the observer present at this moment.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported);
				}
			});
	}

	static synchronized void purchaseResponse(final PurchaseState purchaseState, final String productId, final int quantity, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
				}
			});
	}

	/**
	 * Overload chosen by the request's static type: purchases go to onRequestPurchaseResponse.
	 */
	static synchronized void responseCodeReceived(final RequestPurchase request, final ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
	}

	/**
	 * Restores go to onRestoreTransactionsResponse instead.
	 */
	static synchronized void responseCodeReceived(final RestoreTransactions request, final ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
	}
}
