/*
 * Shows the saved watch history from PlayerHistoryDao in a list, and lets the user either open an
 * entry in WebPlayerActivity or switch to a delete mode where taps and long presses mark entries.
 * The adapter holds the selection state: its delete flag, the list it shows and the list of marked
 * entries. The activity reads and changes that state and calls notifyDataSetChanged after each
 * change. The delete icon enters or leaves delete mode, or, once entries are marked, asks for
 * confirmation, deletes them through the DAO and reloads the whole list. Back and the left title
 * button first leave delete mode and close the screen only when it is off.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.PlayerHistoryAdapter;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

import java.util.List;

public class PlayerHistoryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IBindData,AdapterView.OnItemLongClickListener {
	private ListView mPlayerHistoryLv;
	private LinearLayout mEmptyLinearLayout;
	private ImageButton mLeftImageBtn;
	private TextView mWatchHistroyTitleTv;
	private ImageView mDeleteImageBtn;
	/**
	 * Title bar for delete mode; changeDelteState shows it in place of the history title when an
	 * entry is first marked.
	 */
	private RelativeLayout mDeleteTitleLayout;

	/**
	 * Entries as last read from the DAO, replaced by a fresh query after each confirmed delete.
	 */
	private List<PlayerMediaInfo> mPlayerMediaInfos;
	/**
	 * Stays null when the history is empty at start, which is why the click and key handlers check
	 * it before use.
	 */
	private PlayerHistoryAdapter mPlayerHistoryAdapter;
	private PlayerHistoryDao mPlayerHistoryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_history);
		// initView must run first because addListener and initData both use the views it looks up.
		initView();
		addListener();
		initData();
	}

	private void initView() {
		mPlayerHistoryLv = (ListView) findViewById(R.id.player_history_lv);
		mEmptyLinearLayout = (LinearLayout) findViewById(R.id.player_history_empty_lv);
		mLeftImageBtn = (ImageButton) findViewById(R.id.set_left_button);
		mWatchHistroyTitleTv = (TextView) findViewById(R.id.set_comment_title);
		mWatchHistroyTitleTv.setText(R.string.watch_history);
		mDeleteImageBtn = (ImageView) findViewById(R.id.deleteicon);
		// Hidden until initData finds at least one entry, so an empty history offers no delete
		// action.
		mDeleteImageBtn.setVisibility(View.GONE);
		mDeleteTitleLayout = (RelativeLayout) findViewById(R.id.userselectdeleteitem);
	}

	private void addListener() {
		mDeleteImageBtn.setOnClickListener(this);
		mLeftImageBtn.setOnClickListener(this);
		mPlayerHistoryLv.setOnItemClickListener(this);
		mPlayerHistoryLv.setOnItemLongClickListener(this);
		mDeleteTitleLayout.setOnClickListener(this);
	}

	private void initData() {
		mPlayerHistoryDao = PlayerHistoryDao.getInstance(this);
		mPlayerMediaInfos = mPlayerHistoryDao.queryAllPlayerMediaInfos();
		// On a null or empty list no adapter is created: the empty layout stays visible and the
		// delete icon stays hidden.
		if (mPlayerMediaInfos != null && mPlayerMediaInfos.size() > 0) {
			mEmptyLinearLayout.setVisibility(View.GONE);
			mDeleteImageBtn.setVisibility(View.VISIBLE);
			mPlayerHistoryAdapter = new PlayerHistoryAdapter(this,
					mPlayerMediaInfos);
			mPlayerHistoryLv.setAdapter(mPlayerHistoryAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In delete mode the left button clears the marked entries and leaves delete mode instead
		// of closing; only outside delete mode does it finish with the right-slide animation.
		case R.id.set_left_button:
			if (mPlayerHistoryAdapter != null
					&& mPlayerHistoryAdapter.isDeleteState()) {
				mPlayerHistoryAdapter.cancleDelteItems();
				mPlayerHistoryAdapter.setDeleteState(false);
				mPlayerHistoryAdapter.notifyDataSetChanged();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.deleteicon:
			delteSelectItem();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the left button, and both branches return true so the system never
		// handles back here.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& mPlayerHistoryAdapter != null
				&& mPlayerHistoryAdapter.isDeleteState()) {
			mPlayerHistoryAdapter.cancleDelteItems();
			mPlayerHistoryAdapter.setDeleteState(false);
			mPlayerHistoryAdapter.notifyDataSetChanged();
			return true;
		}else if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
		
	}

	/**
	 * Three cases: with marked entries, ask to delete them; in delete mode with nothing marked,
	 * leave delete mode; otherwise enter it. Nothing happens while the adapter is null.
	 */
	private void delteSelectItem() {
		if (mPlayerHistoryAdapter != null) {
			if (mPlayerHistoryAdapter.hasDeleteItem()) {
				deleTipDialog(mPlayerHistoryAdapter.getmDeletePlayerMediaInfos());
			} else if(mPlayerHistoryAdapter.isDeleteState()){
				mPlayerHistoryAdapter.setDeleteState(false);
				mPlayerHistoryAdapter.notifyDataSetChanged();
			}else{
				mPlayerHistoryAdapter.setDeleteState(true);
				mPlayerHistoryAdapter.notifyDataSetChanged();
			}
		}
	}

	private void deleTipDialog(
			final List<PlayerMediaInfo> deletePlayerMediaIds) {
		// A null or empty list shows no dialog.
		if (deletePlayerMediaIds != null && deletePlayerMediaIds.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.tip));
			StringBuilder sb = new StringBuilder();
			// The message puts the count between two strings, so 3 marked entries give delete_up,
			// then "3", then delete_below.
			sb.append(getResources().getString(R.string.delete_up))
					.append(deletePlayerMediaIds.size())
					.append(getResources().getString(R.string.delete_below));
			builder.setMessage(sb.toString());

			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After deleting, the list is queried again from the DAO, so the
							// screen shows what is stored rather than a locally edited copy.
							mPlayerHistoryDao
									.deletePlayerHistory(deletePlayerMediaIds);
							mPlayerMediaInfos = mPlayerHistoryDao
									.queryAllPlayerMediaInfos();
							// Entries remain: hand the new list to the adapter, clear the marks
							// and leave delete mode.
							if (mPlayerMediaInfos != null
									&& mPlayerMediaInfos.size() > 0) {
								if (mEmptyLinearLayout.isShown()) {
									mEmptyLinearLayout.setVisibility(View.GONE);
								}
								mPlayerHistoryAdapter
										.setmPlayerHistoryInfos(mPlayerMediaInfos);
								mPlayerHistoryAdapter.cancleDelteItems();
								mPlayerHistoryAdapter.setDeleteState(false);
								mPlayerHistoryAdapter.notifyDataSetChanged();
							} else {
								//Deletall history
								if(!mEmptyLinearLayout.isShown()){
									// Everything was deleted: the empty layout is shown and the
									// delete icon hidden. The isShown check keeps this from
									// running again once the empty view is up.
									mPlayerHistoryAdapter
									.getmDeletePlayerMediaInfos().clear();
									mPlayerHistoryAdapter.setmPlayerHistoryInfos(mPlayerMediaInfos);
									mPlayerHistoryAdapter.setDeleteState(false);
									mPlayerHistoryAdapter.notifyDataSetChanged();
									mPlayerHistoryAdapter.changeDeleteTitle();
									mEmptyLinearLayout.setVisibility(View.VISIBLE);
									mDeleteImageBtn.setVisibility(View.GONE);
								}
								
							}
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is taken from the list itself.
		PlayerHistoryAdapter adapter = (PlayerHistoryAdapter) parent
				.getAdapter();
		// In delete mode a tap toggles the entry's mark instead of playing it.
		if (adapter.isDeleteState()) {
			changeDelteState(position, adapter);
		} else {
			// Playback needs a network; the whole PlayerMediaInfo travels to WebPlayerActivity as
			// the "play_media_info" extra.
			if (NetworkUtil.isNetworkAvailable(this)) {
				PlayerMediaInfo mPlayerMediaInfo = (PlayerMediaInfo) parent
						.getAdapter().getItem(position);
				Intent playIntent = new Intent(this, WebPlayerActivity.class);
				playIntent.putExtra("play_media_info", mPlayerMediaInfo);
				startActivity(playIntent);
			} else {
				showShortToast(R.string.net_outage_tip);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		PlayerHistoryAdapter adapter = (PlayerHistoryAdapter) parent
				.getAdapter();
		// A long press toggles the mark and turns delete mode on; returning true consumes the
		// press so no item click follows.
		changeDelteState(position, adapter);

		return true;
	}

	/**
	 * Flips the userSelectionDelete flag of the entry at position, adds it to or removes it from
	 * the adapter's marked list, and keeps delete mode on. The first mark swaps the plain title
	 * for the delete title bar and highlights the delete icon.
	 */
	private void changeDelteState(int position,
			PlayerHistoryAdapter adapter) {
		List<PlayerMediaInfo> mPlayerHistoryInfos = adapter
				.getmPlayerHistoryInfos();
		List<PlayerMediaInfo> deleteInfos = adapter
				.getmDeletePlayerMediaInfos();
		if (mPlayerHistoryInfos != null && mPlayerHistoryInfos.size() > 0) {
			PlayerMediaInfo mPlayerMediaInfo = mPlayerHistoryInfos
					.get(position);
			// The entry is removed here and put back at the same index before the adapter is
			// refreshed, so tapping position 2 twice marks and then unmarks it without changing
			// the order.
			mPlayerHistoryInfos.remove(position);
			if (mPlayerMediaInfo.isUserSelectionDelete()) {
				mPlayerMediaInfo.setUserSelectionDelete(false);
				if (deleteInfos != null
						&& deleteInfos.size() > 0) {
					if (deleteInfos.contains(mPlayerMediaInfo)) {
						deleteInfos.remove(mPlayerMediaInfo);
					}
				}
			} else {
				if (mWatchHistroyTitleTv.isShown()) {
					mWatchHistroyTitleTv.setVisibility(View.GONE);
				}
				if (!mDeleteTitleLayout.isShown()) {
					mDeleteTitleLayout.setVisibility(View.VISIBLE);
				}
				deleteInfos.add(mPlayerMediaInfo);
				mPlayerMediaInfo.setUserSelectionDelete(true);
				mDeleteImageBtn
						.setBackgroundResource(R.drawable.deleteicon_highlight_selector);
			}
			// Called after the marked list changes, so the delete title reflects the new
			// selection.
			adapter.changeDeleteTitle();
			mPlayerHistoryInfos.add(position, mPlayerMediaInfo);
			// Delete mode stays on even when the last mark is removed; leaving it takes the delete
			// icon, back or the left button.
			adapter.setDeleteState(true);
			adapter.setmPlayerHistoryInfos(mPlayerHistoryInfos);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles only the media detail reply: closes the progress dialog and opens MediaActivity with
	 * the MediaPageInfo as "mediainfo", or shows a failure toast when the reply is null.
	 */
	@Override
	public void bindData(int tag, final Object object) {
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
				showShortToast(R.string.request_data_fail);
			}
			break;
		default:
			break;
		}

	}

}
