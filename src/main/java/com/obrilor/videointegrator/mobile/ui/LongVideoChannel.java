/*
 * Builds and drives a long-video channel screen: a pull-to-refresh grid of media, a row of order
 * options and a popup of filter rows, all created from server replies. initChannelData starts a
 * chain of requests. After a 400 ms handler delay, a retrieval request fetches the order and
 * filter groups. Its reply builds those views and requests the first list page, and that reply
 * creates the adapter and records the default filter values in a Bundle. Clicking an order or
 * filter option rewrites one Bundle entry, empties the shown list and requests page 1 again;
 * scrolling to the end appends later pages, and pull-to-refresh restarts from the saved first-page
 * URL. Every reply comes back through bindData, keyed by the request type passed to NetWorkTask,
 * and tapping a grid item fetches that media's details and opens MediaActivity.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.RecommendAdapter;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.HotChannelInfo;
import com.obrilor.videointegrator.mobile.domain.LongVideoChannelInfo;
import com.obrilor.videointegrator.mobile.domain.MediaInfo;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.MediaRetrieval;
import com.obrilor.videointegrator.mobile.domain.MediaRetrievalContent;
import com.obrilor.videointegrator.mobile.domain.MediaRetrievalItem;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshBase;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshGridView;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;

/**
 * A plain object rather than a View: the host MainActivity takes its root view from getView and
 * calls initChannelData. The object is the listener for clicks, touches, refreshes, grid item
 * clicks and last-item events, and the IBindData target of every request it issues.
 */
public class LongVideoChannel implements View.OnClickListener, IBindData,
        PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, View.OnTouchListener {

    /**
     * Log tag, used by onTouch.
     */
    private final static String TAG = "LongVideoChannel";

    /**
     * Host activity; besides serving as the Context for inflation and resources, it supplies the
     * progress dialog, toasts, menu state and search used below.
     */
    private MainActivity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Root view inflated from long_video_layout; every view field is looked up inside it except
     * the popup's views.
     */
    private View mView;
    /**
     * Footer shown while a next page loads; its visibility also serves as the busy flag that
     * onLastItemVisible and onRefresh check before starting a request.
     */
    private LinearLayout mLoadMoreView;
    private LinearLayout mNetworkLayout;
    private ImageView mNoDataImageView;
    private TextView mLeftTv;
    private TextView mTitleTv;
    private TextView mSeachTv;
    private LinearLayout mFitrateBtnLayout;
    private ImageView mFiltrateArrowIcon;
    /**
     * Option views of the last "order" group built by initFiltrateOrderView, each tagged with its
     * MediaRetrievalItem for setDefaultOrderColor to read; null until that group arrives.
     */
    private TextView[] mSortTvArrays;
    private PopupWindow mFiltratePopWindow;// 筛选弹出框
    private LinearLayout mFiltrateRoot;// 筛选根布局
    /**
     * Its keys are the parameter names sent with each filtered or paged list request; filled with
     * defaults from the first list page and changed one key per option click.
     */
    private Bundle mRecordDefaultFilter;// 记录筛选的所有内容
    private LinearLayout mSortLinearLayout;// 排序栏布局
    private LinearLayout mDynamicOrderRoot;// 动态加载分类排序的横向布局，对应mMediaRetrieval
                                           // 中type为"order"的项

    private PullToRefreshGridView mPullToRefreshGridView;
    /**
     * Channel passed to initChannelData; its list URL and id feed the first two requests.
     */
    private HotChannelInfo mChannelInfo;
    /**
     * URL of the first list page, built in delayRequestChannelData and reused by the initial list
     * request and by pull-to-refresh.
     */
    private String mRefreshUrl = "";
    /**
     * Accumulated list state: set from the first page's reply and grown by later pages; its total
     * number bounds paging in onLastItemVisible.
     */
    private LongVideoChannelInfo mLongVideoChannelInfo;
    /**
     * Null means the next list reply is treated as a first page; onRefresh sets it back to null
     * for that reason.
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * Order and filter groups, plus the list base URL that filtered and paged requests are built
     * on.
     */
    private MediaRetrieval mMediaRetrieval;
    /**
     * Prefix for media detail URLs, taken from the first page's reply and used by onItemClick.
     */
    private String mMediaBaseUrl;

    /**
     * The only message mHandle acts on.
     */
    private final static int DELAY_SEND_REQUEST_CHANNEL_DATA = 1;

    /**
     * Items per page, sent as the pagesize parameter.
     */
    private int mPageSize = 18;
    /**
     * 1-based page last requested; raised by onLastItemVisible, reset to 1 by an option click or a
     * refresh, and lowered again by showFailView when a later page fails.
     */
    private int mCurrentPage = 1;
    private NetWorkTask mListTask;// 进行中的加载更多或筛选请求,新的筛选先取消它

    private RelativeLayout mLongVideoGridRoot;

    /**
     * Call order matters: initSort inflates with the mLayoutInflater that initView creates, and
     * addListener needs the views initView found.
     */
    public LongVideoChannel(MainActivity context) {
        mContext = context;
        initView();
        initSort();
        addListener();
    }

    // 添加监听器
    private void addListener() {

        // The filter button gets a touch listener rather than a click listener, so the popup
        // toggles on ACTION_DOWN in onTouch.
        mPullToRefreshGridView.setOnRefreshListener(this);
        mPullToRefreshGridView.setOnItemClickListener(this);// 推荐列表项监听器
        mLeftTv.setOnClickListener(this);
        mFitrateBtnLayout.setOnTouchListener(this);
        mSeachTv.setOnClickListener(this);
        mPullToRefreshGridView.setOnLastItemVisibleListener(this);
    }

    /**
     * Bound to the Looper current when this object is created; used only to delay the first
     * channel request.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message goes straight to the default handling.
            switch (msg.what) {
            case DELAY_SEND_REQUEST_CHANNEL_DATA:

                delayRequestChannelData();
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private void delayRequestChannelData() {

        // Does nothing when no channel has been set. Only the retrieval request is sent here; the
        // list request waits until its reply arrives.
        if (mChannelInfo != null) {
            // mRefreshUrl is built before the retrieval request goes out. The retrieval result later
            // reuses it for the first list request, and pull-to-refresh reuses it too. With page 1
            // and size 18 it ends in "&page=1&pagesize=18" plus the base parameters.
            mRefreshUrl = mChannelInfo.getList_url() + "&page="
                    + mCurrentPage + "&pagesize="
                    + mPageSize
                    + DeviceInfoUtil.requestInterfaceBaseParam();
            // 请求筛选及排序条件
            new NetWorkTask().execute(
                    this,
                    NetworkUtil.GET_CHANNEL_RETRIEVAL_DATA,
                    Urls.GET_MEDIA_RETRIEVAL_URL + "?channel_id="
                            + mChannelInfo.getChannel_id()
                            + DeviceInfoUtil.requestInterfaceBaseParam());
        }
    }

    // 隐藏异常数据提示
    private void hideExceptionView() {
        // Shows the grid and hides both error views; each view is changed only when its shown
        // state differs from the target.
        if (mLongVideoGridRoot != null) {
            if (!mLongVideoGridRoot.isShown()) {
                mLongVideoGridRoot.setVisibility(View.VISIBLE);
            }
        }
        if (mNetworkLayout != null) {
            if (mNetworkLayout.isShown()) {
                mNetworkLayout.setVisibility(View.GONE);
            }
        }
        if (mNoDataImageView != null) {
            if (mNoDataImageView.isShown()) {
                mNoDataImageView.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 初始化对应栏目的筛选条件和排序条目的展示
     */
    @SuppressWarnings("deprecation")
    private void initFiltrateOrderView() {
        // With no groups, the failure views appear and no list request is made. With groups, the
        // first list page is requested from mRefreshUrl before the views are built.
        if (null != mMediaRetrieval.getList()
                && mMediaRetrieval.getList().size() > 0) {
            // 请求媒体列表
            new NetWorkTask()
                    .execute(this, NetworkUtil.GET_CHANNEL_LIST_DATA,
                            mRefreshUrl);
            // In list order, each group becomes either the order row in mDynamicOrderRoot or one
            // filter row in the popup's mFiltrateRoot; groups that are null, empty or have no type
            // are skipped.
            for (int i = 0; i < mMediaRetrieval.getList().size(); i++) {
                MediaRetrievalContent retrievalContent = mMediaRetrieval
                        .getList().get(i);
                if (null != retrievalContent) {
                    if (null != retrievalContent.getList()
                            && retrievalContent.getList().size() > 0) {
                        int itemCount = retrievalContent.getList().size();// 表示动态构建出展示的数目
                        String filtraterType = retrievalContent.getType();

                        if (!StringUtil.isEmpty(filtraterType)) {
                            // 如果是排序即order动态加载类排序
                            if ("order"
                                    .equals(filtraterType)) {
                                // 数据添加进入
                                mSortTvArrays = new TextView[itemCount];
                                // One LayoutParams instance with weight 1 is shared by all option
                                // views, so the row's spare width is divided among them.
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT, 1);
                                param.gravity = Gravity.CENTER_VERTICAL;
                                // Separator 2 px wide and full height, less 8 px margins at top
                                // and bottom.
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(
                                        2, LayoutParams.MATCH_PARENT);
                                imageViewParam.bottomMargin = 8;
                                imageViewParam.topMargin = 8;
                                // Example: three options give three text views with two separators
                                // between them, added to mDynamicOrderRoot in server order.
                                for (int j = 0; j < itemCount; j++) {
                                    MediaRetrievalItem retrievalItem = retrievalContent
                                            .getList().get(j);
                                    // The type is copied onto each item so that onClick can tell
                                    // an order option from a filter option by the tag alone.
                                    retrievalItem
                                            .setFiltraterType(filtraterType);
                                    TextView toptv = new TextView(mContext);
                                    toptv.setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.channel_sort_text_normal));
                                    toptv.setLayoutParams(param);
                                    toptv.setTag(retrievalItem);
                                    toptv.setOnClickListener(this);
                                    toptv.setGravity(Gravity.CENTER);
                                    toptv.setTextSize(14);
                                    toptv.setText(retrievalItem.getName());
                                    mSortTvArrays[j] = toptv;
                                    mDynamicOrderRoot.addView(toptv);
                                    if (j < itemCount - 1) {// 除了最后一个后面不加线条其他加上线条
                                        ImageView imageView = new ImageView(
                                                mContext);
                                        imageView
                                                .setLayoutParams(imageViewParam);
                                        imageView
                                                .setBackgroundColor(mContext
                                                        .getResources()
                                                        .getColor(
                                                                R.color.channel_sort_line));
                                        mDynamicOrderRoot
                                                .addView(imageView);
                                    }
                                }
                            } else {// 筛选的类
                                // Each filter group gets its own inflated row; its items go into
                                // the inner channel_fitrate_horizontalscroll_main layout.
                                View horizontalScrollLayoutView = mLayoutInflater
                                        .inflate(
                                                R.layout.channel_filtrate_view,
                                                null);

                                LinearLayout linearLayout = (LinearLayout) horizontalScrollLayoutView
                                        .findViewById(R.id.channel_fitrate_horizontalscroll_main);
                                ImageView mImageView = (ImageView) horizontalScrollLayoutView
                                        .findViewById(R.id.channel_fitrate_bottom_line);
                                LinearLayout mFiltrateViewShadow = (LinearLayout) horizontalScrollLayoutView
                                        .findViewById(R.id.channel_filtrate_view_shadow);
                                // 添加阴影层对点击事件的处理
                                mFiltrateViewShadow
                                        .setOnClickListener(LongVideoChannel.this);
                                // Only the row built from the final entry of the retrieval list
                                // shows the bottom line and the shadow that closes the popup; if
                                // that final entry is the order group, no filter row shows them.
                                if (i == mMediaRetrieval.getList().size() - 1) {
                                    mImageView.setVisibility(View.VISIBLE);
                                    mFiltrateViewShadow
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    mImageView.setVisibility(View.GONE);
                                    mFiltrateViewShadow
                                            .setVisibility(View.GONE);
                                }
                                for (int j = 0; j < retrievalContent
                                        .getList().size(); j++) {
                                    MediaRetrievalItem retrievalItem = retrievalContent
                                            .getList().get(j);
                                    View filtrateItemView = mLayoutInflater
                                            .inflate(
                                                    R.layout.channel_filtrate_item,
                                                    null);
                                    TextView textView = (TextView) filtrateItemView
                                            .findViewById(R.id.channel_fitrate_item_tv);
                                    // The id is set to the group's index in the retrieval list.
                                    textView.setId(i);
                                    retrievalItem
                                            .setFiltraterType(filtraterType);
                                    textView.setOnClickListener(this);
                                    textView.setTag(retrievalItem);
                                    textView.setText(retrievalItem.getName());
                                    // 对应全部数据的value值为“all”
                                    if ("all"
                                            .equals(retrievalItem.getValue())) {
                                        // The "all" option starts white and selected, matching the
                                        // unfiltered first page.
                                        textView.setTextColor(mContext
                                                .getResources().getColor(
                                                        R.color.white));
                                        textView.setSelected(true);
                                    }
                                    linearLayout.addView(filtrateItemView);
                                }
                                mFiltrateRoot
                                        .addView(horizontalScrollLayoutView);

                            }
                        }
                    }
                }
            }

        } else {
            // The progress dialog from initChannelData is still open, so it is closed before the
            // failure views appear.
            mContext.dismissProgressDialog();
            showFailView();
        }

    }

    /***
     * 初始化筛选对应的弹出框
     */
    private void initSort() {
        // Created empty here; bindData fills it from the first list page.
        mRecordDefaultFilter = new Bundle();// 用于记录排序来源数据
        View mFiltratePopView = mLayoutInflater.inflate(
                R.layout.channel_filtrate_pop, null);
        mFiltrateRoot = (LinearLayout) mFiltratePopView
                .findViewById(R.id.channel_filtrate_pop_root);
        // Full width and as tall as its content; onTouch anchors it below the sort bar.
        mFiltratePopWindow = new PopupWindow(mFiltratePopView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 宽 高
        // Focusable so the popup takes input while open; together with the background drawable set
        // next, a touch outside dismisses it, and the dismiss listener then resets the arrow.
        mFiltratePopWindow.setFocusable(true);
        mFiltratePopWindow.setBackgroundDrawable(new BitmapDrawable());// 触摸弹窗外部也会取消弹窗,必须设置
        mFiltratePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹出框消失后恢复下拉箭头
                mFiltrateArrowIcon
                        .setImageResource(R.drawable.channel_sort_down_arrow);
            }
        });
    }

    /**
     * 功能描述：初始化视图控件
     */
    private void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; getView hands this root to the host.
        mView = mLayoutInflater.inflate(R.layout.long_video_layout, null);
        mPullToRefreshGridView = (PullToRefreshGridView) mView
                .findViewById(R.id.long_video_layout_gridview);
        mLoadMoreView = (LinearLayout) mView
                .findViewById(R.id.common_loadmore_layout);
        // Footer and sort bar start hidden: the footer appears only during a next-page load, the
        // sort bar once a first page has loaded.
        mLoadMoreView.setVisibility(View.GONE);
        mTitleTv = (TextView) mView.findViewById(R.id.title_bar_title_tv);

        mLeftTv = (TextView) mView.findViewById(R.id.title_bar_back);
        mFitrateBtnLayout = (LinearLayout) mView
                .findViewById(R.id.channel_filtrate_btn_lv);
        mFiltrateArrowIcon = (ImageView) mView
                .findViewById(R.id.channel_filtrate_btn_arrow);
        mSortLinearLayout = (LinearLayout) mView
                .findViewById(R.id.channel_sort_layout);
        mSortLinearLayout.setVisibility(View.GONE);
        mSeachTv = (TextView) mView.findViewById(R.id.title_bar_search);

        mDynamicOrderRoot = (LinearLayout) mView
                .findViewById(R.id.channel_dynamic_order_layout);
        mLongVideoGridRoot = ((RelativeLayout) mView
                .findViewById(R.id.long_video_main_grid_layout));

        mNoDataImageView = (ImageView) mView.findViewById(R.id.common_nodata_iv);
        mNetworkLayout = (LinearLayout) mView
                .findViewById(R.id.common_no_network_layout);
        // Starts with the grid visible and both error views hidden.
        hideExceptionView();
    }

    /**
     * 功能描述：对应排序的上文默认或者刷新的颜色管理
     * 
     * @param orderType
     *            当前选中的排序值
     */
    @SuppressWarnings("deprecation")
    private void setDefaultOrderColor(String orderType) {
        // Nothing changes when no order group exists or orderType is empty. Otherwise every option
        // whose item value equals orderType gets the focus colour and every other option the
        // normal colour; for example, with values "a" and "b" and orderType "b", only the second
        // is highlighted.
        if (null != mSortTvArrays && mSortTvArrays.length > 0) {
            if (!StringUtil.isEmpty(orderType)) {
                for (int i = 0; i < mSortTvArrays.length; i++) {
                    TextView mTextView = mSortTvArrays[i];
                    MediaRetrievalItem retrievalItem = (MediaRetrievalItem) mTextView
                            .getTag();
                    if (null != retrievalItem
                            && orderType.equals(retrievalItem.getValue())) {
                        mTextView.setTextColor(mContext.getResources()
                                .getColor(R.color.channel_sort_text_focus));
                    } else {
                        mTextView.setTextColor(mContext.getResources()
                                .getColor(R.color.channel_sort_text_normal));
                    }
                }
            }
        }
    }

    /**
     * 功能描述：数据加载失败提示显示
     */
    private void showFailView() {
        // This rolls back the page increment from onLastItemVisible, so the next scroll asks for
        // the same page again. For example, a failed page 3 leaves mCurrentPage at 2, and the
        // pages already loaded stay shown. A failed page 1 keeps it at 1.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            mContext.showShortToast(R.string.loaddatafail);
            return;
        }

        // On a first-page failure the grid is hidden and exactly one error view is shown: the
        // no-network layout when the network is down, otherwise the no-data image.
        if (mLongVideoGridRoot != null) {
            if (mLongVideoGridRoot.isShown()) {
                mLongVideoGridRoot.setVisibility(View.GONE);
            }
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            if (mNetworkLayout != null) {
                if (!mNetworkLayout.isShown()) {
                    mNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
            if (mNoDataImageView != null) {
                if (mNoDataImageView.isShown()) {
                    mNoDataImageView.setVisibility(View.GONE);
                }
            }
        } else {
            if (mNetworkLayout != null) {
                if (mNetworkLayout.isShown()) {
                    mNetworkLayout.setVisibility(View.GONE);
                }
            }
            if (mNoDataImageView != null) {
                if (!mNoDataImageView.isShown()) {
                    mNoDataImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives the reply to every NetWorkTask request started here, keyed by the request type
     * passed to execute; in each case a null object counts as a failure, and exceptions are only
     * printed.
     */
    @Override
    public void bindData(int requestType, Object object) {
        switch (requestType) {
        case NetworkUtil.GET_CHANNEL_LIST_DATA:
            // 媒体的推荐列表
            try {
                // The dialog, the refresh spinner and the load-more footer are all reset first,
                // whatever the outcome, because a first load, a refresh, a filter click or a next
                // page may have started this reply.
                mContext.dismissProgressDialog();
                if (mPullToRefreshGridView.isRefreshing()) {
                    mPullToRefreshGridView.onRefreshComplete();
                }
                if (mLoadMoreView != null) {
                    if (mLoadMoreView.isShown()) {
                        mLoadMoreView.setVisibility(View.GONE);
                    }
                }
                if (object != null) {
                    LongVideoChannelInfo mTempLongVideoChannelInfo = (LongVideoChannelInfo) object;
                    if (mTempLongVideoChannelInfo != null
                            && mTempLongVideoChannelInfo.getList() != null
                            && mTempLongVideoChannelInfo.getList().size() > 0) {
                        hideExceptionView();
                        // 条件下的第一页数据，进行适配器等数据的添加和设置
                        if (mRecommendAdapter == null) {
                            // The response object itself is kept, so later pages are appended to
                            // its list.
                            mLongVideoChannelInfo = mTempLongVideoChannelInfo;
                            // 设置默认选择更新
                            setDefaultOrderColor(mLongVideoChannelInfo
                                    .getOrder());
                            // 默认的筛选参数保存
                            mRecordDefaultFilter
                                    .putString(
                                            "channel_id",
                                            String.valueOf(mLongVideoChannelInfo
                                                    .getChannel_id()));
                            // These recorded keys are what encodeUrl serializes for every later
                            // filter or page request, so an option whose type matches one of them
                            // replaces that default.
                            mRecordDefaultFilter.putString(
                                    "order",
                                    mLongVideoChannelInfo.getOrder());
                            mRecordDefaultFilter
                                    .putString("category_id",
                                            mLongVideoChannelInfo
                                                    .getCategory_id());
                            mRecordDefaultFilter.putString(
                                    "area_id",
                                    mLongVideoChannelInfo.getArea_id());
                            mRecordDefaultFilter.putString(
                                    "publish_year",
                                    mLongVideoChannelInfo.getPublish_year());

                            // Only the first page's profile base URL is kept; onItemClick builds
                            // detail URLs from it.
                            mMediaBaseUrl = mTempLongVideoChannelInfo
                                    .getProfile_base_url();
                            // The sort bar appears only once a non-empty first page has arrived.
                            mSortLinearLayout.setVisibility(View.VISIBLE);
                            mRecommendAdapter = new RecommendAdapter(mContext,
                                    mLongVideoChannelInfo.getList());
                            mPullToRefreshGridView
                                    .setAdapter(mRecommendAdapter);

                        } else {
                            // 筛选后的页数
                            mLongVideoChannelInfo.setTotal_number(
                                    mTempLongVideoChannelInfo.getTotal_number());
                            // The total is updated from every page, so the bound in
                            // onLastItemVisible follows the active filter.
                            mLongVideoChannelInfo.getList().addAll(
                                    mTempLongVideoChannelInfo.getList());
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A result with no items is handled like a failed request. A first page
                        // hides the grid; after a filter click this leaves the emptied grid hidden.
                        showFailView();
                    }
                } else {
                    showFailView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case NetworkUtil.GET_MEDIA_MSG_TAG:
            // 媒体的推荐列表项的简介
            try {
                mContext.dismissProgressDialog();
                if (object != null) {
                    // The reply is passed on whole as the "mediainfo" extra, and MediaActivity
                    // opens with a left-push animation.
                    MediaPageInfo mMediaPageInfo = (MediaPageInfo) object;
                    Intent mMediaIntent = new Intent(mContext,
                            MediaActivity.class);
                    mMediaIntent.putExtra("mediainfo",
                            mMediaPageInfo);
                    mContext.startActivity(mMediaIntent);
                    mContext.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // A null reply is reported as a network outage.
                    mContext.showShortToast(R.string.net_outage_tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case NetworkUtil.GET_CHANNEL_RETRIEVAL_DATA:
            // 调用筛选及排序接口
            try {
                // On success the progress dialog is left open. initFiltrateOrderView starts the
                // list request, and the list reply dismisses the dialog.
                if (object != null) {
                    // Stored for paging and option clicks, which build their URLs from its list
                    // base URL.
                    mMediaRetrieval = (MediaRetrieval) object;
                    // 加载动态筛选
                    initFiltrateOrderView();
                } else {
                    mContext.dismissProgressDialog();
                    showFailView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /***
     * 功能描述：获取当前主布局对象
     * 
     * @return 主布局视图
     */
    public View getView() {
        // Returns the root inflated in the constructor.
        return mView;
    }

    /***
     * 功能描述：初始化栏目数据，通过网络请求获取
     * 
     * @param mHotChannelInfo
     *            传入时的栏目信息
     */
    public void initChannelData(HotChannelInfo mHotChannelInfo) {
        // A null channel is stored but starts nothing, leaving the title and views unchanged.
        this.mChannelInfo = mHotChannelInfo;
        if (mChannelInfo != null) {
            mTitleTv.setText(mChannelInfo.getName());
            mContext.showProgressDialog();
            // The channel request runs 400 ms later through mHandle rather than here. The progress
            // dialog is shown now and stays up through the retrieval request until a list
            // result or a failure dismisses it.
            mHandle.sendEmptyMessageDelayed(DELAY_SEND_REQUEST_CHANNEL_DATA,
                    400L);

        }
    }

    @Override
    public void onClick(View view) {
        // Fixed view ids are matched first; everything else, including the dynamic order and
        // filter options, falls to default and is identified by its tag.
        switch (view.getId()) {
        // The menu opens only while the content is shown. Otherwise the back button does
        // nothing here.
        case R.id.title_bar_back:
            try {
                if (mContext.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
                    mContext.openScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.title_bar_search:
            // Search is handed to the host activity.
            mContext.startSearch();
            break;
        // The shadow under the last filter row acts as a close area for the popup.
        case R.id.channel_filtrate_view_shadow:
            if (mFiltratePopWindow.isShowing()) {
                // 图片下拉
                mFiltrateArrowIcon
                        .setImageResource(R.drawable.channel_sort_down_arrow);
                mFiltratePopWindow.dismiss();
            }
            break;
        default:
            try {
                // A view without a MediaRetrievalItem tag fails the cast or hits a null inside the
                // try, and ends in the catch, which only prints the trace.
                MediaRetrievalItem mMediaRetrievalItem = (MediaRetrievalItem) view
                        .getTag();
                if (!StringUtil.isEmpty(mMediaRetrievalItem
                        .getFiltraterType())) {
                    // 如果是排序颜色改变
                    if ("order"
                            .equals(mMediaRetrievalItem.getFiltraterType())) {
                        // Order options only change colour in this branch; the request below is
                        // still sent for them, under the order key.
                        setDefaultOrderColor(mMediaRetrievalItem
                                .getValue());
                    } else {// 筛选排序
                        // The option's grandparent is taken as its group's row. Each child is cast
                        // to LinearLayout, and that child's first child is reset to black and
                        // unselected before the tapped option is set to white and selected.
                        LinearLayout mParentViewFilt = (LinearLayout) view
                                .getParent().getParent();
                        if (null != mParentViewFilt) {
                            if (mParentViewFilt.getChildCount() > 0) {
                                for (int i = 0; i < mParentViewFilt
                                        .getChildCount(); i++) {
                                    LinearLayout mLinearLayout = (LinearLayout) mParentViewFilt
                                            .getChildAt(i);
                                    TextView mSortTv = (TextView) mLinearLayout
                                            .getChildAt(0);
                                    mSortTv.setTextColor(mContext
                                            .getResources().getColor(
                                                    R.color.black));
                                    mLinearLayout.getChildAt(0).setSelected(
                                            false);
                                }
                            }
                        }
                        ((TextView) view).setTextColor(mContext
                                .getResources().getColor(R.color.white));
                        view.setSelected(true);
                    }

                    // Without retrieval data no request is sent, and the colour change above stays
                    // with no new results.
                    if (null != mMediaRetrieval
                            && null != mMediaRetrievalItem
                            && mRecordDefaultFilter != null) {
                        // 为了筛选后显示搜索结果时候,加载更多过滤后获取的条目
                        if (null != mLongVideoChannelInfo
                                && null != mLongVideoChannelInfo.getList()
                                && mRecommendAdapter != null) {
                            // The list is emptied but the adapter is kept. The filtered first page
                            // then takes the append branch in bindData and fills the emptied list
                            // instead of adding to the old results; a list request still in flight
                            // is cancelled below, so its page is not added too.
                            mLongVideoChannelInfo.getList().clear();
                            mRecommendAdapter.notifyDataSetChanged();
                        }

                        // Every order or filter change starts again from page 1.
                        mCurrentPage = 1;

                        mRecordDefaultFilter.putString(
                                mMediaRetrievalItem.getFiltraterType(),
                                mMediaRetrievalItem.getValue());// 过滤后的重新加入相应的参数到bundle中
                        // Example: after switching the order, the URL is the list base URL, then
                        // the encoded Bundle with the new order and the other recorded defaults,
                        // then "&page=1&pagesize=18", then the device base parameters.
                        String filterUrl = mMediaRetrieval
                                .getList_base_url()
                                + StringUtil
                                        .encodeUrl(mRecordDefaultFilter)
                                + "&page="
                                + mCurrentPage
                                + "&pagesize="
                                + mPageSize
                                + DeviceInfoUtil
                                        .requestInterfaceBaseParam();
                        // The dialog stays up until the list reply reaches bindData.
                        mContext.showProgressDialog();// 过滤排序显示进度对话框
                        if (mListTask != null) {
                            mListTask.cancelTask();
                        }
                        mListTask = new NetWorkTask();
                        mListTask.execute(this,
                                NetworkUtil.GET_CHANNEL_LIST_DATA,
                                filterUrl);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // When offline, a tap only shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 跳转到媒体的简介页面
            MediaInfo mMediaInfo = (MediaInfo) parent.getAdapter().getItem(
                    position);

            // The detail URL is mMediaBaseUrl followed directly by "media_id=", the item's id and
            // the base parameters.
            String mMediaLinkUrl = mMediaBaseUrl + "media_id="
                    + mMediaInfo.getMedia_id()
                    + DeviceInfoUtil.requestInterfaceBaseParam();

            mContext.showProgressDialog();
            new NetWorkTask().execute(this,
                    NetworkUtil.GET_MEDIA_MSG_TAG, mMediaLinkUrl);

        } else {
            mContext.showShortToast(R.string.net_outage_tip);
        }
    }

    @Override
    public void onLastItemVisible() {

        // Paging continues while mCurrentPage is below the reply's total number; otherwise,
        // including before any first page arrives, only the load-done toast appears. Example: with
        // a total of 3 and page 3 loaded, no request is made.
        if (mLongVideoChannelInfo != null
                && mCurrentPage < mLongVideoChannelInfo.getTotal_number()) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {

                // A visible footer or an active refresh means a list request is already out, so no
                // second page request starts; the footer is shown here and hidden again by
                // bindData.
                if (!mLoadMoreView.isShown()
                        && !mPullToRefreshGridView.isRefreshing()) {
                    if (mMediaRetrieval != null) {
                        mCurrentPage++;// 请求下一页
                        mLoadMoreView.setVisibility(View.VISIBLE);
                        // Next pages use the retrieval base URL and the current Bundle, so they
                        // keep the active filter; only the page number differs from the filter
                        // request.
                        String urlTotal = mMediaRetrieval.getList_base_url()
                                + StringUtil.encodeUrl(mRecordDefaultFilter)
                                + "&page=" + mCurrentPage
                                + "&pagesize=" + mPageSize
                                + DeviceInfoUtil.requestInterfaceBaseParam();
                        // Stored so that an option click can cancel it before its page is appended
                        // to the new results.
                        mListTask = new NetWorkTask();
                        mListTask.execute(this,
                                NetworkUtil.GET_CHANNEL_LIST_DATA,
                                urlTotal);
                    }
                }
            } else {
                mContext.showShortToast(R.string.net_outage_tip);
            }
        } else {
            mContext.showShortToast(R.string.load_data_done);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // A pull is ignored while a next page is loading.
            if (!mLoadMoreView.isShown()) {
                // Clearing the adapter and the recorded filters makes the next list result take
                // the first-page branch. That branch rebuilds the adapter and records the defaults
                // again from the response.
                mRecommendAdapter = null;
                mRecordDefaultFilter.clear();// 清除过滤条件
                mCurrentPage = 1;
                new NetWorkTask().execute(this,
                        NetworkUtil.GET_CHANNEL_LIST_DATA, mRefreshUrl);

            }
        } else {
            // When offline, the spinner is stopped at once instead of waiting for a reply.
            mPullToRefreshGridView.onRefreshComplete();
            mContext.showShortToast(R.string.net_outage_tip);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_DOWN alone: the arrow turns up when the popup opens below the sort bar
        // and down when it closes.
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            LogUtil.e(TAG, "mFiltratePopWindow.isShowing()="
                    + mFiltratePopWindow.isShowing());
            if (mFiltratePopWindow.isShowing()) {// 弹出框显示时，按下筛选按钮则关闭
                // 图片下拉
                mFiltrateArrowIcon
                        .setImageResource(R.drawable.channel_sort_down_arrow);
                mFiltratePopWindow.dismiss();
            } else {
                // 图片上拉
                mFiltrateArrowIcon
                        .setImageResource(R.drawable.channel_sort_up_arrow);
                mFiltratePopWindow.showAsDropDown(mSortLinearLayout);
            }
            break;
        default:
            break;
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

}
