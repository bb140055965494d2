/*
 * Serves a fixed list of prebuilt views as ViewPager pages. The key object for each page is the
 * view itself, so isViewFromObject compares identity and destroyItem just removes that view from
 * the container.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MediaViewPageAdapter extends PagerAdapter {
	private List<View> mListViews;

	public MediaViewPageAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
