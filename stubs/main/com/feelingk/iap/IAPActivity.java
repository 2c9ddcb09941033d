/*
 * Stand-in for the T-Store billing SDK's activity: a plain Activity; no T-Store purchase is
 * started here (App.TSTOREPURCHASE is false).
 */
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
}
