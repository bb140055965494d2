/*
 * Turning the scrollbar off requests a new layout. onMeasure then offers GridView an almost
 * unbounded AT_MOST height, so the grid grows to fit all its rows.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView：不带滚动条时按全部行的高度测量
 */
public class NewGridView extends GridView {

	private boolean mHaveScrollbar = true;

	public NewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param haveScrollbar false 时展开全部行，由外层ScrollView滚动
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		mHaveScrollbar = haveScrollbar;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHaveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// MAX_VALUE >> 2 is the largest size that the spec's size bits can hold, because the
			// top two bits carry the mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
}
