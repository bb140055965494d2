/*
 * Feeds a list widget with one row per MediaInfo, showing its name and a poster that the shared
 * Universal Image Loader fetches asynchronously. The constructor sets the inflater and the image
 * display options once. getView reuses recycled rows through a ViewHolder stored as the row tag.
 * setmMediaInfos only swaps the backing list, so the widget shows the new rows once the caller
 * notifies it of the change.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.MediaInfo;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

    private Activity mContext;

    private LayoutInflater mInflater;

    private ArrayList<MediaInfo> mMediaInfos;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;


    /**
     * Holds the two child views of a row so that a recycled row skips findViewById; one instance
     * is stored as each row's tag.
     */
    class ViewHolder {
        ImageView mMediaPic;

        TextView mMediaName;
    }

    public RecommendAdapter(Activity context, ArrayList<MediaInfo> mediaInfos) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMediaInfos = mediaInfos;
        initImageOptions();
	}

    /**
     * Uses the process-wide ImageLoader singleton, which must already be initialised with a
     * configuration before any image is shown. One default drawable covers loading, an empty URI
     * and failure. Images are cached in memory and on disk, and RGB_565 keeps two bytes per pixel
     * with no alpha.
     */
    private void initImageOptions() {
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.common_media_item_image_default)
                .showImageForEmptyUri(R.drawable.common_media_item_image_default)
                .showImageOnFail(R.drawable.common_media_item_image_default).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        int size = 0;
        if (mMediaInfos != null) {
            size = mMediaInfos.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; an out-of-range position on a non-empty list
        // still throws from ArrayList.get.
        if (mMediaInfos != null && mMediaInfos.size() > 0) {
            return mMediaInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no view to recycle, a new row is inflated and tagged with its holder. Inflating
        // with a null parent drops the root layout parameters declared in the XML.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_media_item, null);
            viewHolder.mMediaPic = (ImageView) convertView.findViewById(R.id.media_pic);
            viewHolder.mMediaName = (TextView) convertView.findViewById(R.id.media_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MediaInfo info = mMediaInfos.get(position);
        // A null entry leaves a recycled row showing whatever it last displayed.
        if (info != null) {

            viewHolder.mMediaName.setText(info.getName());
            mImageLoader.displayImage(info.getPoster_url(), viewHolder.mMediaPic, mOptions);

        }

        return convertView;
    }

	public ArrayList<MediaInfo> getmMediaInfos() {
		return mMediaInfos;
	}

	/**
	 * Only the reference is replaced, and getCount and getView read the new list on the next
	 * layout pass.
	 */
	public void setmMediaInfos(ArrayList<MediaInfo> mMediaInfos) {
		this.mMediaInfos = mMediaInfos;
	}

}
