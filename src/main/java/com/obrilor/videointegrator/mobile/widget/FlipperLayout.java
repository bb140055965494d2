/*
 * ViewGroup that stacks a menu child and a content child at full size, switching between closed
 * and open by moving the content right. setScreenState is the single place where state changes: it
 * sets menu visibility, lays out the content again and tells the listener only on a real change.
 * open is public, and closing happens through changeView or a tap on the exposed content strip,
 * which onInterceptTouchEvent and onTouchEvent catch. Child 0 is always the menu and child 1, if
 * present, the content.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 左滑菜单容器：第一个子View是菜单，第二个是内容。菜单打开时内容右移，只露出左侧一条，
 * 点击露出的内容条关闭菜单。
 */
public class FlipperLayout extends ViewGroup {

	public static final int SCREEN_STATE_CLOSE = 0; // 显示内容
	public static final int SCREEN_STATE_OPEN = 1; // 菜单打开

	/**
	 * Starts closed, which addView relies on when it hides the first child.
	 */
	private int mScreenState = SCREEN_STATE_CLOSE;
	private OnScreenChangeListener mScreenChangeListener;

	public FlipperLayout(Context context) {
		super(context);
	}

	/**
	 * 菜单打开时内容左边缘的位置：宽度的4/5
	 */
	private int getOpenOffset() {
		// For example, a width of 1080 puts the content's left edge at 864 px, leaving a 216 px
		// strip visible.
		return getWidth() * 4 / 5;
	}

	private View getMenuView() {
		return getChildAt(0);
	}

	private View getContentView() {
		// Null until a second child is added, so every caller checks for null.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both children are measured at exactly this container's size, whatever their own layout
		// params say.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getMenuView();
		if (menu != null) {
			// The menu always fills the container from the origin; the content, drawn later,
			// covers it when closed.
			menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		}
		layoutContent();
	}

	private void layoutContent() {
		View content = getContentView();
		if (content != null) {
			// Only the left edge moves; the content keeps its full measured width and extends past
			// the right side when open.
			int left = mScreenState == SCREEN_STATE_OPEN ? getOpenOffset() : 0;
			content.layout(left, 0, left + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private void setScreenState(int state) {
		View menu = getMenuView();
		if (menu != null) {
			// INVISIBLE rather than GONE keeps the menu measured and laid out, so opening needs no
			// new measure pass.
			menu.setVisibility(state == SCREEN_STATE_OPEN ? View.VISIBLE : View.INVISIBLE);
		}
		// Layout is redone even without a change, while the listener hears only real transitions.
		boolean changed = mScreenState != state;
		mScreenState = state;
		layoutContent();
		invalidate();
		if (changed && mScreenChangeListener != null) {
			// true: 内容显示; false: 菜单打开
			mScreenChangeListener.screenChanged(state == SCREEN_STATE_CLOSE);
		}
	}

	/**
	 * 打开左侧菜单
	 */
	public void open() {
		setScreenState(SCREEN_STATE_OPEN);
	}

	/**
	 * 关闭菜单，显示内容
	 */
	private void close() {
		setScreenState(SCREEN_STATE_CLOSE);
	}

	/**
	 * 替换内容View并显示内容
	 */
	public void changeView(View view) {
		// Passing the current content again only closes the menu.
		if (getContentView() != view) {
			if (getContentView() != null) {
				// Index 1 is always the content, per the child order this class keeps.
				removeViewAt(1);
			}
			// Goes through the addView override; with the menu present the child count is now 2,
			// so the new content is not hidden.
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		close();
	}

	public int getScreenState() {
		return mScreenState;
	}

	public void setScreenChangeListener(OnScreenChangeListener listener) {
		mScreenChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// 第一个子View是菜单，内容显示时隐藏
		if (getChildCount() == 1 && mScreenState == SCREEN_STATE_CLOSE) {
			child.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 菜单打开时，拦截落在露出的内容条上的触摸
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getContentView();
		// Only a down at or right of the content's left edge is taken, for example x >= 864 at
		// width 1080; touches on the menu go to its children.
		return mScreenState == SCREEN_STATE_OPEN && content != null
				&& ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= content.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getContentView();
		// Touches left of the content edge, or any touch while closed, are declined and pass to
		// other views.
		if (mScreenState != SCREEN_STATE_OPEN || content == null || ev.getX() < content.getLeft()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// Closing waits for the finger to lift, so a tap on the strip closes the menu.
			close();
		}
		// Returning true on down keeps the rest of the gesture coming here so the up event
		// arrives.
		return true;
	}

	public interface OnScreenChangeListener {
		public void screenChanged(boolean state);
	}
}
