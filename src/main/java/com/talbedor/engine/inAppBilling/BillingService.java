package com.talbedor.engine.inAppBilling;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.talbedor.engine.inAppBilling.Consts.PurchaseState;
import com.talbedor.engine.inAppBilling.Consts.ResponseCode;

/**
 * Sends requests to the store while it has a context. The store's answers reach the registered
 * PurchaseObserver through ResponseHandler.
 */
public class BillingService {
	private Context mContext;

	/** One request to the store; items paid for on its way arrive as PURCHASED. */
	abstract class BillingRequest implements MarketBillingService.Listener {
		public void onPurchased(String productId, long purchaseTime, String developerPayload) {
			ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, productId, 1, purchaseTime, developerPayload);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}

		public void onResponse(int responseCode) {
			ResponseHandler.responseCodeReceived(this, ResponseCode.valueOf(responseCode));
		}
	}

	public class RestoreTransactions extends BillingRequest {
		public void onResponse(int responseCode) {
			ResponseHandler.responseCodeReceived(this, ResponseCode.valueOf(responseCode));
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void unbind() {
		mContext = null;
	}

	/** Returns whether the store could be asked; its answer arrives as onBillingSupported. */
	public boolean checkBillingSupported() {
		if (mContext == null)
			return false;
		ResponseHandler.checkBillingSupportedResponse(MarketBillingService.checkBillingSupported());
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		if (mContext == null)
			return false;
		MarketBillingService.requestPurchase(productId, developerPayload, new RequestPurchase(productId));
		return true;
	}

	public boolean restoreTransactions() {
		if (mContext == null)
			return false;
		MarketBillingService.restoreTransactions(new RestoreTransactions());
		return true;
	}
}
