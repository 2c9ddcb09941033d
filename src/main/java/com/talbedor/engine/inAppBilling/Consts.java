/*
 * Holds the billing enums: the single purchase state reported, and the store's numeric response
 * codes, mapped by position.
 */
package com.talbedor.engine.inAppBilling;

public class Consts {
	public enum PurchaseState {
		PURCHASED
	}

	/** The store's response codes, in the order of their numbers. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * Maps by position, so 1 gives RESULT_USER_CANCELED; any number outside 0 to 6 gives
		 * RESULT_ERROR instead of throwing.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length)
				return RESULT_ERROR;
			return values[index];
		}
	}
}
