/*
 * Robolectric shadow for MarketBillingService in which every purchase succeeds. Products bought
 * are kept with their payloads in a static, insertion-ordered map, and restore replays them as
 * onPurchased calls before its own OK response.
 */
package com.talbedor.engine;

import com.android.vending.billing.MarketBillingService;
import com.android.vending.billing.MarketBillingService.Listener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/** A store whose buyer pays, for the billing test alone; restore hands back what it sold. */
@Implements(MarketBillingService.class)
public class PayingStore {
	/**
	 * Keyed by product id, so buying the same product twice keeps one entry with the later
	 * payload.
	 */
	private static final Map<String, String> paid = new LinkedHashMap<String, String>();

	@Implementation
	protected static void requestPurchase(String productId, String developerPayload, Listener listener) {
		paid.put(productId, developerPayload);
		// The OK code comes before the purchase, so the observer receives the response first and
		// then PURCHASED.
		listener.onResponse(MarketBillingService.RESULT_OK);
		listener.onPurchased(productId, System.currentTimeMillis(), developerPayload);
	}

	@Implementation
	protected static void restoreTransactions(Listener listener) {
		// Replayed in the order bought; the final OK comes after all of them.
		for (Map.Entry<String, String> item : paid.entrySet())
			listener.onPurchased(item.getKey(), System.currentTimeMillis(), item.getValue());
		listener.onResponse(MarketBillingService.RESULT_OK);
	}
}
