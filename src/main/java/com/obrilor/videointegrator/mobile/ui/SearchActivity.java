/*
 * Search screen. Each edit of the input requests keyword tips for the typed text and shows them in
 * a tip list. Submitting, by the search button, IME done or enter, or a tapped tip, requests the
 * first page of results. Every request runs through NetWorkTask with this activity as the
 * IBindData callback, and the reply comes back to bindData by tag. A result reply either builds a
 * new adapter, when mSearchResultAdapter was cleared by a new search, or appends its items to
 * mSearchResult's list. Touch scrolling at the end of the list asks for the next page until
 * total_pagenum is reached. Tapping a result requests its detail page and opens MediaActivity.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.BaseApplication;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.SearchResultAdapter;
import com.obrilor.videointegrator.mobile.adapter.SearchTipAdapter;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.SearchResult;
import com.obrilor.videointegrator.mobile.domain.SearchResultItem;
import com.obrilor.videointegrator.mobile.domain.SearchTip;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.ReportUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.net.URLEncoder;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements IBindData, 
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		TextWatcher,View.OnFocusChangeListener,AbsListView.OnScrollListener {
	private ImageView mStartSearchBtn;// 就是 完成
	private EditText mSearchInputEt;// 纯文本框
	private ImageView mSearchDeleteBtn;// 删除
	private ListView mTipListView;// 就是下拉菜单
	private SearchTip mSearchTip;
	private SearchTipAdapter mSearchTipAdapter;// 适配器 用来处理TIP
	private ListView mSearchResultListView;// 结果
	private SearchResultAdapter mSearchResultAdapter;// 显示搜索结果适配器
	private SearchResult mSearchResult;
	private LinearLayout mNetworkLayout;// 没有网络时显示提示
	private ImageView mNoDataImageView;
	private View mLoadMoreView;
	private String mSearchWords = "";
	/**
	 * Sent as the pagesize parameter of every result request.
	 */
	private int mPageSize = 16;
	/**
	 * Pages start at 1: a new search resets this to 1, loadMoreData increments it before each
	 * request, and showFailView steps it back after a failed later page.
	 */
	private int mCurrentPage = 1;
	/**
	 * True while a result page is being requested; tip replies that arrive meanwhile are stored
	 * but not shown.
	 */
	private boolean mIsSearchLoadingData = false;// 是否正在刷新数据(标识)
	private String mSearchUrl;
	private NetWorkTask mSearchTask;// 进行中的结果页请求,新的搜索先取消它

	/**
	 * Last visible position and its screen Y saved from an earlier touch scroll at the end of the
	 * list; onScrollStateChanged compares against them and resets both to 0.
	 */
	private int mLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	private static final String TAG = "SearchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initView();
		// initData sets the tip adapter on mTipListView, so the views must already be looked up.
		initData();
		addListener();
	}

	private void addListener() {
		mSearchResultListView.setOnItemClickListener(this);
		mTipListView.setOnItemClickListener(this);// 下来TIP点击
		mSearchDeleteBtn.setOnClickListener(this);
		mStartSearchBtn.setOnClickListener(this);
		mSearchInputEt.setOnEditorActionListener(this);// 点击返回调用此方法
		mSearchInputEt.setOnFocusChangeListener(this);
		mSearchInputEt.addTextChangedListener(this);
		mSearchResultListView.setOnScrollListener(this);// 搜索列表滑动监听

	}

	private void initData() {
		// Tips cached in the application object are reused when present and non-empty; otherwise
		// they are requested from the tip URL without a key.
		mSearchTip = ((BaseApplication) getApplication()).getmSearchTip();
		LogUtil.i(TAG,"initData mSearchTip="+mSearchTip);
		if (mSearchTip != null && mSearchTip.getList() != null
				&& mSearchTip.getList().length > 0 && mSearchTipAdapter == null) {
			mSearchTipAdapter = new SearchTipAdapter(this, mSearchTip.getList());
			mTipListView.setAdapter(mSearchTipAdapter);
		} else {
			new NetWorkTask().execute(this,
					NetworkUtil.GET_SEARCH_TIP_TAG,
					Urls.GET_SEARCH_TIP_URL);
		}
	}

	private void initView() 
	{
		mSearchInputEt = (EditText) findViewById(R.id.search_layout_searchbox);
		mSearchDeleteBtn = (ImageView) findViewById(R.id.search_layout_delete_iv);
		// INVISIBLE rather than GONE keeps the input's layout steady when the button appears.
		mSearchDeleteBtn.setVisibility(View.INVISIBLE);
		mStartSearchBtn = (ImageView) findViewById(R.id.search_iv);
		mTipListView = (ListView) findViewById(R.id.search_tip_listview);// 下拉
		mSearchResultListView = (ListView) findViewById(R.id.search_result_listview);// 结果
		mNoDataImageView = (ImageView) findViewById(R.id.common_nodata_iv);
		mNetworkLayout = (LinearLayout) findViewById(R.id.common_no_network_layout);
		mLoadMoreView = findViewById(R.id.common_loadmore_layout);
		mNetworkLayout.setVisibility(View.GONE);
		mNoDataImageView.setVisibility(View.GONE);
		mLoadMoreView.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_iv:// 搜索的按钮，就是完成
			// An empty input is ignored inside getMediaSearchResultData.
			getMediaSearchResultData(mSearchInputEt.getText().toString());
			break;
		case R.id.search_layout_delete_iv:// 擦
			// Clearing the text also fires the TextWatcher, which hides this button again and
			// requests tips for the empty key.
			mSearchInputEt.setText("");
			mSearchDeleteBtn.setVisibility(View.INVISIBLE);// 隐藏
			// Tips and results share the area, so showing the tip list hides the no-network and
			// no-data views; the result list is left as it is.
			if(!mTipListView.isShown()){// 下来菜单是否可见,和result互斥显示
				mTipListView.setVisibility(View.VISIBLE);
				mNetworkLayout.setVisibility(View.GONE);
				mNoDataImageView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Get search result
	 */
	private void getMediaSearchResultData(String searchkeyword) {
		try {
			// Offline shows a toast and a blank keyword does nothing; any exception, including
			// from building the URL, is printed and dropped.
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (!StringUtil.isEmpty(searchkeyword)) {
					mSearchWords = searchkeyword;
					hideKeyboard(mSearchInputEt);
					mSearchInputEt.clearFocus();
					showProgressDialog();
					// Resetting the page and dropping the adapter makes the search result reply build a
					// new list instead of appending to the old one. A page still in flight for
					// the old keyword is cancelled, so its reply can't become that list.
					if (mSearchTask != null) {
						mSearchTask.cancelTask();
					}
					mCurrentPage = 1;
					mIsSearchLoadingData=true;
					mSearchResultAdapter = null;
					// mSearchUrl holds the base URL with the URL-encoded keyword and common
					// parameters; page parameters are added per request, so the first one ends in
					// "&page=1&pagesize=16".
					mSearchUrl = Urls.GET_MEDIA__SEARCH_RESULT_URL+URLEncoder.encode(mSearchWords)
							+DeviceInfoUtil.requestInterfaceBaseParam();
					mSearchTask = new NetWorkTask();
					mSearchTask.execute(this,
							NetworkUtil.GET_MEDIA_SEARCH_RESULT_TAG,
							mSearchUrl+"&page="+mCurrentPage+"&pagesize="+mPageSize);
				}
			} else {
				showShortToast(R.string.net_outage_tip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtil.i(TAG , "onFocusChange hasFocus ="+hasFocus);
		switch (v.getId()) {
		case R.id.search_layout_searchbox:
			// Focus on the input brings back the tip list; losing focus, as a search does by
			// clearing focus, hides it.
			if(hasFocus)
			{
				mTipListView.setVisibility(View.VISIBLE);
				mNetworkLayout.setVisibility(View.GONE);
				mNoDataImageView.setVisibility(View.GONE);
			}else{
				mTipListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Back always closes the screen, hiding the keyboard first.
		case KeyEvent.KEYCODE_BACK:
			hideKeyboard(mSearchInputEt);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case NetworkUtil.GET_MEDIA_MSG_TAG:// 影片详情返回
			dismissProgressDialog();
			if (object != null) {
				MediaPageInfo mediaPageInfo = (MediaPageInfo) object;
				Intent playIntent = new Intent(this, MediaActivity.class);
				playIntent.putExtra("mediainfo", mediaPageInfo);
				startActivity(playIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				showShortToast(R.string.loaddatafail);
			}
			break;
		// A tip reply builds the tip adapter the first time and later only replaces its keywords.
		case NetworkUtil.GET_SEARCH_TIP_TAG:// 热点关键字（输入框每键入一个字都要请求一次服务器）
			if (object != null) {
				mSearchTip = (SearchTip) object;
				if (!mIsSearchLoadingData && mSearchTip != null 
						&& mSearchTip.getList() != null && mSearchTip.getList().length > 0
						) {
					if (mSearchTipAdapter == null) {
						mSearchTipAdapter = new SearchTipAdapter(this,
								mSearchTip.getList());
						mTipListView.setAdapter(mSearchTipAdapter);
					} else {
						mSearchTipAdapter.setmKeyWords(mSearchTip.getList());
						mSearchTipAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case NetworkUtil.GET_MEDIA_SEARCH_RESULT_TAG:// 视频搜索结果信息（点击完成后执行请求）：
			dismissProgressDialog();
			// Set to 1 when the reply had items, otherwise 0; it is reported together with the
			// current input text after every result reply.
			int isHasData = 0;
			mLoadMoreView.setVisibility(View.GONE);
			mTipListView.setVisibility(View.GONE);
			// Cleared on every result reply, success or not, so tip replies update the list again.
			mIsSearchLoadingData = false;
			if (object != null) {
				SearchResult searchResult = (SearchResult) object;
				if (searchResult != null && searchResult.getList() != null
						&& searchResult.getList().size() > 0) {
					isHasData = 1;
					mNetworkLayout.setVisibility(View.GONE);
					mNoDataImageView.setVisibility(View.GONE);
					mTipListView.setVisibility(View.GONE);
					mSearchResultListView.setVisibility(View.VISIBLE);
					// A null adapter means this is the first page of a new search: this reply
					// becomes mSearchResult, which also supplies total_pagenum and the profile
					// base URL. Later pages are added to the list the adapter already shows.
					if (mSearchResultAdapter == null) {
						mSearchResult = searchResult;
						mSearchResultAdapter = new SearchResultAdapter(this,
								mSearchResult.getList(),mSearchWords);
						mSearchResultListView.setAdapter(mSearchResultAdapter);
					} else {// append next page
						mSearchResult.getList().addAll(searchResult.getList());
						mSearchResultAdapter.notifyDataSetChanged();
					}
				} else {
					// A reply with a null or empty list counts as a failure.
					showFailView();
				}
			} else {
				showFailView();
			}
			ReportUtil.reportSearchStr(mSearchInputEt.getText()
						.toString(), isHasData);
			break;
		default:
			break;
		}
	}

	/**
	 * After a failed later page the counter steps back, so with 2 pages shown a failed page 3
	 * leaves the counter at 2 and the next load asks for 3 again. A failed first page hides the
	 * result list and shows the no-network view when offline, or the no-data image otherwise.
	 */
	private void showFailView() {
		// After a failed later page the counter steps back, so the next load asks for the same
		// page again, and the pages already loaded stay shown.
		if(mCurrentPage>1)
		{
			mCurrentPage--;
			showShortToast(R.string.loaddatafail);
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			mNetworkLayout.setVisibility(View.VISIBLE);
			mNoDataImageView.setVisibility(View.GONE);
		} else {
			mNetworkLayout.setVisibility(View.GONE);
			mNoDataImageView.setVisibility(View.VISIBLE);
		}
		mSearchResultListView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		// One handler serves both lists; the adapter type tells whether a tip or a result was
		// tapped.
		Adapter adapter =adapterView.getAdapter();
		if(adapter instanceof SearchTipAdapter)
		{
			String key = (String) adapterView.getAdapter().getItem(position);
			if(!StringUtil.isEmpty(key))
			{
				// Putting the tip in the input also triggers a tip request through the TextWatcher
				// before the search starts.
				mSearchInputEt.setText(key);
				getMediaSearchResultData(key);
			}
		}else if(adapter instanceof SearchResultAdapter && mSearchResult!= null)
		{
			if (NetworkUtil.isNetworkAvailable(this)) {
				// The detail URL is the profile base URL, "media_id=", the item id and the common
				// parameters. Its reply arrives as GET_MEDIA_MSG_TAG.
				SearchResultItem mSearchResultItem = (SearchResultItem) adapterView.getAdapter().getItem(position);
				// The detail URL is the profile base URL, then "media_id=" and the item id, then
				// the common parameters. The reply arrives as GET_MEDIA_MSG_TAG.
				String mediaUrl = mSearchResult.getProfile_base_url() + "media_id=" + 
						mSearchResultItem.getMedia_id()+DeviceInfoUtil.requestInterfaceBaseParam();
				showProgressDialog();
				new NetWorkTask().execute(SearchActivity.this, NetworkUtil.GET_MEDIA_MSG_TAG,
						mediaUrl);
			} else {
				showShortToast(R.string.net_outage_tip);
			}
		}
	
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		
		// Either the IME done action or an Enter key-down submits; any other action returns false
		// so the editor handles it as usual.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			hideKeyboard(mSearchInputEt);
			getMediaSearchResultData(mSearchInputEt.getText().toString());
			handled = true;
		}
		return handled;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key = s.toString();
		// The clear button is visible only while the input has text.
		mSearchDeleteBtn.setVisibility(StringUtil.isEmpty(key)? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every text change, including clearing to empty, requests tips for the whole current
		// text; no request is made offline.
		if(NetworkUtil.isNetworkAvailable(this))
		{
			String key = s.toString(); 
			String tipUrl = Urls.GET_SEARCH_TIP_URL+"&key="+URLEncoder.encode(key);
			new NetWorkTask().execute(SearchActivity.this,
					NetworkUtil.GET_SEARCH_TIP_TAG,
					tipUrl);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a touch scroll is checked, and only when the last item of the list is
		// visible.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)// 触摸滑动
		{
			if (view.getLastVisiblePosition() == view.getCount()-1) {
				View lastVisiableView = view.getChildAt(view
						.getChildCount() - 1);
				int[] location = new int[2];
				// Screen Y of the last visible row, compared with the Y saved from the previous
				// check.
				lastVisiableView.getLocationOnScreen(location);
				int temY = location[1];
				// If both the last position and the Y differ from the saved pair, the pair is
				// saved and the next page loaded, keeping the pair. If both match, a page is
				// loaded and the pair reset. Otherwise it is only reset. With 16 rows and nothing
				// saved, position 15 and a nonzero Y differ from 0 and 0, so page 2 is requested.
				if (view.getLastVisiblePosition() != mLastVisiblePosition
						&& lastVisiblePositionY != temY) {
					mLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = temY;
					loadMoreData();
					return;
				} else if (view.getLastVisiblePosition() == mLastVisiblePosition
						&& lastVisiblePositionY == temY) {
					loadMoreData();
				}
			}
			// Reached when the list is not at its end, when only one of the two values matches, or
			// after a load where both matched.
			mLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}
	
	private void loadMoreData() {
		// Loads only while the current page is below total_pagenum; with 3 pages and page 3 shown,
		// it shows the no-more-data toast instead.
		if (mSearchResult != null 
				&& mCurrentPage < mSearchResult.getTotal_pagenum()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				// The page is incremented before the request, and showFailView undoes this if the
				// page fails.
				mCurrentPage++;
				mLoadMoreView.setVisibility(View.VISIBLE);//显示加载更多
				mIsSearchLoadingData = true;
				// Refreshes the result list as the load-more view is shown.
				mSearchResultAdapter.notifyDataSetChanged();
				mSearchTask = new NetWorkTask();
				mSearchTask.execute(SearchActivity.this,
						NetworkUtil.GET_MEDIA_SEARCH_RESULT_TAG,
						mSearchUrl+"&page="+mCurrentPage+"&pagesize="+mPageSize);
			} else {
				showShortToast(R.string.net_outage_tip);
			}
		} else {
			showShortToast(R.string.load_data_done);// 没有更多数据
		}
	}
}
