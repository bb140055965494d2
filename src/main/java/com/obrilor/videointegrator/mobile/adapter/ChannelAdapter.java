/*
 * Fills a list of hot channels, each row showing a channel icon loaded asynchronously through the
 * shared image loader next to the channel name, and highlights the row whose position equals the
 * selected index. The constructor builds the display options once. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag, and it resets the icon and background of every row
 * so a recycled row never keeps another channel's look.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.HotChannelInfo;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

	private ArrayList<HotChannelInfo> mInfos;
	private LayoutInflater mInflater;

	/**
	 * Index of the highlighted row; it starts at 0, so the first channel is highlighted until
	 * setSelectPos changes it.
	 */
	private int mSelectPos = 0;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public ChannelAdapter(Activity context,
			ArrayList<HotChannelInfo> infos) {
		mInfos = infos;
		mInflater = LayoutInflater.from(context);
		initImageOptions();
	}
	
	private void initImageOptions(){
		if(mImageLoader == null)
			mImageLoader = ImageLoader.getInstance();
		// Empty URIs and failed loads both show ic_hot; RGB_565 decodes at two bytes per pixel
		// instead of four.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_hot)
		.showImageOnFail(R.drawable.ic_hot)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		return (mInfos != null) ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mInfos != null) ? mInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.channel_item, null);
			holder.channelLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_parent);
			holder.channelIcon = (ImageView) convertView
					.findViewById(R.id.channel_pic);
			holder.channelName = (TextView) convertView
					.findViewById(R.id.channel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HotChannelInfo info = mInfos.get(position);
		if (info != null) {
			// Setting ic_hot directly when the icon is empty matters because the ImageView may be
			// recycled and would otherwise keep a previous channel's picture.
			if(!StringUtil.isEmpty(info.getIcon())){
				mImageLoader.displayImage(info.getIcon(), holder.channelIcon, mOptions);
			}else{
				holder.channelIcon.setImageResource(R.drawable.ic_hot);
			}
			holder.channelName.setText(info.getName());
		}
		// Both branches run for every row, since a recycled row that was once the selected one
		// would otherwise keep the pressed background.
		if (position == mSelectPos) {
			holder.channelLayout
					.setBackgroundResource(R.color.channel_bg_press);
		} else {
			holder.channelLayout
					.setBackgroundResource(R.color.channel_bg_default);
		}
		return convertView;
	}

	/**
	 * Only stores the index; rows show the new highlight the next time the list redraws them, e.g.
	 * after notifyDataSetChanged.
	 */
	public void setSelectPos(int selectPos) {
		this.mSelectPos = selectPos;
	}

	class ViewHolder {
		RelativeLayout channelLayout;
		ImageView channelIcon;
		TextView channelName;
	}

}
