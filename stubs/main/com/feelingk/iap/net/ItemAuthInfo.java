/*
 * Stand-in for the T-Store billing SDK's ItemAuthInfo record; nothing here fills one.
 */
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
