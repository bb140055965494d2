/*
 * Builds and runs the hot channel page inside MainActivity. It inflates the page layout and starts
 * network requests for the recommend data and the search tips, and every answer comes back through
 * bindData, which switches on the request tag. A recommend answer fills the focus gallery and its
 * radio-button indicator, and inflates one titled grid section per recommend entry. A tap on a
 * gallery or grid item requests that media's page data, and that answer opens MediaActivity; a tap
 * on a section title passes its channel id to the left slider menu. The static flags
 * mIsMainActivityFinished and misOnHotChannel are shared with LeftSliderMenu and the auto-scroll
 * thread, and they decide when the gallery advances on its own.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.BaseApplication;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.GalleryImageAdapter;
import com.obrilor.videointegrator.mobile.adapter.RecommendAdapter;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.FocusMediaInfo;
import com.obrilor.videointegrator.mobile.domain.HotChannelInfo;
import com.obrilor.videointegrator.mobile.domain.MediaInfo;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.Recommend;
import com.obrilor.videointegrator.mobile.domain.RecommendInfo;
import com.obrilor.videointegrator.mobile.domain.SearchTip;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshBase;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshScrollView;
import com.obrilor.videointegrator.mobile.spread.MainPageGallarySelect;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.ResourceUtils;
import com.obrilor.videointegrator.mobile.widget.ObrilorGallery;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;
import com.obrilor.videointegrator.mobile.widget.NewGridView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hot channel page: focus gallery plus recommend sections
 */
public class HotChannel implements IBindData, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "HotChannel";
    private MainActivity mContext;
    private View mView;
    private LayoutInflater mLayoutInflater;
    private TextView mLeftDrawer;// the button at the left top corner that
                                 // opens the left slider menu

    private LinearLayout mMediaContent;// display media information include
                                       // recommend and an option of more

    private ObrilorGallery mGallery;
    private RadioGroup mRadioGroupGallery;
    private RadioButton mRadioButton;
    private TextView mExceptionView;
    private TextView mSeachTv;
    /**
     * Static and volatile so the auto-scroll worker thread sees changes; setting it true ends that
     * thread's loop, and the loop then sets it back to false on its way out.
     */
    public static volatile boolean mIsMainActivityFinished = false;
    /**
     * Read by the auto-scroll loop on every pass; LeftSliderMenu sets it true when the hot entry
     * is chosen and false for any other channel.
     */
    public static volatile boolean misOnHotChannel = false;// hot channel is opened
    private TextView mTitleTv;
    private PullToRefreshScrollView mPullRefreshScrollView;
    // left slider view listener
    private OnHotChannelListener mListener;
    // Focus movie list for galley
    private ArrayList<FocusMediaInfo> mFocusInfos;
    private GalleryImageAdapter mImageAdapter;
    private Recommend mRecommend;
    private ArrayList<RecommendInfo> mRecommendInfos;
    /**
     * Number of focus items and indicator buttons; it starts at 6 and is replaced by the focus
     * list size once recommend data with a non-empty focus list is shown.
     */
    public int pagesize = 6;
    /**
     * Sleep between auto-scroll steps in milliseconds; the worker switches it between 3000 after
     * an auto step and 6000 after a skipped one.
     */
    public static int FLING_INTERVAL = 3000;
    /**
     * True while a pull-to-refresh request is in flight; getRefreshData ignores pulls while it is
     * set, and showMainTop skips the reset of the selection and the new auto-scroll thread during
     * a refresh.
     */
    private boolean mIsRefresh = false;
    /**
     * Base of media page URLs, copied from the recommend data's profile base url each time the
     * sections are shown; media requests append "media_id=" to it directly.
     */
    private String mMediaPageUrl = "";
    // title layouts of the recommend sections
    private ArrayList<RelativeLayout> mMoreLayouts;
    /**
     * URL of the last media request; gotoMediaActivity passes it to MediaActivity as the url
     * extra.
     */
    private String mUrl = "";
    /**
     * Cleared only by initNetState when no network exists at construction; getMediaData() uses it
     * to retry the first load once and then sets it back.
     */
    private boolean mNetAvailable = true; // has any network connection

    /**
     * Bound to the looper of the thread that creates this page, so both messages run there: 2
     * advances the gallery by one item and 3 rebuilds the recommend sections.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                mGallery.setSoundEffectsEnabled(false);
                // A simulated right D-pad key moves the gallery to the next item; sound effects
                // are turned off first so each auto step is silent.
                mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                break;
            case 3:
                showRecommendData();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Order matters: initView must run first because initMediaData and initGallery use the views
     * it looks up, and addListener stores whatever left slider menu the activity holds at this
     * moment.
     */
    public HotChannel(MainActivity activity) {
        mContext = activity;
        initView();
        initMediaData();
        initGallery();
        addListener();
    }

    private void addListener() {
        mSeachTv.setOnClickListener(this);
        mLeftDrawer.setOnClickListener(this);
        // Pulling the scroll view down calls getRefreshData, which does nothing while a refresh is
        // already running.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getRefreshData();
            }
        });
        // set left slider menu listener
        mListener = mContext.getLeftSliderMenu();
    }

    /**
     * get the focus data from network
     * 
     * @param object
     */
    private void getFocusData(Object object) {
        // Builds the media page URL from the base url, the focus item's media id and the device
        // base parameters; the answer returns under GET_MEDIA_MSG_TAG and opens MediaActivity.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            FocusMediaInfo mediaInfo = (FocusMediaInfo) object;
            // Plain concatenation: with a base B and media id 42 the URL is Bmedia_id=42 followed
            // by the device parameters.
            mUrl = mMediaPageUrl + "media_id=" + mediaInfo.getMedia_id() + DeviceInfoUtil.requestInterfaceBaseParam();
            mContext.showProgressDialog();
            new NetWorkTask().execute(this, NetworkUtil.GET_MEDIA_MSG_TAG, mUrl);
        } else {
            mContext.showShortToast(R.string.net_outage_tip);
        }
    }

    /**
     * get the media data from network
     * 
     * @param object
     */
    private void getMediaData(Object object, int key) {
        // Same URL building and request as getFocusData, for a MediaInfo taken from a recommend
        // grid.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            MediaInfo mediaInfo = (MediaInfo) object;
            mUrl = mMediaPageUrl + "media_id=" + mediaInfo.getMedia_id() + DeviceInfoUtil.requestInterfaceBaseParam();
            mContext.showProgressDialog();
            new NetWorkTask().execute(this, NetworkUtil.GET_MEDIA_MSG_TAG, mUrl);
        } else {
            mContext.showShortToast(R.string.net_outage_tip);
        }
    }

    /**
     * send the data to MediaActivity and to display the data
     * 
     * @param object
     */
    private void gotoMediaActivity(Object object) {
        // A null object means the media request gave no usable answer, so a load-failure toast is
        // shown instead of opening the page.
        if (object != null) {
            MediaPageInfo mediaPageInfo = (MediaPageInfo) object;
            Intent intent = new Intent(mContext, MediaActivity.class);

            // The request URL is passed along with the parsed page info.
            intent.putExtra("url", mUrl);
            intent.putExtra("mediainfo", mediaPageInfo);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            mContext.showShortToast(R.string.loaddatafail);
        }
    }

    /**
     * initialize the gallery show
     */
    private void initGallery() {
        mGallery.setOnItemClickListener(this);
        // This first listener uses the default pagesize of 6; showMainTop replaces it once the
        // real focus count is known.
        mGallery.setOnItemSelectedListener(new MainPageGallarySelect(pagesize, mRadioGroupGallery));
        // Tapping the error view retries the load, as handled in onClick.
        mExceptionView.setOnClickListener(this);
    }

    /**
     * get the recommend data from network
     */
    private void initMediaData() {
        // Hides both the content and the error view while loading; showData makes one of them
        // visible when the recommend answer arrives.
        mContext.showProgressDialog();
        LogUtil.i(TAG, "initMediaData---------------------------");
        mExceptionView.setVisibility(View.GONE);
        mPullRefreshScrollView.setVisibility(View.GONE);
        TextView tv_nowlan = (TextView) mView.findViewById(R.id.text_nowlan);
        tv_nowlan.setVisibility(View.GONE);
        // The recommend and search-tip requests are started together, and bindData tells their
        // answers apart by tag.
        new NetWorkTask().execute(this, NetworkUtil.GET_RECOMMEND_TAG, Urls.RECOMMEND_MEDIA_URL);

        new NetWorkTask().execute(this, NetworkUtil.GET_SEARCH_TIP_TAG, Urls.GET_SEARCH_TIP_URL);

    }

    /**
     * initialize the view
     */
    private void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; getView hands this root view out.
        mView = mLayoutInflater.inflate(R.layout.hot_channel_layout, null);
        mLeftDrawer = (TextView) mView.findViewById(R.id.title_bar_back);
        mMediaContent = (LinearLayout) mView.findViewById(R.id.media_content);
        mGallery = (ObrilorGallery) mView.findViewById(R.id.main_gl_feature);
        mRadioGroupGallery = (RadioGroup) mView.findViewById(R.id.mainRadioGallery);
        mExceptionView = (TextView) mView.findViewById(R.id.net_down);

        mSeachTv = (TextView) mView.findViewById(R.id.title_bar_search);
        mPullRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.pull_refresh_scrollview);
        mMoreLayouts = new ArrayList<RelativeLayout>();
        mTitleTv = (TextView) mView.findViewById(R.id.title_bar_title_tv);
        mTitleTv.setText(R.string.hot);
        // Records a missing network at construction so that getMediaData can retry the first load
        // later.
        initNetState();
    }

    /**
     * set gallery auto play
     * 
     * @param handler
     */
    public static void mainTopAutoScroll(final Handler handler) {
        // Each call starts a new single-thread worker, which loops until mIsMainActivityFinished
        // is set; the executor is shut down at once, so its thread ends with the loop.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {

            public void run() {
                // Each pass sleeps FLING_INTERVAL, then asks the handler to advance the gallery
                // only when the hot page is shown and the gallery allows auto fling; otherwise it
                // uses 6000 ms for the next wait and turns auto fling back on for the pass after.
                while (!mIsMainActivityFinished) {
                    try {
                        Thread.sleep(FLING_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (misOnHotChannel && ObrilorGallery.gIsAutoFling) {
                        handler.sendEmptyMessage(2);
                        FLING_INTERVAL = 3000;
                    } else {
                        // wait longer before the next auto fling
                        FLING_INTERVAL = 6000;
                        ObrilorGallery.setgIsAutoFling(true);
                    }
                }
                // Resets the stop flag so that a later call to mainTopAutoScroll can loop again.
                mIsMainActivityFinished = false;
            }
        });
        executorService.shutdown();
    }

    /**
     * display the data completed
     * 
     * @param object
     */
    private void showData(Object object) {
        // A non-null answer replaces mRecommend and redraws sections and gallery; a null answer
        // shows the error view only when nothing was loaded before, so a failed refresh keeps the
        // old content.
        if (object != null) {
            mPullRefreshScrollView.setVisibility(View.VISIBLE);
            mExceptionView.setVisibility(View.GONE);
            mRecommend = (Recommend) object;
            showRecommendData();
            showMainTop();

        } else if (mRecommend == null)// when the data is null show the error
                                      // view
        {
            mPullRefreshScrollView.setVisibility(View.GONE);
            mExceptionView.setVisibility(View.VISIBLE);
            // With a network the answer itself was empty, so the empty-data image is shown;
            // without one the no-network image and its text appear.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                mExceptionView.setBackgroundResource(R.drawable.data_is_null_image);
            } else {
                mExceptionView.setBackgroundResource(R.drawable.nowlan);
                TextView tv_nowlan = (TextView) mView.findViewById(R.id.text_nowlan);
                tv_nowlan.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every outcome: closes the progress dialog, ends a running pull, and clears
        // mIsRefresh so the next pull is accepted.
        mContext.dismissProgressDialog();
        if (mPullRefreshScrollView.isRefreshing()) {
            mPullRefreshScrollView.onRefreshComplete();
        }
        mIsRefresh = false;
    }

    /**
     * display the focus gallery from the network data
     */
    private void showMainTop() {
        // Does nothing unless the recommend data holds a non-empty focus list.
        if (null != mRecommend && null != mRecommend.getFocus() && null != mRecommend.getFocus().getList()
                && mRecommend.getFocus().getList().size() > 0) {
            mFocusInfos = mRecommend.getFocus().getList();
            mImageAdapter = new GalleryImageAdapter(mContext, mFocusInfos);
            mGallery.setAdapter(mImageAdapter);

            if (mFocusInfos.size() > 0) {
                // pagesize follows the focus count; for example 4 focus items give 4 indicator
                // buttons.
                pagesize = mFocusInfos.size();
            }

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ResourceUtils.convertDipOrPx(mContext, 15), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Old indicators are removed and the selection listener is rebuilt so that it uses the
            // new pagesize.
            mRadioGroupGallery.removeAllViews();
            mGallery.setOnItemSelectedListener(new MainPageGallarySelect(pagesize, mRadioGroupGallery));
            // The child-count test stops the loop once pagesize buttons exist; each button is
            // tagged with its index, 0 to pagesize minus 1.
            for (int i = 0; i < pagesize && mRadioGroupGallery.getChildCount() < pagesize; i++) {
                mRadioButton = new RadioButton(mContext);
                mRadioButton.setButtonDrawable(R.drawable.mainpagetop_radio_selector);
                mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                mRadioButton.setWidth(ResourceUtils.convertDipOrPx(mContext, 15));
                mRadioButton.setTag(i);
                mRadioGroupGallery.addView(mRadioButton, param);
            }
            // Only on a first load, not a refresh: marks the last button made as selected, moves
            // the gallery far along and starts auto-scroll.
            if (!mIsRefresh) {
                if (mRadioButton != null) {
                    mRadioButton.setSelected(true);
                }
                // The start position is a large multiple of pagesize, e.g. 300000 × 4 = 1,200,000
                // for 4 focus items.
                mGallery.setSelection(300000 * pagesize);
                // Each time this branch runs it starts another worker thread.
                mainTopAutoScroll(handler);
            }
        }
    }

    /**
     * Rebuilds the section list from mRecommend: each recommend entry becomes one inflated
     * media_recommend view, with a clickable title tagged with its channel id and a grid of that
     * entry's media.
     */
    private void showRecommendData() {
        // display the recommend information
        if (mRecommend != null) {
            // Set before the section checks, so media URLs get a base even when there are no
            // sections.
            mMediaPageUrl = mRecommend.getProfile_base_url();
            if (null != mRecommend.getRecommend() && mRecommend.getRecommend().size() > 0) {
                mRecommendInfos = mRecommend.getRecommend();
                if (mRecommendInfos != null && mRecommendInfos.size() > 0) {
                    // Existing sections are removed first, so repeated calls from showData and
                    // from the delayed message 3 do not stack copies.
                    mMediaContent.removeAllViews();
                    for (int i = 0; i < mRecommendInfos.size(); i++) {
                        RecommendInfo recommendInfo = mRecommendInfos.get(i);
                        HotChannelInfo hotChannelInfo = new HotChannelInfo();
                        hotChannelInfo.setChannel_id(recommendInfo.getChannel_id());
                        hotChannelInfo.setList_url(recommendInfo.getList_url());

                        View mediaRecommendView = mLayoutInflater.inflate(R.layout.media_recommend, null);
                        RelativeLayout layout = (RelativeLayout) mediaRecommendView.findViewById(R.id.title_parent);
                        layout.setOnClickListener(this);
                        // onClick reads this channel id back as an Integer and passes it to the
                        // left slider menu.
                        layout.setTag(recommendInfo.getChannel_id());
                        mMoreLayouts.add(layout);

                        TextView tv = (TextView) mediaRecommendView.findViewById(R.id.recommend_name);
                        tv.setText(recommendInfo.getName());
                        NewGridView gridView = (NewGridView) mediaRecommendView.findViewById(R.id.grid_content);
                        gridView.setAdapter(new RecommendAdapter(mContext, recommendInfo.getList()));
                        // Every grid shares this object's onItemClick, which tells items apart by
                        // their type.
                        gridView.setOnItemClickListener(this);
                        gridView.setHaveScrollbar(false);
                        mMediaContent.addView(mediaRecommendView);
                    }
                }
            }
        }
    }

    /**
     * receive the data for the network
     */
    public void bindData(int action, Object object) {
        // Single entry point for network answers; object is null when a request gives nothing, and
        // each branch checks for that.
        LogUtil.i(TAG, "bindData----tag=" + action + "--object=" + object);
        switch (action) {
        // First load and pull-to-refresh both go through showData.
        case NetworkUtil.GET_RECOMMEND_TAG:
        case NetworkUtil.GET_RECOMMEND_REFRESH_TAG:
            showData(object);
            break;
        case NetworkUtil.GET_MEDIA_MSG_TAG:
            // The media request opened the progress dialog, so it is closed here before the result
            // is handled.
            mContext.dismissProgressDialog();
            gotoMediaActivity(object);
            break;
        case NetworkUtil.GET_SEARCH_TIP_TAG:
            // Search tips are stored on the application object.
            if (object != null && mContext != null)
            {
                SearchTip searchTip = (SearchTip)object;
                ((BaseApplication)mContext.getApplication()).setmSearchTip(searchTip);
            }
            break;
        default:
            break;
        }
    }

    /**
     * get the location on screen
     * 
     * @return
     */
    public int getLimitY() {
        // Returns the y value of the gallery's on-screen location, i.e. its top edge in screen
        // pixels.
        int[] location = new int[2];
        mGallery.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * get media data by when the network view is null
     */
    public void getMediaData() {
        // Retries the first load only if the network was down at construction and no recommend
        // data exists yet; it also asks the activity for channel data, then clears the retry
        // condition.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (!mNetAvailable && mRecommend == null) {
                initMediaData();
                mContext.getChannelData();
                mNetAvailable = true;
            }
        }
    }

    /**
     * request the refresh data from network
     */
    public void getRefreshData() {
        // The refresh uses its own tag, which bindData routes to showData like the first load.
        if (!mIsRefresh) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                mIsRefresh = true;
                mExceptionView.setVisibility(View.GONE);
                new NetWorkTask().execute(this, NetworkUtil.GET_RECOMMEND_REFRESH_TAG, Urls.RECOMMEND_MEDIA_URL);
            } else {
                // No request is made here, so the pull is ended at once.
                mPullRefreshScrollView.onRefreshComplete();
                mContext.showShortToast(R.string.net_outage_tip);
            }
        }
    }

    /**
     * get the current view
     * @return
     */
    public View getView() {
        // Each call schedules message 3 after 500 ms, which rebuilds the recommend sections from
        // the data present at that time.
        handler.sendEmptyMessageDelayed(3, 500);
        return mView;
    }

    /**
     * get the current network state
     */
    public void initNetState() {
        // Only ever clears mNetAvailable; getMediaData sets it back after it retries.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mNetAvailable = false;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
        // open the left slider menu
        case R.id.title_bar_back:
            // The menu opens only while the content is shown; LeftSliderMenu acts on clicks
            // only while it is open.
            if (mContext.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
                mContext.openScreen();
            }
            break;
        // search the media information
        case R.id.title_bar_search:
            mContext.startSearch();
            break;
        // on the error view to refresh the data from network
        case R.id.net_down:
            // A tap on the error view reloads the page and the activity's channel data, but only
            // if a network exists.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                initMediaData();
                mContext.getChannelData();
            } else {
                mContext.showShortToast(R.string.net_outage_tip);
            }
            break;
        case R.id.title_parent:
            // The tag set in showRecommendData holds the section's channel id.
            Integer key = (Integer) view.getTag();
            LogUtil.v(TAG, "key " + key);
            // mListener is the activity's left slider menu, which selects the channel whose id
            // matches.
            mListener.onChangeView(key);
            break;
        default:
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View arg1, int key, long arg3) {
        // The gallery and every grid report here; the adapter item's type picks which media
        // request is made.
        Object object = parent.getAdapter().getItem(key);
        if (object instanceof MediaInfo) {
            getMediaData(object, key);
        } else if (object instanceof FocusMediaInfo) {
            getFocusData(object);
        }

    }

    public void setRefreshEnable(boolean isEnable) {
        if (mPullRefreshScrollView != null) {
            // DISABLED stops pull-to-refresh; PULL_FROM_START allows pulls from the top only.
            mPullRefreshScrollView.setMode(isEnable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        }

    }

    /**
     * Implemented by LeftSliderMenu; it receives the channel id of a tapped section title.
     */
    public interface OnHotChannelListener {
        public void onChangeView(Integer key);
    }

}
