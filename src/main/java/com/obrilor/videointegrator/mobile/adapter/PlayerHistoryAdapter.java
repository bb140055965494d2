/*
 * Shows the user's watch history and runs a multi-select delete mode. Besides the rows, it drives
 * title-bar views of the hosting activity, found by id in initView, and a check-all popup. One
 * click listener dispatches on view id for the row's more icon, the row's delete toggle, the
 * selection bar and the popup. Selection is kept twice, as a flag on each PlayerMediaInfo and as
 * entries in mDeletePlayerMediaInfos; allDelteItems, cancleDelteItems and the toggle handler each
 * update both before changeDeleteTitle refreshes the count.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.ui.PlayerHistoryActivity;
import com.obrilor.videointegrator.mobile.util.DateUtil;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * User watch history video list Adapter
 * 
 */
public class PlayerHistoryAdapter extends BaseAdapter {

	private List<PlayerMediaInfo> mPlayerHistoryInfos;
	private LayoutInflater mInflater;
	/**
	 * Whether rows show delete toggles instead of the more icon; it changes only through
	 * setDeleteState, and rows follow it on their next redraw.
	 */
	private boolean isDeleteState = false;
	private boolean isAllDeleteItem = false;
	private PopupWindow mCheckAllPopWindow;
	private RelativeLayout mDeleteTitleLayout;
	private TextView mUserDeleteContent, mWatchHistroyTitleTv, mCheckAllText;
	private ImageView mDeleteImageBtn;

	private PlayerHistoryActivity mActivity;
	/**
	 * Holds the selected PlayerMediaInfo objects. contains and remove depend on their equality.
	 * The size of this list is the count shown in the title.
	 */
	private List<PlayerMediaInfo> mDeletePlayerMediaInfos;

	public PlayerHistoryAdapter(final PlayerHistoryActivity context,
			List<PlayerMediaInfo> infos) {
		mActivity = context;
		mPlayerHistoryInfos = infos;
		mInflater = LayoutInflater.from(mActivity);
		mDeletePlayerMediaInfos = new ArrayList<PlayerMediaInfo>();

		initView();

	}

	/**
	 * Finds views of the hosting activity, so the activity must already have set a layout
	 * containing these ids; the title layout is dereferenced at once. mOnClickListener is already
	 * set here because field initializers run before the constructor body.
	 */
	private void initView() {
		mWatchHistroyTitleTv = (TextView) mActivity
				.findViewById(R.id.set_comment_title);
		mDeleteImageBtn = (ImageView) mActivity.findViewById(R.id.deleteicon);
		mDeleteTitleLayout = (RelativeLayout) mActivity
				.findViewById(R.id.userselectdeleteitem);
		mUserDeleteContent = (TextView) mActivity.findViewById(R.id.deletecount);

		mDeleteTitleLayout.setOnClickListener(mOnClickListener);

		// check all layout
		View checkAllView = mInflater.inflate(R.layout.user_checkall_tab, null);
		mCheckAllPopWindow = new PopupWindow(checkAllView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCheckAllPopWindow.setFocusable(true);
		mCheckAllPopWindow.setBackgroundDrawable(new BitmapDrawable());
		RelativeLayout checkLayout = (RelativeLayout) checkAllView
				.findViewById(R.id.check_tab_layout);
		mCheckAllText = (TextView) checkAllView
				.findViewById(R.id.user_checkall_tv);
		checkLayout.setOnClickListener(mOnClickListener);
	}

	@Override
	public int getCount() {
		return mPlayerHistoryInfos != null ? mPlayerHistoryInfos.size() : 0;
	}

	/**
	 * Marks every entry selected; contains keeps an already picked entry from being added twice,
	 * so 5 entries with 2 already picked end with 5 selected.
	 */
	public void allDelteItems() {
		setAllDeleteItem(true);
		mDeleteImageBtn
				.setBackgroundResource(R.drawable.deleteicon_highlight_selector);
		if (mPlayerHistoryInfos != null && mPlayerHistoryInfos.size() > 0) {
			for (int i = 0; i < mPlayerHistoryInfos.size(); i++) {
				final PlayerMediaInfo playerMediaInfo = mPlayerHistoryInfos
						.get(i);
				playerMediaInfo.setUserSelectionDelete(true);
				if (mDeletePlayerMediaInfos != null
						&& !mDeletePlayerMediaInfos.contains(playerMediaInfo)) {
					mDeletePlayerMediaInfos.add(playerMediaInfo);
				}
			}
		}
		changeDeleteTitle();
	}

	/**
	 * With the list and every flag cleared, changeDeleteTitle then restores the plain title and
	 * hides the selection bar.
	 */
	public void cancleDelteItems() {
		if (mDeletePlayerMediaInfos != null && mDeletePlayerMediaInfos.size() > 0) {
			mDeletePlayerMediaInfos.clear();
		}
		setAllDeleteItem(false);
		mDeleteImageBtn
				.setBackgroundResource(R.drawable.deleteicon_normal_selector);
		if (mPlayerHistoryInfos != null && mPlayerHistoryInfos.size() > 0) {
			for (int i = 0; i < mPlayerHistoryInfos.size(); i++) {
				mPlayerHistoryInfos.get(i).setUserSelectionDelete(false);
			}
		}
		changeDeleteTitle();
	}

	/**
	 * With 3 selected, the text is selected_up + " 3 " + selected_below; with none, it undoes what
	 * the toggle handler showed: normal icon, plain title, hidden selection bar.
	 */
	public void changeDeleteTitle() {
		if (mDeletePlayerMediaInfos != null && mDeletePlayerMediaInfos.size() > 0) {
			final String selected_up = mActivity
					.getString(R.string.selected_up);
			final String selected_below = mActivity
					.getString(R.string.selected_below);
			final String str = selected_up + " "
					+ mDeletePlayerMediaInfos.size() + " " + selected_below;
			mUserDeleteContent.setText(str);
		} else {
			mUserDeleteContent.setText("");
			mDeleteImageBtn
					.setBackgroundResource(R.drawable.deleteicon_normal_selector);
			mWatchHistroyTitleTv
					.setVisibility(View.VISIBLE);
			mDeleteTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public Object getItem(int position) {
		return mPlayerHistoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView mediaName;
		TextView mediaWatchTimeTv;
		ImageView medidaMoreIcon;
		ToggleButton deleteButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.player_history_item, null);
			holder.mediaName = (TextView) convertView
					.findViewById(R.id.player_history_item_video_name);
			holder.mediaWatchTimeTv = (TextView) convertView
					.findViewById(R.id.player_history_item_playtime);
			holder.medidaMoreIcon = (ImageView) convertView
					.findViewById(R.id.player_history_item_more);
			holder.deleteButton = (ToggleButton) convertView
					.findViewById(R.id.player_history_item_delete_check);
			holder.deleteButton.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mPlayerHistoryInfos != null && mPlayerHistoryInfos.size() > 0) {
			final PlayerMediaInfo info = mPlayerHistoryInfos
					.get(position);
			holder.mediaName.setText(info.getMediaName());

			// The more icon and the delete toggle both carry the row's PlayerMediaInfo as their
			// tag, which is how the shared listener knows which entry was clicked.
			holder.medidaMoreIcon.setOnClickListener(mOnClickListener);
			holder.medidaMoreIcon.setTag(info);

			if (isDeleteState) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.medidaMoreIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.medidaMoreIcon.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}
			// The checked state comes from the entry's flag, not the view, so a recycled toggle
			// shows its new entry's selection.
			holder.deleteButton.setChecked(info.isUserSelectionDelete());
			holder.deleteButton.setTag(info);
			holder.deleteButton.setOnClickListener(mOnClickListener);

			String watchTime;
			final long diffres = System.currentTimeMillis()
					- info.getPlayTimestamp();

			// 1000*60*60*24 is 86,400,000 ms, one day: a play two hours ago gets relative text,
			// while one two days ago, or a timestamp later than now, gets the absolute date.
			if (diffres < 1000 * 60 * 60 * 24 && diffres >= 0) {
				watchTime = DateUtil.relative(mActivity, diffres);
			} else {
				watchTime = DateUtil.absolute(info.getPlayTimestamp());
			}

			// For the first two channel names, the serial name becomes an episode label, e.g.
			// serial "5" gives "第5集 | " plus the time. For the third name, the serial name is
			// shown as is. Otherwise, including an empty channel name, the channel name leads.
			final String channelName = info.getChannelName();
			if (!StringUtil.isEmpty(channelName)) {
				if (!StringUtil.isEmpty(info.getSerialName()) && (channelName.equals("电视剧") || 
						channelName.equals("动漫"))) {
					holder.mediaWatchTimeTv.setText("第" + info.getSerialName()
							+ "集 | " + watchTime);
				} else if (!StringUtil.isEmpty(info.getSerialName())
						&& (channelName.equals("综艺"))) {
					holder.mediaWatchTimeTv.setText(info.getSerialName() + " | "
							+ watchTime);
				} else {
					holder.mediaWatchTimeTv.setText(info.getChannelName()
							+ " | " + watchTime);
				}
			} else {
				holder.mediaWatchTimeTv.setText(info.getChannelName() + " | "
						+ watchTime);
			}
		}
		return convertView;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Object obj = v.getTag();
			switch (v.getId()) {
			case R.id.player_history_item_more:
				if (obj != null) {
					// Shows a progress dialog and starts a NetWorkTask with GET_MEDIA_MSG_TAG and
					// the media URL plus the base request parameters; without a network, only a
					// toast appears.
					if (NetworkUtil.isNetworkAvailable(mActivity)) {
						final PlayerMediaInfo info = (PlayerMediaInfo) obj;
						mActivity.showProgressDialog();
						new NetWorkTask().execute(mActivity,
								NetworkUtil.GET_MEDIA_MSG_TAG, info.getMediaUrl()
										+ DeviceInfoUtil
												.requestInterfaceBaseParam());
					} else {
						mActivity.showShortToast(R.string.net_outage_tip);
					}

				}
				break;
			case R.id.player_history_item_delete_check:
				if (obj != null) {
					final ToggleButton toggleButton = (ToggleButton) v;
					final PlayerMediaInfo info = (PlayerMediaInfo) obj;
					// Deselecting drops the entry from the selection list; selecting swaps the
					// plain title for the selection bar and highlights the delete icon before
					// adding the entry.
					if (info.isUserSelectionDelete()) {
						info.setUserSelectionDelete(false);
						toggleButton.setChecked(false);
						if (mDeletePlayerMediaInfos != null
								&& mDeletePlayerMediaInfos.size() > 0
								&& mDeletePlayerMediaInfos.contains(info)) {
							mDeletePlayerMediaInfos.remove(info);
						}

					} else {
						info.setUserSelectionDelete(true);
						toggleButton.setChecked(true);
						if (mWatchHistroyTitleTv.isShown()) {
							mWatchHistroyTitleTv
									.setVisibility(View.GONE);
						}
						if (!mDeleteTitleLayout.isShown()) {
							mDeleteTitleLayout.setVisibility(View.VISIBLE);
						}
						mDeleteImageBtn
								.setBackgroundResource(R.drawable.deleteicon_highlight_selector);
						mDeletePlayerMediaInfos.add(info);
					}
					changeDeleteTitle();
				}

				break;
			case R.id.userselectdeleteitem:

				if (!mCheckAllPopWindow.isShowing()) {
					showDeletePopupWindow();
				}

				break;
			case R.id.check_tab_layout:

				// Acts only in delete mode: if every entry is selected it clears the selection,
				// otherwise it selects all, then redraws so the toggles follow their flags.
				if (isDeleteState()) {
					boolean isAllItems = isAllDeleteItem();
					if (isAllItems) {
						cancleDelteItems();
						notifyDataSetChanged();
					} else {
						allDelteItems();
						notifyDataSetChanged();
					}
					mCheckAllPopWindow.dismiss();
				}

				break;

			}
		}

	};

	public List<PlayerMediaInfo> getmDeletePlayerMediaInfos() {
		return mDeletePlayerMediaInfos;
	}

	public List<PlayerMediaInfo> getmPlayerHistoryInfos() {
		return mPlayerHistoryInfos;
	}

	public boolean hasDeleteItem() {
		if (mDeletePlayerMediaInfos != null && mDeletePlayerMediaInfos.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compares counts only, so equal sizes, including 0 and 0 on an empty history, count as all
	 * selected.
	 */
	public boolean isAllDeleteItem() {
		if (mDeletePlayerMediaInfos != null && (mPlayerHistoryInfos != null)
				&& (mPlayerHistoryInfos.size() == mDeletePlayerMediaInfos.size())) {
			setAllDeleteItem(true);
		} else {
			setAllDeleteItem(false);
		}
		return isAllDeleteItem;
	}

	public boolean isDeleteState() {
		return isDeleteState;
	}

	public void setAllDeleteItem(boolean isAllDeleteItem) {
		this.isAllDeleteItem = isAllDeleteItem;
	}

	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	public void setmPlayerHistoryInfos(List<PlayerMediaInfo> mPlayerHistoryInfos) {
		this.mPlayerHistoryInfos = mPlayerHistoryInfos;
	}

	/**
	 * The popup matches the width of the count text and takes its height from the screen width:
	 * 320 px gives 50, 600 px gives 100 and 800 px gives 103, while 480 px or anything above 800
	 * keeps 77.
	 */
	public void showDeletePopupWindow() {

		final int userDeleteContentWidth = mUserDeleteContent.getMeasuredWidth();
		int height = 77;
		final int width = DeviceInfoUtil.getWidthPixels(mActivity);
		if (width <= 320 && width > 0) {
			height = 50;
		} else if (width <= 720 && width > 480) {
			height = 100;
		} else if (width <= 800 && width > 720) {
			height = 103;
		}
		mCheckAllPopWindow.setWidth(userDeleteContentWidth);
		mCheckAllPopWindow.setHeight(height);
		// The label offers the opposite of the current state: cancel-all when everything is
		// selected, check-all otherwise.
		if (isAllDeleteItem()) {
			mCheckAllText.setText(R.string.cancle_all);
		} else {
			mCheckAllText.setText(R.string.check_all);
		}

		mCheckAllPopWindow.showAsDropDown(mUserDeleteContent, 0, 0);
	}

}
