/*
 * Stand-in for the app store's billing service. Billing is supported; every purchase is answered
 * unpaid, as a buyer who cancels, unless a test's own call to setPaying makes it pay; an empty
 * product id is an item the store doesn't have; what was paid is kept for restore. Response codes
 * are the store's: 0 ok, 1 cancelled by the user, 4 item unavailable.
 */
package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarketBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	/** Receives the store's answer to one request, and each item paid for on the way. */
	public interface Listener {
		void onPurchased(String productId, long purchaseTime, String developerPayload);

		void onResponse(int responseCode);
	}

	private static boolean paying;
	private static final Map<String, String> paid = new LinkedHashMap<String, String>();

	/** For tests only: makes the buyer pay (true) or cancel (false). */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public static boolean checkBillingSupported() {
		return true;
	}

	public static void requestPurchase(String productId, String developerPayload, Listener listener) {
		if (productId == null || productId.length() == 0) {
			listener.onResponse(RESULT_ITEM_UNAVAILABLE);
		} else if (!paying) {
			listener.onResponse(RESULT_USER_CANCELED);
		} else {
			paid.put(productId, developerPayload);
			listener.onResponse(RESULT_OK);
			listener.onPurchased(productId, System.currentTimeMillis(), developerPayload);
		}
	}

	public static void restoreTransactions(Listener listener) {
		for (Map.Entry<String, String> item : paid.entrySet())
			listener.onPurchased(item.getKey(), System.currentTimeMillis(), item.getValue());
		listener.onResponse(RESULT_OK);
	}
}
