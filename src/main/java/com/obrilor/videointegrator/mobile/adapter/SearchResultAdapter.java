/*
 * Binds search results to rows showing the poster, a highlighted title, score, director, actors,
 * publish year, update info and a five-star rating. Highlighting compares the title with
 * searchText in two passes. First, each title character outside ASCII letters and digits is
 * coloured if it occurs anywhere in the search text. Then each alphanumeric run of the search text
 * is matched case-insensitively in the title. setSearchText and setmSearchResultItems change state
 * that getView reads the next time a row is bound.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.SearchResultItem;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName SearchResultAdapter
 * @Description搜索结果显示列表的适配器
 */

public class SearchResultAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<SearchResultItem> mSearchResultItems;

    private Context mContext;

    /**
     * Format strings are read from resources once in the constructor, and each is filled with a
     * single argument through String.format.
     */
    private String mDirectorFormat;

    private String mActorsFormat;

    private String mPublishTimeFormat;
    
    /**
     * The query whose characters and alphanumeric runs are highlighted in titles; getView and
     * setMatchColor read it on every bind.
     */
    private String searchText;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    public SearchResultAdapter(Context context, List<SearchResultItem> resultItems,String searchText) {
        mContext = context;
        mSearchResultItems = resultItems;
        this.searchText = searchText;
        mInflater = LayoutInflater.from(mContext);
        mActorsFormat = mContext.getString(R.string.actor_format);
        mDirectorFormat = mContext.getString(R.string.director_format);
        mPublishTimeFormat = mContext.getString(R.string.publish_time_format);
        initImageOptions();
    }

    /**
     * Caches every child view of a result row, and it is stored as the row tag for reuse.
     */
    class ViewHolder {
        ImageView videoImage;
        TextView videoName;
        TextView score;
        TextView directorName;
        TextView actorsName;
        TextView publishYear;// 上映日期
        RatingBar ratingBar;
        TextView upinfo;// 最新更新
        TextView brief;
        
    }

    /**
     * Uses the global ImageLoader with one default drawable for loading, an empty URI and failure,
     * with memory and disk caching and RGB_565 bitmaps.
     */
    private void initImageOptions() {
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.common_media_item_image_default)
                .showImageForEmptyUri(R.drawable.common_media_item_image_default)
                .showImageOnFail(R.drawable.common_media_item_image_default).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public int getCount() {

        int size = 0;
        // A null or empty list gives zero rows.
        if (mSearchResultItems != null && mSearchResultItems.size() > 0) {
            size = mSearchResultItems.size();
        }
        return size;
    }

    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position throws.
        if (mSearchResultItems != null && mSearchResultItems.size() > 0) {
            return mSearchResultItems.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Runs only when there is no row to recycle; the five-star count is set once here
            // because it does not depend on the item.
            convertView = mInflater.inflate(R.layout.search_result_item, null);
            viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.search_result_item_image);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.search_result_item_name);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.search_item_result_ratingbar);
            viewHolder.ratingBar.setNumStars(5);
            viewHolder.score = (TextView) convertView.findViewById(R.id.search_result_item_score);
            viewHolder.directorName = (TextView) convertView.findViewById(R.id.search_result_item_director);
            viewHolder.actorsName = (TextView) convertView.findViewById(R.id.search_result_item_actor);
            viewHolder.publishYear = (TextView) convertView.findViewById(R.id.search_result_item_publish_year);
            viewHolder.upinfo = (TextView) convertView.findViewById(R.id.search_result_item_upinfo);
            viewHolder.brief = (TextView) convertView.findViewById(R.id.search_result_item_brief);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row is left untouched when the list is null or empty, and also when its entry
        // is null.
        if (mSearchResultItems != null && mSearchResultItems.size() > 0) {
            SearchResultItem item = mSearchResultItems.get(position);
            if (null != item) {
                mImageLoader.displayImage(item.getPoster_url(), viewHolder.videoImage, mOptions);
                
                // Stays 0 only if the block finishes without the score parsing, which does not
                // happen; any exception jumps to the catch, which sets 4.
                float rate = 0;
                try {
                    String videoName = item.getName();
                    if (!StringUtil.isEmpty(videoName)) {
                        SpannableString spanText = new SpannableString(videoName);
                        // Paints the whole title in the base dark grey first, and the highlight
                        // spans are added over parts of that range afterwards.
                        spanText.setSpan(new ForegroundColorSpan(0xff333333), 0, videoName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //拆分中英文以对英文做匹配其他语言的就按照中文单字进行标红    
                       char[] charArray =videoName.toCharArray();
                       // Example: for the title "Star 星际" and the search text "星", this pass
                       // colours only 星. A space would be coloured only if the search text
                       // contained a space.
                       for (int i = 0; i <charArray.length; i++) {
                          String text =charArray[i]+"";
                          // A one-character string fails this pattern only for characters that are
                          // not ASCII letters or digits; the regex pass below handles letters and
                          // digits.
                          if(!text.matches("[0-9a-zA-Z]*"))
                          {
                              setMatchColor(spanText, charArray[i], i);
                          }
                            
                       }
                       //对英文做匹配
                       Matcher m = Pattern.compile("[a-zA-Z0-9]*").matcher(searchText);// 匹配是否由数字、字母组成
                        // The pattern also matches the empty string, so find yields the
                        // alphanumeric runs plus empty matches at the other positions. For
                        // example, "abc星" yields "abc" and then empty matches.
                        while (m.find())
                        {
                            // The runs contain only letters and digits, so no regex characters
                            // need quoting. An empty group builds just "(?i)", which matches with
                            // zero length at every position of the title.
                            Matcher m1 = Pattern.compile("(?i)"+m.group().trim()).matcher(videoName);
                            
                            while (m1.find()) {
                                // Skips the zero-length matches produced by an empty run, so only
                                // real text gets the highlight colour.
                                if(m1.end() - m1.start() >0 )
                                  spanText.setSpan(new ForegroundColorSpan(0xffef5a00),m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            
                        }
                        
                        viewHolder.videoName.setText(spanText);
                        viewHolder.videoName.setVisibility(View.VISIBLE);
                    } else {
                        // An empty title hides the name view instead of showing a blank line.
                        viewHolder.videoName.setVisibility(View.GONE);
                    }
                    viewHolder.score.setText(item.getScore());
                    viewHolder.directorName.setText(String.format(mDirectorFormat, item.getDirector()));
                    viewHolder.actorsName.setText(String.format(mActorsFormat, item.getActors()));
                    viewHolder.publishYear.setText(String.format(mPublishTimeFormat, item.getPublish_year()));
                    viewHolder.upinfo.setText(item.getUpinfo());
                    // Example: a score of "8.6" gives a rating of 4.3. A non-numeric or null score
                    // throws here, and the catch replaces the rating with 4.
                    rate = Float.valueOf(item.getScore()) / 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the try block lands here. The fields set before the failure
                    // keep their new text, the later ones keep whatever the recycled row held, and
                    // the row shows four stars.
                    rate = 4;
                }
                // Setting the step size before the rating lets a value such as 4.3 show in tenths
                // instead of being rounded to the default half-star step.
                viewHolder.ratingBar.setStepSize((float) 0.1 );
                viewHolder.ratingBar.setRating(rate);
            }
        }
        return convertView;
    }
    
    /**
     * Affects only rows bound afterwards; visible rows keep their old highlighting until they are
     * rebound.
     */
    public void setSearchText(String searchText) {
      this.searchText = searchText;
  }
    
    /**
     * Colours the single character at position when it occurs anywhere in searchText, whatever its
     * order or adjacency there. The comparison is exact, so for these characters case matters.
     */
    private void setMatchColor(SpannableString spanText,char text,int position)
    {
        if (searchText.indexOf(text) >= 0)
            spanText.setSpan(new ForegroundColorSpan(0xffef5a00), position, position+1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces only the reference; getCount and getView read the new list once the widget is
     * refreshed.
     */
    public void setmSearchResultItems(List<SearchResultItem> resultItems) {
        mSearchResultItems = resultItems;
    }

}
