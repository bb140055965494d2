/*
 * Dialog whose only content is an indeterminate progress bar, animated from the named animation
 * list by AnimationUtil and laid out as a 60 dp square.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obrilor.videointegrator.mobile.util.AnimationUtil;

/**
 * 加载对话框：用 loading_1..12 帧动画作为进度条的不确定进度图
 */
public class LoadingProgressDialog extends Dialog {

	private ProgressBar mProgressBar;

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		AnimationUtil.startAnimationListAnimation(context, mProgressBar, "progress_dialog_animation");
		// Rounds 60 dp to whole pixels: density 1.33 gives 79.8 + 0.5, which truncates to 80.
		int size = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		setContentView(mProgressBar, new ViewGroup.LayoutParams(size, size));
	}
}
