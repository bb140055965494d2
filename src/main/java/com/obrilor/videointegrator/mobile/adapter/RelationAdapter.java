/*
 * Fills a list widget with related videos, one RelationVideoItem per row, each showing a name and
 * an asynchronously loaded poster. Rows come from the same common item layout and are reused
 * through a ViewHolder tag. Image options are built once in the constructor, and the list
 * reference is fixed there because the class has no setter.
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
import com.obrilor.videointegrator.mobile.domain.RelationVideoItem;

import java.util.ArrayList;

public class RelationAdapter extends BaseAdapter {

    private Activity mContext;

    private LayoutInflater mInflater;

    private ArrayList<RelationVideoItem> mRelationInfos;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    public RelationAdapter(Activity context, ArrayList<RelationVideoItem> relationInfos) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRelationInfos = relationInfos;
        initImageOptions();
    }

    /**
     * Uses the global ImageLoader, which must be initialised elsewhere first. One default drawable
     * covers loading, an empty URI and failure. Results are cached in memory and on disk, and
     * bitmaps are decoded as RGB_565.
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
        int size = 0;
        // A null list gives zero rows.
        if (mRelationInfos != null) {
            size = mRelationInfos.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise ArrayList.get throws for a position out
        // of range.
        if (mRelationInfos != null && mRelationInfos.size() > 0) {
            return mRelationInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a new row only when there is none to recycle; the holder stored as the tag is
        // read back on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_media_item, null);
            viewHolder.mMediaPic = (ImageView) convertView.findViewById(R.id.media_pic);
            viewHolder.mMediaName = (TextView) convertView.findViewById(R.id.media_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The mRelationInfos is not null
        if (mRelationInfos != null && mRelationInfos.size() > 0) {

            // This runs only for a non-empty list; otherwise a recycled row keeps its previous
            // name and poster. The entry itself is used without a null check.
            RelationVideoItem info = mRelationInfos.get(position);
            viewHolder.mMediaName.setText(info.getName());
            mImageLoader.displayImage(info.getPoster_url(), viewHolder.mMediaPic, mOptions);
        }

        return convertView;
    }

    /**
     * Caches a row's poster and name views; it is attached as the row tag in getView.
     */
    class ViewHolder {
        ImageView mMediaPic;

        TextView mMediaName;
    }
}
