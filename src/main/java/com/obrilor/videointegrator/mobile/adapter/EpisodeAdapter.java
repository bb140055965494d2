/*
 * Lists the entries of one Episode, showing each entry's name or, when that is empty, its number.
 * The layout, a grid cell or a list row, comes from the display style read once in the
 * constructor. Every recycled view therefore already has the right layout, and only its text is
 * rewritten.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.Episode;
import com.obrilor.videointegrator.mobile.ui.MediaActivity;
import com.obrilor.videointegrator.mobile.util.StringUtil;

public class EpisodeAdapter extends BaseAdapter {
	private MediaActivity mContext;
	private Episode mEpisode;
	private LayoutInflater mInflater;
	/**
	 * Read once from the episode; the literal "grid" selects the grid cell layout and any other
	 * value selects the list row layout.
	 */
	private String mStyle;

	public EpisodeAdapter(MediaActivity context, Episode episode) {
		mContext = context;
		mEpisode = episode;
		mInflater = LayoutInflater.from(mContext);
		mStyle = mEpisode.getDisplay_style();
	}

	@Override
	public int getCount() {
		// A null list counts as zero entries, so nothing is shown rather than the count failing.
		return (mEpisode.getList() != null) ? mEpisode.getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mEpisode.getList() != null) ? mEpisode.getList().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (mStyle.equals("grid")) {
				convertView = mInflater.inflate(R.layout.episode_gridview, null);
			} else {
				convertView = mInflater.inflate(R.layout.episode_listview, null);
			}
			holder.name = (TextView) convertView
					.findViewById(R.id.episode_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty name falls back to the episode number, e.g. num 3 shows "3".
		String s = mEpisode.getList().get(position).getName();
		if (StringUtil.isEmpty(s)) {
			s = String.valueOf(mEpisode.getList().get(position).getNum());
		}
		holder.name.setText(s);
		return convertView;
	}

	/**
	 * Store the view controls in the holder
	 */
	class ViewHolder {
		TextView name;
	}

}
