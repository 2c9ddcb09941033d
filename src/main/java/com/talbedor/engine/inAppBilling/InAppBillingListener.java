/*
 * Declares one callback taking an action id and a product id.
 */
package com.talbedor.engine.inAppBilling;

public interface InAppBillingListener {
	public void inAppBillingCallback(int actionId, String productId);
}
