/*
 * Stand-in for the app store's billing service. Billing is supported; every purchase is answered
 * unpaid, as a buyer who cancels; an empty product id is an item the store doesn't have; restore
 * hands back nothing, since nothing was sold. Response codes are the store's: 0 ok, 1 cancelled by
 * the user, 4 item unavailable.
 */
package com.android.vending.billing;

public class MarketBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	/** Receives the store's answer to one request, and each item paid for on the way. */
	public interface Listener {
		void onPurchased(String productId, long purchaseTime, String developerPayload);

		void onResponse(int responseCode);
	}

	public static boolean checkBillingSupported() {
		return true;
	}

	public static void requestPurchase(String productId, String developerPayload, Listener listener) {
		if (productId == null || productId.length() == 0)
			listener.onResponse(RESULT_ITEM_UNAVAILABLE);
		else
			listener.onResponse(RESULT_USER_CANCELED);
	}

	public static void restoreTransactions(Listener listener) {
		listener.onResponse(RESULT_OK);
	}
}
