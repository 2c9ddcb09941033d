/*
 * Stand-in for the Millennial Media ad service's banner: a plain view with no ads behind it.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	public MMAdView(Context context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaValues) {
		super(context);
	}
}
