/*
 * Gallery that clears the shared static flag gIsAutoFling on every user fling, then lets the
 * normal fling proceed.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页焦点图Gallery。gIsAutoFling 为 true 时自动轮播才前进；用户滑动时清除它，
 * 自动轮播线程下一次检查时再置回 true。
 */
@SuppressWarnings("deprecation")
public class ObrilorGallery extends Gallery {

	/**
	 * Static, so every instance and the setter share one value, which can be changed without a
	 * reference to any gallery.
	 */
	public static boolean gIsAutoFling = true;

	public ObrilorGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setgIsAutoFling(boolean isAutoFling) {
		gIsAutoFling = isAutoFling;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 用户手动滑动，暂停一次自动轮播
		gIsAutoFling = false;
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
