/*
 * A LinearLayout subclass with no behavior of its own, created without a Context.
 */
package com.wellevex.templetheme;

import android.widget.LinearLayout;

public class NativeAdsScrollView extends LinearLayout{

	protected NativeAdsScrollView() {
		super(null);
	}
}
