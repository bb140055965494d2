/*
 * Vertical LinearLayout holding a hidden TextView header above a refreshable view that a subclass
 * creates and that fills the rest of the height. Touch handling runs in two stages:
 * onInterceptTouchEvent records the down point and takes the gesture once it becomes a downward
 * pull while the inner view is at its top; onTouchEvent then stretches the header to follow the
 * finger. Releasing past the threshold sets the refreshing flag and calls the listener, and
 * pulling stays off until onRefreshComplete clears that flag.
 */
package com.obrilor.videointegrator.mobile.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：顶部是提示头，下面是可刷新的View。可刷新View在顶部时向下拖动超过阈值后松手，
 * 进入刷新状态并回调 OnRefreshListener；onRefreshComplete 恢复。
 * 布局中写在本控件内的子View会加到可刷新View中。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/**
	 * Pull distance needed to refresh, in density-independent pixels; it also sets the header's
	 * initial and refreshing height.
	 */
	private static final int PULL_THRESHOLD_DIP = 60;

	private T mRefreshableView;
	private TextView mHeaderView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mIsRefreshing = false;
	private boolean mIsBeingDragged = false;
	private float mInitialX;
	private float mInitialY;
	private int mTouchSlop;
	/**
	 * Threshold in pixels; the constructor converts the dip value using screen density.
	 */
	private int mPullThreshold;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Minimum movement before a move counts as a drag, as defined by the platform.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// For example, at density 2.0 the threshold is 120 px, and at 1.5 it is 90 px.
		mPullThreshold = (int) (PULL_THRESHOLD_DIP * density);

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		// Calls super.addView so the header skips this class's addView override and stays a direct
		// child at index 0.
		super.addView(mHeaderView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPullThreshold));

		// Runs during the base constructor, before subclass fields are set, so overrides must not
		// depend on their own fields.
		T refreshableView = createRefreshableView(context, attrs);
		// 属性同时传给了内部View，去掉重复的id
		refreshableView.setId(View.NO_ID);
		// Height 0 with weight 1 lets the inner view take all height left after the header.
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		mRefreshableView = refreshableView;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 布局里的子View加入可刷新View
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A GridView inner view rejects this, because AdapterView.addView throws
		// UnsupportedOperationException, so the grid variant must be declared without child views.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public boolean isRefreshing() {
		return mIsRefreshing;
	}

	/**
	 * Must be called after each refresh; until then isPullEnabled stays false and all touches pass
	 * through.
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		mIsBeingDragged = false;
		mHeaderView.setVisibility(View.GONE);
	}

	private boolean isPullEnabled() {
		return mMode == Mode.PULL_FROM_START && !mIsRefreshing;
	}

	/**
	 * 可刷新View已在顶部（不能再向上滚动）
	 */
	private boolean isReadyForPull() {
		// canScrollVertically(-1) is false only when the content cannot scroll further up, meaning
		// it is at its top.
		return !mRefreshableView.canScrollVertically(-1);
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		// With a slop of 16 px, a move of dy 20 and dx 5 starts a drag; dy 20 and dx 30 is mostly
		// sideways and does not, nor does any upward move.
		if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			mIsBeingDragged = true;
		}
	}

	private void showHeader(String text, int height) {
		mHeaderView.setText(text);
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.requestLayout();
	}

	/**
	 * ACTION_DOWN is never intercepted, so the child still gets it; returning true on a later move
	 * takes the rest of the gesture from the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		// Measured from the down point recorded at ACTION_DOWN, so the slop distance is included
		// in the pull length.
		float distance = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			// Returning true on down keeps the following events coming when no child consumed the
			// down.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				// The header height follows the finger: with a 120 px threshold, a distance of 80
				// shows the pull text at 80 px, and 130 shows the release text at 130 px.
				showHeader(distance >= mPullThreshold ? "松开刷新" : "下拉刷新", (int) Math.max(distance, 0));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Only a real release past the threshold refreshes; a cancel or a short pull just
				// hides the header.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mPullThreshold) {
					mIsRefreshing = true;
					// While refreshing, the header is held at exactly the threshold height.
					showHeader("正在刷新", mPullThreshold);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					mHeaderView.setVisibility(View.GONE);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
