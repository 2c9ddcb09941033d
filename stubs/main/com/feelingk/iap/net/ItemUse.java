/*
 * Stand-in for the T-Store billing SDK's ItemUse record; nothing here fills one.
 */
package com.feelingk.iap.net;

public class ItemUse {
}
