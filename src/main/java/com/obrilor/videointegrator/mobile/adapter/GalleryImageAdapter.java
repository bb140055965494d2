/*
 * Feeds focus images to a Gallery as a looping strip: a non-empty list reports a near-endless
 * count, and positions are folded back onto the list modulo its size. Each getView call inflates a
 * new item view and shows a placeholder. It then starts an asynchronous load of the item's focus
 * image through the shared image loader, whose callback hides the loading spinner when the load
 * finishes or fails.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.FocusMediaInfo;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {

	private ArrayList<FocusMediaInfo> items;
	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public GalleryImageAdapter(Context mContext, ArrayList<FocusMediaInfo> items) {
		this.items = items;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the Gallery keep scrolling as if the list had no end; an empty or
		// null list reports 0.
		if (items != null && items.size() > 0)
			return Integer.MAX_VALUE;
		return 0;
	}

	@Override
	public FocusMediaInfo getItem(int position) {
		try
		{
			if (items != null && items.size() > 0)
			{
				// Wraps the position into the list: with 3 items, position 7 gives 7 % 3 = 1 and
				// position -1 gives -1 + 3 = 2.
				if (position < 0)
					position += items.size();
				position = position % items.size();
				return items.get(position);
			}
			return null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		try
		{
			if (items != null && items.size() > 0)
			{
				if (position < 0)
					position += items.size();
				// The id is the wrapped list index, so positions 1, 4 and 7 of a three-item list
				// all share id 1.
				position = position % items.size();
				return position;
			}
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		try {
			FocusMediaInfo info = getItem(position % items.size());
			ret = mInflater.inflate(R.layout.item_feature, null);
			final ImageView imageView = (ImageView) ret.findViewById(R.id.imageView1);
			final ProgressBar mProgressLoading = (ProgressBar) ret.findViewById(R.id.progressLoading);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			ret.setLayoutParams(layoutParams);
			// The placeholder stays visible until the loader replaces it with the downloaded
			// bitmap.
			imageView.setImageResource(R.drawable.main_top_load);
			mImageLoader.displayImage(info.getFocus(), imageView,mOptions,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				// A failed or completed load hides the spinner; a cancelled one leaves the spinner
				// as it was.
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(mProgressLoading != null){
						mProgressLoading.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(mProgressLoading != null){
						mProgressLoading.setVisibility(View.GONE);
					}	
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
