/*
 * Builds MainActivity's left slide-out menu: a channel list whose first row is a local hot entry,
 * plus buttons for settings, subscriptions and watch history. The channel list is filled by a
 * network request whose answer arrives in bindData and is appended after the hot entry. Taps on
 * channel rows, and section-title taps passed on from HotChannel through onChangeView(Integer),
 * are reported to the registered OnChangeViewListener. Row taps also keep the adapter's
 * highlighted row and HotChannel.misOnHotChannel in step.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.ChannelAdapter;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.HotChannelInfo;
import com.obrilor.videointegrator.mobile.domain.Navbar;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;

import java.util.ArrayList;

/**
 * the main left slider view
 */
public class LeftSliderMenu implements View.OnClickListener, AdapterView.OnItemClickListener,
		IBindData, HotChannel.OnHotChannelListener {
	public static final String TAG = "LeftSliderMenu";
	private MainActivity mContext;
	private View mDesktopView;
	private TextView mHistory;
	private TextView mSubscribe;
	private ListView mChannelListView;
	private TextView mSetView;
	private ChannelAdapter mAdapter;
	private String mHotText;
	private ArrayList<HotChannelInfo> mChannelInfos;// channel information
													// for left slider menu
	private OnChangeViewListener mChangeViewListener;
	/**
	 * Index in mChannelInfos of the highlighted row; 0 is the hot entry.
	 */
	private int mSelectPos = 0;// select position

	/**
	 * initData must run before initView, because setAdapter adds to the list that initData
	 * creates.
	 */
	public LeftSliderMenu(MainActivity context) {
		mContext = context;
		initData();
		initView();
		addListener();
	}

	private void addListener() {
		mSetView.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mSubscribe.setOnClickListener(this);
		mChannelListView.setOnItemClickListener(this);
	}

	private void getChannel() {
		String url = Urls.GET_CHANNEL_URL;
		// The answer comes back through bindData under GET_CHANNEL_TAG.
		new NetWorkTask().execute(this, NetworkUtil.GET_CHANNEL_TAG, url);
	}

	/**
	 * send setActivity view and do the start activity
	 */
	private void gotoSetActivity() {
		Intent intent = new Intent(mContext, SetActivity.class);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * send data to subscribeActivity
	 */
	private void gotoSubscribeActivity() {
		Intent intent = new Intent(mContext, SubscribeActivity.class);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * initialize data
	 */
	private void initData() {
		mHotText = mContext.getString(R.string.hot);
		mChannelInfos = new ArrayList<HotChannelInfo>();
		// The hot page is marked as shown from the start, so auto-scroll may advance the gallery.
		HotChannel.misOnHotChannel = true;
	}

	/**
	 * initialize view
	 */
	private void initView() {
		mDesktopView = LayoutInflater.from(mContext).inflate(
				R.layout.left_slider_layout, null);
		// The menu view is made as wide as the display.
		int w = mContext.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
		mDesktopView.setLayoutParams(lp);
		mChannelListView = (ListView) mDesktopView
				.findViewById(R.id.channel_listview);
		mHistory = (TextView) mDesktopView.findViewById(R.id.watch_history);
		mSetView = (TextView) mDesktopView.findViewById(R.id.set_view);
		mSubscribe = (TextView) mDesktopView.findViewById(R.id.subscribe);
		setAdapter();
	}

	/**
	 * update the view if get the data from network
	 * 
	 * @param object
	 */
	private void updataListView(Object object) {
		if (object != null) {
			ArrayList<HotChannelInfo> channelInfos = ((Navbar) object).getList();
			// Network channels are appended after the hot entry at index 0.
			mChannelInfos.addAll(channelInfos);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void bindData(int action, Object object) {
		LogUtil.i(TAG, "tag=" + action);
		switch (action) {
		case NetworkUtil.GET_CHANNEL_TAG:
			updataListView(object);
			break;
		default:
			break;
		}
	}

	/**
	 * send network channel request
	 */
	public void getIfChannelNull() {
		// A size of 1 means only the local hot entry exists and the channel list has not arrived;
		// it is then requested again if a network exists.
		if (mChannelInfos.size() <= 1) {
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				getChannel();
			}
		}
	}

	/**
	 * get the left slider view
	 * 
	 * @return
	 */
	public View getView() {
		return mDesktopView;
	}

	public void notifyBgChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Finds the channel whose id matches a section title tapped in HotChannel, reports it and
	 * moves the highlight; for example id 5 found at index 3 sets mSelectPos to 3.
	 */
	public void onChangeView(Integer key) {
		if (mChannelInfos != null) {
			for (int i = 0; i < mChannelInfos.size(); i++) {
				HotChannelInfo hotChannelInfo = mChannelInfos.get(i);
				if (hotChannelInfo.getChannel_id() == key.intValue()) {
					mChangeViewListener.onChangeView(hotChannelInfo);
					if (mSelectPos != i) {
						mAdapter.setSelectPos(i);
						mAdapter.notifyDataSetChanged();
						mSelectPos = i;
					}
				}
			}
		}
	}

	public void onClick(View view) {
		// Menu items respond only while the menu is open.
		if(mContext.getScreenState() == FlipperLayout.SCREEN_STATE_OPEN){
			switch (view.getId()) {
			case R.id.set_view:
				gotoSetActivity();
				break;
			case R.id.subscribe:
				gotoSubscribeActivity();
				break;
			case R.id.watch_history:
				final Intent intent = new Intent(mContext, PlayerHistoryActivity.class);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View arg1, int key, long arg3) {

		HotChannelInfo hotChannelInfo = (HotChannelInfo) parent.getAdapter()
				.getItem(key);
		// The hot entry is recognised by its display name; choosing it reports key 2, while any
		// other row reports its channel and clears misOnHotChannel, which pauses gallery
		// auto-scroll.
		if (hotChannelInfo.getName().equals(mHotText)) {
			mChangeViewListener.onChangeView(2);
			HotChannel.misOnHotChannel = true;
		} else {
			mChangeViewListener.onChangeView(hotChannelInfo);
			HotChannel.misOnHotChannel = false;
		}

		// The adapter is redrawn only when the highlighted row changes.
		if (mSelectPos != key) {
			mAdapter.setSelectPos(key);
			mAdapter.notifyDataSetChanged();
			mSelectPos = key;
		}

	}

	/**
	 * Seeds the list with the local hot entry at index 0 before the network list arrives, then
	 * requests the channels.
	 */
	public void setAdapter() {
		HotChannelInfo hotChannelInfo = new HotChannelInfo();
		hotChannelInfo.setName(mContext.getString(R.string.hot));
		mChannelInfos.add(hotChannelInfo);
		mAdapter = new ChannelAdapter(mContext, mChannelInfos);
		mChannelListView.setAdapter(mAdapter);
		getChannel();
	}

	public void setOnChangeViewListener(OnChangeViewListener listener) {
		mChangeViewListener = listener;
	}

	/**
	 * The int form is called only for the hot entry, with key 2, and the HotChannelInfo form for
	 * channels from the network list.
	 */
	public interface OnChangeViewListener {
		public void onChangeView(int key);

		public void onChangeView(HotChannelInfo info);
	}
}
