/*
 * WebView whose constructor turns on JavaScript and blocks network images, so pictures stay
 * unloaded until other code calls setBlockNetworkImage(false) on its settings.
 */
package com.obrilor.videointegrator.mobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 播放页WebView：开启JavaScript，网络图片先屏蔽，页面加载完成后由播放页放开
 */
public class ObrilorWebView extends WebView {

	public ObrilorWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(true);
	}
}
