/*
 * Stand-in for the T-Store billing SDK: the listener type that the activities implement.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onItemPurchaseComplete();

		Boolean onItemQueryComplete();

		void onDlgError();

		void onItemAuthInfo(ItemAuthInfo info);

		void onItemUseQuery(ItemUse use);

		void onWholeQuery(ItemAuth[] data);

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onPurchaseDismiss();

		void onError(int errLevel, int errCode);

		void onJuminNumberDlgCancel();

		void onJoinDialogCancel();
	}
}
