/*
 * Pull-to-refresh container whose inner view is a GridView built from this control's layout
 * attributes. It also acts as the grid's scroll listener, watching for the last item to come into
 * view to ask the caller for more data. The last-item listener fires when the last item first
 * becomes visible, and again each time scrolling stops while it is still visible.
 */
package com.obrilor.videointegrator.mobile.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新的GridView；滚动到最后一项可见时回调 OnLastItemVisibleListener（加载更多）。
 * 布局中写在本控件上的GridView属性（列数、间距等）传给内部GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	/**
	 * Result of the previous onScroll, used to detect the change from hidden to visible.
	 */
	private boolean mLastItemVisible = false;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting another scroll listener on the grid directly would replace this one and stop the
		// load-more callbacks.
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs lets attributes such as column count and spacing apply to the grid; the
		// base class clears the copied id.
		return new GridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16 give 16 >=
		// 16, so the last item counts as visible; an empty grid never counts.
		boolean lastItemVisible = totalItemCount > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// 最后一项刚变为可见时回调一次
		if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		// Updated on every scroll, so scrolling away and back fires the callback again.
		mLastItemVisible = lastItemVisible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时再次滑动到底，也触发加载更多
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}
}
