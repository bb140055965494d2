/*
 * Shows the detail screen for one media item, taken from the "mediainfo" intent extra. It fills
 * the header views and builds a three-page ViewPager (details, related, episodes) with a sliding
 * underline under the tab labels. Episodes for the chosen site and related videos are fetched with
 * NetWorkTask, and the results come back through bindData, keyed by NetworkUtil tags. Choosing a
 * site runs selectInfo, then getEpisodeData, then parseEpisodeData. Subscription state is stored
 * through SubscribeDao and mirrored in mIsSubscribe. onCreate must run initImageOptions before
 * initData (which uses the image loader), and initData before addListener (which needs the grid
 * and list created in initViewPager).
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.EpisodeAdapter;
import com.obrilor.videointegrator.mobile.adapter.MediaViewPageAdapter;
import com.obrilor.videointegrator.mobile.adapter.RelationAdapter;
import com.obrilor.videointegrator.mobile.adapter.SiteAdapter;
import com.obrilor.videointegrator.mobile.db.SubscribeDao;
import com.obrilor.videointegrator.mobile.domain.Episode;
import com.obrilor.videointegrator.mobile.domain.EpisodeItem;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.domain.RelationVideo;
import com.obrilor.videointegrator.mobile.domain.RelationVideoItem;
import com.obrilor.videointegrator.mobile.domain.SiteInfo;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;

/**
 * One instance is the listener for tab clicks, page changes, subscribe-button touches and item
 * clicks. It receives item clicks from the episode grid, the episode list, the related grid and
 * the site popup list, and it also receives network results through bindData.
 */
public class MediaActivity extends BaseActivity implements IBindData, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
	private TextView mTitleView, mScoreView, mPeriodView, mActorView, mDetailsView, mRelationView, mEpisodeView, mSiteView, mSeachTv;
	private TextView mThemeView, mBriefView, mBackView, mSiteName, mSubscribeView;
	private ViewPager mViewPager;
	/**
	 * Width in pixels of one underline step, set in initUnderLine; it stays 0 until then, so any
	 * earlier animation would not move.
	 */
	private int mUnderLineWidth = 0;
	/**
	 * Starts at 2 so the episode page is shown first; setAnimation also uses it as the start
	 * offset of the next underline move.
	 */
	private int mCurrIndex = 2;
	private GridView mEpisodeGrid, mRelationGrid;
	private ListView mEpisodeList;
	private ImageView mUnderLine, mPosterView, mSiteIcon;
	private ArrayList<View> mViews;
	private ArrayList<SiteInfo> mSiteInfo;
	private MediaPageInfo mMediaInfo;
	/**
	 * Last episode data parsed for a site; null until a request succeeds. It lets getEpisodeData
	 * skip a repeat request and lets the watch button find a first episode.
	 */
	private Episode mEpisode;
	private EpisodeAdapter mEpisodeAdapter;
	private RelationAdapter mRelationAdapter;
	private SiteAdapter mSiteAdapter;
	private PopupWindow mPopupWindow;
	private ListView mSiteListView;
	private SiteInfo mCurSiteInfo;
	private RelativeLayout mProgressBar, mWatchLayout, mSubscribeLayout, mSiteLayout;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private RelationVideo mRelationVideo;
	/**
	 * Site id of the last episode request, compared in getEpisodeData to avoid reloading the same
	 * site.
	 */
	private String mCurSiteId = "0";
	/**
	 * True once the item is found in, or inserted into, the subscription store; setClickBg only
	 * restyles the button when this is set.
	 */
	private boolean mIsSubscribe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_page_layout);
		// Image options come first because initData displays the poster and site icon with
		// mImageLoader.
		initImageOptions();
		initView();
		initData();
		addListener();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back:
			MediaActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.media_page_details:
			// Page indexes are 0 details, 1 related, 2 episodes, while setViewFocus takes flags in
			// the order episode, details, related. onPageSelected will set the same colours again
			// when the page actually changes.
			setViewFocus(false, true, false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.media_page_relation:
			setViewFocus(false, false, true);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.media_page_episode:
			setViewFocus(true, false, false);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.watch_layout:
			if (mMediaInfo != null) {
				// Watch plays the first item of the episode list loaded for the current site; with
				// no list loaded it only shows a toast.
				if (mEpisode != null && mEpisode.getList() != null && mEpisode.getList().size() > 0) {
					openWebPlayer(mEpisode.getList().get(0));
				} else {
					showShortToast(R.string.play_data_null);
				}
			}
			break;
		case R.id.subscribe_layout:
			subscribeMedia();
			break;
		case R.id.site_layout:
			showPopupWindow();
			break;
		case R.id.title_bar_search:
			startActivity(new Intent(MediaActivity.this, SearchActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// The underline slides over 300 ms, then the tab colours follow the new index.
		setAnimation(300, index);
		setViewFocus(index);
	}
	//分页滑动下划线
	private void setAnimation(int speed, int index) {
		// The move goes from the old offset to the new one. For example, with a step of 200 px and
		// a move from page 2 to page 0, it runs from x=400 to x=0.
		TranslateAnimation animation = new TranslateAnimation(mCurrIndex * mUnderLineWidth, mUnderLineWidth * index, 0, 0);
		mCurrIndex = index;
		// Fill-after keeps the underline drawn at the end position, because the animation does not
		// change the view's layout position.
		animation.setFillAfter(true);
		animation.setDuration(speed);
		mUnderLine.startAnimation(animation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing gives white text on an orange background; releasing or cancelling restores
			// the subscribed look of orange text on a dark background.
			setClickBg(Color.WHITE, 0xFFFF8416, R.drawable.ic_collection);
			break;
		case MotionEvent.ACTION_UP:
			setClickBg(0xFFFF8416, 0xFF4B4B52, R.drawable.ic_liked_select);
			break;
		case MotionEvent.ACTION_CANCEL:
			setClickBg(0xFFFF8416, 0xFF4B4B52, R.drawable.ic_liked_select);
			break;
		}
		// Returning false leaves the event unconsumed, so the layout still receives its click and
		// onClick still runs subscribeMedia.
		return false;
	}
	//设置事件背景色改变
	private void setClickBg(int color, int bgcolor, int res) {
		// Before subscribing, presses change nothing here; subscribeSuccess sets the subscribed
		// look.
		if (!mIsSubscribe) {
			return;
		}
		mSubscribeView.setTextColor(color);
		mSubscribeView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		mSubscribeLayout.setBackgroundColor(bgcolor);
	}

	@Override
	public void bindData(int method, Object result) {
		switch (method) {
		// Each tag matches the one passed to NetWorkTask.execute when its request was started.
		case NetworkUtil.GET_EPISODE_TAG:
			parseEpisodeData(result);
			break;
		case NetworkUtil.GET_RELATION_TAG:
			parseRelationData(result);
			break;
		case NetworkUtil.GET_MEDIA_MSG_TAG:
			gotoRelationMediaActivity(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View main, int position, long arg3) {
		// The item's type decides the action, since one listener serves the episode, related and
		// site lists.
		Object object = parent.getAdapter().getItem(position);
		if (object instanceof EpisodeItem) {
			openWebPlayer((EpisodeItem) object);
		} else if (object instanceof RelationVideoItem) {
			getRelationMedia(object);
		} else if (object instanceof SiteInfo) {
			selectInfo(object);
			// The popup is closed after a site is picked, and the episode request has already
			// started by then.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}
	//弹出窗口
	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.site_listview, null);
		// The popup, its adapter and its list are built only on the first call and reused later,
		// so the adapter keeps the site list from that first call.
		if (mPopupWindow == null) {
			int width = getResources().getDimensionPixelSize(R.dimen.media_site_width);
			mPopupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			mSiteAdapter = new SiteAdapter(this, mSiteInfo);
			mSiteListView = (ListView) popView.findViewById(R.id.site_listview);
			mSiteListView.setAdapter(mSiteAdapter);
			mSiteListView.setOnItemClickListener(this);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
		// The popup opens right below the site label, with no offset.
		mPopupWindow.showAsDropDown(mSiteView, 0, 0);
	}
	//跳转到相关影片的MediaActivity
	private void gotoRelationMediaActivity(Object result) {
		if (result != null) {
			// The fetched item opens in a new MediaActivity, and finish() replaces this screen
			// instead of stacking another one on top.
			MediaPageInfo mPageInfo = (MediaPageInfo) result;
			Intent intent = new Intent(MediaActivity.this, MediaActivity.class);
			intent.putExtra("mediainfo", mPageInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else {
			showShortToast(R.string.loaddatafail);
		}
	}

	private void initView() {
		mBackView = (TextView) findViewById(R.id.title_bar_back);
		mBackView.setBackgroundResource(R.drawable.ic_back);
		mScoreView = (TextView) findViewById(R.id.media_page_score);
		mActorView = (TextView) findViewById(R.id.media_page_actor);
		mPeriodView = (TextView) findViewById(R.id.media_page_period);
		mTitleView = (TextView) findViewById(R.id.title_bar_title_tv);
		mPosterView = (ImageView) findViewById(R.id.media_page_pic);
		mViewPager = (ViewPager) findViewById(R.id.media_view_page);
		mThemeView = (TextView) findViewById(R.id.media_page_theme);
		mDetailsView = (TextView) findViewById(R.id.media_page_details);
		mRelationView = (TextView) findViewById(R.id.media_page_relation);
		mEpisodeView = (TextView) findViewById(R.id.media_page_episode);
		mSiteName = (TextView) findViewById(R.id.site_name);
		mSiteView = (TextView) findViewById(R.id.media_page_origin);
		mUnderLine = (ImageView) findViewById(R.id.media_page_underline);
		mSiteIcon = (ImageView) findViewById(R.id.media_page_icon);
		mWatchLayout = (RelativeLayout) findViewById(R.id.watch_layout);
		mSubscribeLayout = (RelativeLayout) findViewById(R.id.subscribe_layout);
		mSubscribeView = (TextView) findViewById(R.id.subscribe);
		mSeachTv = (TextView) findViewById(R.id.title_bar_search);
		mSiteLayout = (RelativeLayout) findViewById(R.id.site_layout);
		// The episode tab starts highlighted, matching the starting page index 2.
		mEpisodeView.setTextColor(getResources().getColor(R.color.channel_sort_text_focus));
	}

	private void initData() {
		mMediaInfo = (MediaPageInfo) getIntent().getSerializableExtra("mediainfo");
		if (mMediaInfo != null) {
			// The site list drives both the site popup and the first episode request below.
			mSiteInfo = mMediaInfo.getSite_list();
			mTitleView.setText(mMediaInfo.getName());
			mImageLoader.displayImage(mMediaInfo.getPoster_url(), mPosterView, mOptions);
			mActorView.setText(mMediaInfo.getActors());
			String periodStr = getString(R.string.period);
			if (!StringUtil.isEmpty(mMediaInfo.getPublish_year())) {
				mPeriodView.setText(periodStr + mMediaInfo.getPublish_year());
			} else {
				mPeriodView.setText(periodStr + getString(R.string.zanwu));
			}
			String themeStr = getString(R.string.theme);
			if (!StringUtil.isEmpty(mMediaInfo.getCategory_name())) {
				mThemeView.setText(themeStr + mMediaInfo.getCategory_name());
			}
			mScoreView.setText(mMediaInfo.getScore());
		}
		mViews = new ArrayList<View>();
		// 初始化ViewPager
		initViewPager();
		// 初始化下划线
		initUnderLine();
		// The first site is chosen by default, which starts its episode request. With no sites,
		// the selector is hidden but still takes up space.
		if (mSiteInfo != null && mSiteInfo.size() > 0) {
			// 设置剧集插件，默认获取第一个剧集插件内容
			mCurSiteInfo = mSiteInfo.get(0);
			selectInfo(mCurSiteInfo);
		} else {
			mSiteLayout.setVisibility(View.INVISIBLE);
		}
		// 获取推荐内容
		getRelationData(mMediaInfo);
		// 判断当前是否订阅
		if (isSubscribeMedia()) {
			subscribeSuccess();
		}
	}
	//是否已经订阅
	public boolean isSubscribeMedia() {
		// Subscription is looked up by media id only.
		String mediaId = mMediaInfo.getMedia_id();
		SubscribeDao subscribedb = SubscribeDao.getInstance(this);
		return subscribedb.hasAdded(mediaId);
	}
	//订阅
	public void subscribeMedia() {
		// The early return stops a second tap from inserting a duplicate row after a successful
		// subscribe.
		if (mIsSubscribe || mMediaInfo == null) {
			return;
		}
		SubscribeInfo subscribeInfo = new SubscribeInfo();
		subscribeInfo.setMid(mMediaInfo.getMedia_id());
		subscribeInfo.setMediaName(mMediaInfo.getName());
		subscribeInfo.setLatestEpisode(mMediaInfo.getUpinfo());
		// A new subscription starts with no update icon, zero check and success times, and the
		// current time as its update time.
		subscribeInfo.setIsShowUpdateIcon("false");
		subscribeInfo.setUrl(mMediaInfo.getProfile_url());
		subscribeInfo.setLastCheckTime(0L);
		subscribeInfo.setLastUpdateSuccessTime(0L);
		subscribeInfo.setUpdateTime(System.currentTimeMillis());
		subscribeInfo.setMediaType(mMediaInfo.getChannel_name());
		// 保存到数据库
		SubscribeDao subscribeDao = SubscribeDao.getInstance(this);
		boolean result = subscribeDao.insertToDB(subscribeInfo);
		// Only a successful insert switches the button to the subscribed state.
		if (result) {
			subscribeSuccess();
		} else {
			showShortToast(R.string.subscribe_failed);
		}

	}
	//订阅成功
	private void subscribeSuccess() {
		mIsSubscribe = true;
		mSubscribeView.setTextColor(0xFFFF8416);
		mSubscribeView.setText(R.string.already_subscribe);
		mSubscribeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked_select, 0, 0, 0);
	}
	//选择内容
	private void selectInfo(Object object) {
		// The selector is made unclickable so no second site can be picked while the request runs.
		// parseEpisodeData, or an early return in getEpisodeData, makes it clickable again.
		mCurSiteInfo = (SiteInfo) object;
		mSiteName.setText(mCurSiteInfo.getName());
		mImageLoader.displayImage(mCurSiteInfo.getIcon(), mSiteIcon, mOptions);
		mSiteLayout.setClickable(false);
		getEpisodeData(mCurSiteInfo);
	}
	//加载剧集数据
	private void getEpisodeData(SiteInfo siteInfo) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 点击插件为当前插件时，没有网络请求
			if (mCurSiteId.equals(siteInfo.getSite_id()) && null != mEpisode) {
				mSiteLayout.setClickable(true);
				return;
			} else {
				mCurSiteId = siteInfo.getSite_id();
			}
			// Both episode views are hidden behind the progress bar until parseEpisodeData chooses
			// which one to show.
			mEpisodeGrid.setVisibility(View.GONE);
			mEpisodeList.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// The request URL is the serial URL, then "&site_id=" and the id, then the common
			// device parameters.
			String episodeUrl = mMediaInfo.getSerial_url() + "&site_id=" + mCurSiteId + DeviceInfoUtil.requestInterfaceBaseParam();
			new NetWorkTask().execute(this, NetworkUtil.GET_EPISODE_TAG, episodeUrl);
			
		} else {
			showShortToast(R.string.net_outage_tip);
			mSiteLayout.setClickable(true);
		}
	}
	//播放
	private void openWebPlayer(EpisodeItem episodeItem) {
		PlayerMediaInfo playMediaInfo = new PlayerMediaInfo();
		Intent intent = new Intent(this, WebPlayerActivity.class);
		playMediaInfo.setMediaId(mMediaInfo.getMedia_id());
		playMediaInfo.setChannelId(mMediaInfo.getChannel_id());
		playMediaInfo.setChannelName(mMediaInfo.getChannel_name());
		playMediaInfo.setMediaName(mMediaInfo.getName());
		// The episode number is turned into text by string concatenation.
		playMediaInfo.setSerialName(episodeItem.getNum() + "");
		playMediaInfo.setSiteId(mEpisode.getSite_id());
		playMediaInfo.setPlayId(episodeItem.getPlay_id());
		playMediaInfo.setMediaUrl(mMediaInfo.getProfile_url());
		playMediaInfo.setSiteName(mCurSiteInfo.getCode());
		// The play URL is the site's play base URL followed directly by "play_id=" and the item's
		// id.
		playMediaInfo.setPlayUrl(mEpisode.getPlay_base_url() + "play_id=" + episodeItem.getPlay_id());
		intent.putExtra("play_media_info", playMediaInfo);
		startActivity(intent);
	}
	//收集剧集数据
	private void parseEpisodeData(Object result) {	
		// Unlocking and hiding the progress bar happen whatever the result; on a null result both
		// episode views stay hidden.
		mSiteLayout.setClickable(true);
		mProgressBar.setVisibility(View.GONE);
		if (result != null) {
			mEpisode = (Episode) result;
			String type = mEpisode.getDisplay_style();
			mEpisodeAdapter = new EpisodeAdapter(this, mEpisode);
			// display_style chooses list or grid, and any other value leaves both views hidden.
			if (type.equals("list")) {
				mEpisodeGrid.setVisibility(View.GONE);
				mEpisodeList.setVisibility(View.VISIBLE);
				mEpisodeList.setAdapter(mEpisodeAdapter);
			} else if (type.equals("grid")) {
				mEpisodeGrid.setVisibility(View.VISIBLE);
				mEpisodeList.setVisibility(View.GONE);
				mEpisodeGrid.setAdapter(mEpisodeAdapter);
			}
		}
	}
	//初始化UnderLine
	private void initUnderLine() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int marginLeft = getResources().getDimensionPixelSize(R.dimen.media_page_pic_margin_left);
		// The width is split into four steps; for example, a 1080 px screen with 30 px margins
		// gives (1080 − 60) / 4 = 255.
		mUnderLineWidth = (metrics.widthPixels - 2 * marginLeft) / 4;
		ViewGroup.LayoutParams para = mUnderLine.getLayoutParams();
		para.width = mUnderLineWidth;
		mUnderLine.setLayoutParams(para);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mUnderLine.setImageMatrix(matrix);
		// A zero-length animation to index 2 puts the underline under the episode tab at once.
		setAnimation(0, 2);
	}
	//初始化GridView, ListView
	private void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		View detailView = inflater.inflate(R.layout.details_layout, null);
		View relationView = inflater.inflate(R.layout.relation_layout, null);
		View episodeView = inflater.inflate(R.layout.episode_layout, null);
		mViews.add(detailView);
		mViews.add(relationView);
		mViews.add(episodeView);
		// The pages are added in the order details, related, episodes, which is the index order
		// used by onClick and setViewFocus.
		mViewPager.setAdapter(new MediaViewPageAdapter(mViews));
		mViewPager.setCurrentItem(mCurrIndex);
		mEpisodeGrid = (GridView) episodeView.findViewById(R.id.episode_grid);
		mEpisodeList = (ListView) episodeView.findViewById(R.id.episode_list);
		mBriefView = (TextView) detailView.findViewById(R.id.brief_text);
		mRelationGrid = (GridView) relationView.findViewById(R.id.grid_content);
		mProgressBar = (RelativeLayout) episodeView.findViewById(R.id.progressbar_layout);
		// The brief text goes on the details page built just above.
		mBriefView.setText(mMediaInfo.getBrief());
	}
	//初始化图片选项
	private void initImageOptions() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_hot).showImageForEmptyUri(R.drawable.ic_hot)
				.showImageOnFail(R.drawable.ic_hot).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	//设置查看推荐请求
	private void getRelationData(MediaPageInfo info) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// The related-video URL is the relate URL plus the common device parameters; offline,
			// nothing is requested and nothing is shown.
			String relationUrl = info.getRelate_url() + DeviceInfoUtil.requestInterfaceBaseParam();
			new NetWorkTask().execute(this, NetworkUtil.GET_RELATION_TAG, relationUrl);
		}
	}
	//设置查看推荐内容
	private void parseRelationData(Object result) {
		if (result != null) {
			mRelationVideo = (RelationVideo) result;
			// The item listener is set here rather than in addListener, once the grid has related
			// items to click.
			mRelationAdapter = new RelationAdapter(this, mRelationVideo.getList());
			mRelationGrid.setAdapter(mRelationAdapter);
			mRelationGrid.setOnItemClickListener(this);
		}
	}
    //设置查看推荐的剧集链接
	private void getRelationMedia(Object object) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			RelationVideoItem media = (RelationVideoItem) object;
			// The media-info URL is the related item's profile URL, "=", its media id, then the
			// common device parameters.
			String url = media.getProfile_url() + "=" + media.getMedia_id() + DeviceInfoUtil.requestInterfaceBaseParam();
			showProgressDialog();
			new NetWorkTask().execute(this, NetworkUtil.GET_MEDIA_MSG_TAG, url);
		} else {
			showShortToast(R.string.net_outage_tip);
		}
	}
	//根据页码设置标签文字颜色
	private void setViewFocus(int index) {
		// This turns a page index into the tab flags; any index outside 0–2 leaves the colours as
		// they are.
		if (index == 0) {
			setViewFocus(false, true, false);
		} else if (index == 1) {
			setViewFocus(false, false, true);
		} else if (index == 2) {
			setViewFocus(true, false, false);
		}
	}
	//设置选择颜色改变
	private void setViewFocus(boolean isEpisode, boolean isDetails, boolean isRelation) {
		setViewBg(mEpisodeView, isEpisode);
		setViewBg(mDetailsView, isDetails);
		setViewBg(mRelationView, isRelation);
	}
	//设置标签文字颜色
	private void setViewBg(TextView view, boolean selected) {
		// Both colours are read on every call, and only one of them is applied.
		int foucsColor = getResources().getColor(R.color.channel_sort_text_focus);
		int normalColor = getResources().getColor(R.color.channel_sort_text_normal);
		if (selected) {
			view.setTextColor(foucsColor);
		} else {
			view.setTextColor(normalColor);
		}
	}
	//设置事件监听
	private void addListener() {
		mEpisodeView.setOnClickListener(this);
		mDetailsView.setOnClickListener(this);
		mRelationView.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		mBackView.setOnClickListener(this);
		// The episode grid and list exist only after initViewPager, which is why this method runs
		// last in onCreate.
		mEpisodeGrid.setOnItemClickListener(this);
		mEpisodeList.setOnItemClickListener(this);
		mWatchLayout.setOnClickListener(this);
		mSubscribeLayout.setOnClickListener(this);
		mSubscribeLayout.setOnTouchListener(this);
		mSeachTv.setOnClickListener(this);
		mSiteLayout.setOnClickListener(this);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the screen with the same right-slide used by the title-bar back button,
		// and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
