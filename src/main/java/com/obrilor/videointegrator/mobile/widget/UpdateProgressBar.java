/*
 * Horizontal ProgressBar that paints its progress as a percentage in white, centred over the bar;
 * setProgress refreshes the cached text and redraws, and onDraw paints the text after the bar.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 升级下载进度条：水平进度条，中间显示百分比
 */
public class UpdateProgressBar extends ProgressBar {

	private Paint mPaint;
	private String mText;

	public UpdateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		// 14 sp, so the text follows the font scale.
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		updateText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		updateText();
		invalidate();
	}

	private void updateText() {
		// Truncating integer percent: 37 of 120 gives 3700 / 120 = 30%, and a max of 0 gives 0%
		// instead of dividing by zero.
		mText = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), rect);
		canvas.drawText(mText, (getWidth() - rect.width()) / 2f, (getHeight() + rect.height()) / 2f, mPaint);
	}
}
