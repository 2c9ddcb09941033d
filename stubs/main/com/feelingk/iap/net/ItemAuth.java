/*
 * Stand-in for the T-Store billing SDK's ItemAuth record; nothing here fills one.
 */
package com.feelingk.iap.net;

public class ItemAuth {
}
