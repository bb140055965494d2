/*
 * Shows an array of suggestion strings as single-text rows and reuses recycled rows through a
 * ViewHolder tag. setmKeyWords replaces the array, which the widget reads on its next refresh.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;

/**
 * 
 * @Description搜索联想词条显示列表的适配器
 */
public class SearchTipAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    private String[] mKeyWords;

    class ViewHolder {
        TextView keyTextView;
    };

    public SearchTipAdapter(Context context, String[] keyWords) {
        mContext = context;
        mKeyWords = keyWords;
        mInflater = LayoutInflater.from(mContext);
    }

	@Override
	public int getCount() {
        int size = 0;
        // A null or empty array gives zero rows.
        if (mKeyWords != null && mKeyWords.length > 0) {
            size = mKeyWords.length;
        }
        return size;
	}

	@Override
	public Object getItem(int position) {
        // Returns an empty string rather than null when there is no array, so callers can treat
        // the result as text.
        if (mKeyWords != null && mKeyWords.length > 0) {
            return mKeyWords[position];
        }
        return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflates a row only when none is recycled; the holder is then stored as its tag.
			convertView = mInflater.inflate(R.layout.search_layout_item, null);
			viewHolder.keyTextView = (TextView) convertView.findViewById(R.id.search_layout_item_tv);
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        // Guards against a null array, although getCount already reports zero rows in that case.
        if (mKeyWords != null && mKeyWords.length > 0) {
        	viewHolder.keyTextView.setText(mKeyWords[position]);
        }
		
		return convertView;
	}

    public void setmKeyWords(String[] keyWords) {
        mKeyWords = keyWords;
    }

}
