/*
 * Lists sites for the media screen, each row showing an icon and a name. Icons load through the
 * shared image loader, with a hot-icon drawable shown while loading, for an empty URI and on
 * failure. Every row is inflated anew instead of recycled, and the divider is hidden on the last
 * row.
 */
package com.obrilor.videointegrator.mobile.adapter;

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
import com.obrilor.videointegrator.mobile.domain.SiteInfo;
import com.obrilor.videointegrator.mobile.ui.MediaActivity;

import java.util.ArrayList;

public class SiteAdapter extends BaseAdapter {

    /**
     * Kept only as the source of the layout inflater here.
     */
    private MediaActivity mContext;
    private ArrayList<SiteInfo> mSiteInfos;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public SiteAdapter(MediaActivity context, ArrayList<SiteInfo> info) {
        mContext = context;
        mSiteInfos = info;
        mInflater = LayoutInflater.from(mContext);
        initImageOptions();
    }

    private void initImageOptions() {
        // Fetches the global ImageLoader, which must already be initialised before any icon is
        // displayed.
        if (null == mImageLoader) {
            mImageLoader = ImageLoader.getInstance();
        }
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_hot)
                .showImageForEmptyUri(R.drawable.ic_hot).showImageOnFail(R.drawable.ic_hot).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mSiteInfos != null ? mSiteInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSiteInfos != null ? mSiteInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The recycled view is discarded, so each call inflates and looks up its views again.
        // Because each row is new, hiding the divider on the last row below never needs to be
        // undone for other positions.
        convertView = mInflater.inflate(R.layout.site_layout, null);

        ImageView siteLogo = (ImageView) convertView.findViewById(R.id.site_logo);
        TextView siteName = (TextView) convertView.findViewById(R.id.site_name);

        // Reads mSiteInfos without a null check, because a null list gives zero rows in getCount
        // and getView is not called then.
        mImageLoader.displayImage(mSiteInfos.get(position).getIcon(), siteLogo, mOptions);

        siteName.setText(mSiteInfos.get(position).getName());
        // Example: with 4 sites only position 3 hides its divider line.
        if (position == mSiteInfos.size() - 1) {
            ImageView divider = (ImageView) convertView.findViewById(R.id.dividerline);
            divider.setVisibility(View.GONE);
        }

        return convertView;
    }

}
