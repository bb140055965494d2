/*
 * Pull-to-refresh container around a ScrollView built from the same layout attributes; child views
 * declared in layout go into that ScrollView through the base addView.
 */
package com.obrilor.videointegrator.mobile.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView，布局中的子View放进内部ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// ScrollView accepts only one direct child, so the layout must declare at most one child
		// inside this control.
		return new ScrollView(context, attrs);
	}
}
