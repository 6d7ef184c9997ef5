/*
 * A row of dot images with one enabled at a time: the XML constructor reads a "count" attribute
 * (default 6) and adds that many disabled dots, and setSelected disables the previous dot before
 * enabling the new one.
 */
package com.wellevex.templetheme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

	ImageView[] dots;
	int selectedIndex;
	
	/**
	 * This constructor creates no dots, so setSelected only works on instances built with the
	 * attribute constructor.
	 */
	public PagerIndicator(Context context) {
		super(context);
	}
	
	public PagerIndicator(Context context, AttributeSet attrs){
		super(context, attrs);
		setCount(attrs.getAttributeIntValue(null, "count", 6));
	}
	
	private void setCount(int count){
		dots = new ImageView[count];
		int sz = getResources().getDimensionPixelSize(R.dimen.passwd_dot_size);
		for (int i = 0; i < count; i++){
			dots[i] = new ImageView(getContext());
			dots[i].setImageResource(R.drawable.passwd_dot);
			dots[i].setEnabled(false);
			LayoutParams lp = new LayoutParams(sz, sz);
			lp.setMargins(8, 8, 8, 8);
			addView(dots[i], lp);
		}
	}
	
	public void setSelected(int index){
		dots[selectedIndex].setEnabled(false);
		selectedIndex = index;
		dots[index].setEnabled(true);
	}
}
