/*
 * Manages the user's subscriptions: thin wrappers over SubscribeDao for lookups, inserts, updates,
 * deletes and per-item update flags, plus the batch-delete mode of the subscription list screen.
 * Delete-mode state lives in the SubscribeAdapter (checked list, delete count, delete flag,
 * select-all flag); the methods here change those fields, then call setDeleteTitle and
 * notifyDataSetChanged so the list redraws. A delete flows from deleteStateChange to the deleteTip
 * confirmation dialog to DeleteTask, which removes checked rows from the database off the UI
 * thread, then reloads the list and resets delete state. initCheckTabPopWindow must run before
 * showDeletePopupWindow or cancelOrSelectAllItem, since both use the popup it creates.
 */
package com.obrilor.videointegrator.mobile.subscribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.SubscribeAdapter;
import com.obrilor.videointegrator.mobile.db.SubscribeDao;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;
import com.obrilor.videointegrator.mobile.ui.SubscribeActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;

public class SubscribeJob {
	private static final String TAG = SubscribeJob.class.getSimpleName();

	private Context mContext = null;
	private SubscribeDao mSubscribDao = null;
	public static final int CHECK_UPDATE_NUMBER = 50;
	public static final String HAVE_UPDATE = "yes";
	public static final String HAVE_NOT_UPDATE = "no";
	// 检查更新功能是否成功
	public static boolean CHECK_UPDATE_SUCCESS = false;
	//订阅检查是否有更新
	public static  boolean HAVE_SUBSCRIBE_UPDATE = false;
	// 全选或取消全选
	public TextView mCheckTabText = null;
	/**
	 * Stays null until initCheckTabPopWindow runs; showDeletePopupWindow and
	 * dismissDeletePopupWindow use it without a null check.
	 */
	private PopupWindow mCheckAllPopWindow = null;
	
	public SubscribeJob(Context context) {
		mContext = context;
		mSubscribDao = SubscribeDao.getInstance(context);
	}
	
	/**
	 * 添加数据到缓存
	 */
	public void addSubscribeToBuffer(SubscribeInfo info) {

	}

	/**
	 * 从缓存中删除一条数据
	 */
	public boolean deleteSubscribeFromBuffer(SubscribeInfo info) {
		return false;
	}

	/**
	 * 是否已经添加为订阅
	 */
	public boolean hasAddedSubscribe(String mid) {
		// A mid that StringUtil.isEmpty rejects gives false without querying the database.
		return StringUtil.isEmpty(mid) ? false : mSubscribDao.hasAdded(mid);
	}

	/**
	 * 从数据库中获取订阅数据
	 */
	public ArrayList<SubscribeInfo> getSubscribeListFromDB() {
		return mSubscribDao.findSubscribeInfos();
	}
	
	/*
	 * 更新数据库中的数据
	 */
	public  boolean updateSubscribeDB(SubscribeInfo info) {
		return info == null ? false : mSubscribDao.updateSubscribeData(info);
	}

	/**
	 * 添加数据到数据库
	 */
	public boolean addSubscribeToDB(SubscribeInfo info) {
		return info == null ? false : mSubscribDao.insertToDB(info);
	}

	/**
	 * 从数据库中删除一条数据
	 */
	public boolean deleteSubscribeFromDB(String mid) {
		return StringUtil.isEmpty(mid) ? false : mSubscribDao.deleteByMid(mid);
	}

	/**
	 * 从缓存中获取数据
	 */
	public ArrayList<SubscribeInfo> getSubscribeListFromBuffer() {
		return null;
	}

	// 长按是进行的操作
	public void longClickOperation(AdapterView<?> parent, int position) {
		long[] pattern = { 0, 20 };
		DeviceInfoUtil.vibrationEffect(mContext, pattern, -1);
		if (parent.getAdapter() != null
				&& parent.getAdapter() instanceof SubscribeAdapter) {
			SubscribeAdapter subscribeAdapter = (SubscribeAdapter) parent
					.getAdapter();
			ArrayList<Boolean> selectedList = subscribeAdapter.mCheckedList;
			// A row is counted only when it flips from unchecked to checked, so a long press on a
			// checked row keeps mDeleteCount equal to the number of true entries; position must be
			// a valid index into mCheckedList.
			if (selectedList != null && selectedList.size() > 0) {
				if (!selectedList.get(position)) {
					selectedList.set(position, true);
					subscribeAdapter.mDeleteCount++;
				}
			}
			// Delete mode is entered even when the checked list is empty, and the select-all flag
			// and title are then recomputed from the new state.
			subscribeAdapter.setmDeleteFlag(true);
			subscribeAdapter.updateDeleteAllFlag();
			subscribeAdapter.setDeleteTitle();
			subscribeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除数据
	 */
	private void deleteSubscribeOperation(SubscribeAdapter adapter) {
		if(adapter != null) {
			ArrayList<Boolean> selectStateList = adapter.mCheckedList;
			ArrayList<SubscribeInfo> subscribeList = adapter.getmSubscribeList();
			if (selectStateList != null && selectStateList.size() > 0
					&& subscribeList != null && subscribeList.size() > 0) {
				
				// Index i of the checked list is paired with index i of the subscription list, so
				// both lists must be in the same order and the subscription list at least as long.
				for(int i=0; i<selectStateList.size(); i++) {
					if(selectStateList.get(i)) {
						if(deleteSubscribeFromDB(subscribeList.get(i).getMid())) {
							// The count drops only when the DAO reports a successful delete, so
							// rows that failed stay counted.
							adapter.mDeleteCount--;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes run in doInBackground. The adapter goes in as params[0] and comes back as the
	 * result, so onPostExecute can give it the rows left, reset its checked state and redraw on
	 * the UI thread, where the list view reads the adapter.
	 */
	class DeleteTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			SubscribeAdapter subscribeAdapter = (SubscribeAdapter) params[0];
			//删除操作
			deleteSubscribeOperation(subscribeAdapter);
			return subscribeAdapter;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			SubscribeAdapter adapter = result instanceof SubscribeAdapter ? (SubscribeAdapter) result :null;
			if(adapter != null) {
				//更新UI数据
				adapter.setmSubscribeList(getSubscribeListFromDB());
				adapter.initCheckedList();
				initDeleteState(adapter);
			}
			//判断是否有背景
			if(mContext instanceof SubscribeActivity && adapter != null) {
				SubscribeActivity subscribeActivity = (SubscribeActivity)mContext;
				defaultBgDisplay(subscribeActivity, adapter.getmSubscribeList());
			}
		}
	}
	
	private void deleteTip(final SubscribeAdapter adapter) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.tip);
			// The count sits between the two strings, so with three rows checked the message reads
			// delete_up, then 3, then delete_below.
			builder.setMessage(mContext.getString(R.string.delete_up)+ adapter.mDeleteCount
					+ mContext.getString(R.string.delete_below));
			builder.setPositiveButton(mContext.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 确定
						    new DeleteTask().execute(adapter);
							// The task runs asynchronously, so the flag is cleared here before the
							// deletes finish; onPostExecute later resets the checked list and
							// count.
							adapter.setmDeleteFlag(false);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击删除按钮时的操作
	public void deleteStateChange(SubscribeAdapter adapter) {
		// A null or empty list makes the delete button do nothing, not even a redraw.
		if (adapter != null && adapter.getmSubscribeList() != null
				&& adapter.getmSubscribeList().size() > 0) {
			// Second press: with rows checked it asks for confirmation; with none it just leaves
			// delete mode. The redraw below runs right away, while the dialog may still be open.
			if (adapter.ismDeleteFlag()) {
				// 删除状态，需要删除提示
				if (adapter.mDeleteCount > 0) {
					// 进行删除提示
					deleteTip(adapter);
				} else {
					adapter.setmDeleteFlag(false);
				}
			} else {
				// 不是删除状态,进入删除状态
				adapter.setmDeleteFlag(true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 删除状态下的回退键处理
	public void backKeyOperation(Activity activity,
			SubscribeAdapter subscribeAdapter) {
		if (subscribeAdapter != null) {
			// In delete mode, Back only clears the selection and keeps the screen; otherwise it
			// closes the activity with a slide-right transition.
			if (subscribeAdapter.ismDeleteFlag()) {
				// 是一种删除状态,就初始化删除状态
				initDeleteState(subscribeAdapter);
			} else {
				// 关闭窗口
				subscribeAdapter.setmDeleteFlag(true);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}

	// 初始化删除状态时的数据
	private void initDeleteState(SubscribeAdapter adapter) {
		if (adapter != null) {
			adapter.setmDeleteFlag(false);
			// The select-all flag set to true means the next select-all tap checks every row; the
			// checked list and count are reset only when the list is non-empty, while the title
			// and redraw always happen.
			if (adapter.mCheckedList != null && adapter.mCheckedList.size() > 0) {
				for (int j = 0; j < adapter.mCheckedList.size(); j++) {
					adapter.mCheckedList.set(j, false);
				}
				adapter.mDeleteCount = 0;
				adapter.setDeleteAll(true);
			}
			adapter.setDeleteTitle();
			adapter.notifyDataSetChanged();
		}
	}

	// 初始化全选或取消全选
	public void initCheckTabPopWindow(View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View view = inflater.inflate(R.layout.user_checkall_tab, null);

		if (view != null) {
			// 232 by 77 is only the starting size; showDeletePopupWindow sets width and height
			// again before each show.
			mCheckAllPopWindow = new PopupWindow(view, 232, 77);
			mCheckAllPopWindow.setFocusable(true);
			// A non-null background lets this focusable PopupWindow close on an outside touch or
			// the Back key on older Android releases.
			mCheckAllPopWindow.setBackgroundDrawable(new BitmapDrawable());
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.check_tab_layout);
			mCheckTabText = (TextView) view.findViewById(R.id.user_checkall_tv);
			rl.setOnClickListener(listener);
		}
	}

	// 全选或取消全选显示的弹出窗口
	public void showDeletePopupWindow(View v, TextView tv) {
		// The popup takes the text view's measured width, which is 0 if the view has not been
		// measured yet.
		int textview_width = tv.getMeasuredWidth();
		int height = 77;
		int screenWidth = DeviceInfoUtil.getWidthPixels(mContext);
		// Height comes from screen-width bands: up to 320 gives 50, 481 to 720 gives 100, 721 to
		// 800 gives 103; anything else, such as 321 to 480, wider than 800 or a width of 0, keeps
		// 77. A 720-pixel screen gets 100, a 1080-pixel screen 77.
		if (screenWidth <= 320 && screenWidth > 0) {
			height = 50;
		} else if (screenWidth <= 720 && screenWidth > 480) {
			height = 100;
		} else if (screenWidth <= 800 && screenWidth > 720) {
			height = 103;
		}
		mCheckAllPopWindow.setWidth(textview_width);
		mCheckAllPopWindow.setHeight(height);
		mCheckAllPopWindow.showAsDropDown(v, 0, 0);
	}

	// 全选或者取消全选的判断
	public void cancelOrSelectAllItem(SubscribeAdapter mSubscribeAdapter) {
		if (mSubscribeAdapter.mCheckedList != null
				&& mSubscribeAdapter.mCheckedList.size() > 0) {
			// When isDeleteAll is true every row is checked and the count set to the row count, so
			// five rows give 5; the flag then flips so the next tap clears everything.
			if (mSubscribeAdapter.isDeleteAll()) {
				// 全选的处理
				for (int i = 0; i < mSubscribeAdapter.mCheckedList.size(); i++) {
					mSubscribeAdapter.mCheckedList.set(i, true);
				}
				mSubscribeAdapter.mDeleteCount = mSubscribeAdapter.mCheckedList
						.size();
				mSubscribeAdapter.setDeleteAll(false);
			} else {
				// 取消全选
				for (int i = 0; i < mSubscribeAdapter.mCheckedList.size(); i++) {
					mSubscribeAdapter.mCheckedList.set(i, false);
				}
				mSubscribeAdapter.mDeleteCount = 0;
				mSubscribeAdapter.setDeleteAll(true);
			}
		}
		mSubscribeAdapter.setDeleteTitle();
		mSubscribeAdapter.notifyDataSetChanged();
		// The popup closes after either branch, and also when the checked list is empty.
		dismissDeletePopupWindow();
	}

	// 关闭弹出窗口
	private void dismissDeletePopupWindow() {
		// Guards against dismissing a popup that is not showing.
		if (mCheckAllPopWindow.isShowing()) {
			mCheckAllPopWindow.dismiss();
		}
	}
	
	/*
	 * 设置相应频道的update_flag状态
	 */
	public boolean setItemUpdateFlag(String mid,String updateFlag)
	{
		// An empty mid gives false; otherwise the DAO's result is returned.
		return (StringUtil.isEmpty(mid) || StringUtil.isEmpty(mid)) ? false : mSubscribDao.setShowUpdateFlag(mid, updateFlag);
	}
	
	/*
	 * 设置默认背景显示
	 */
	public void defaultBgDisplay(SubscribeActivity subscribeActivity,ArrayList<SubscribeInfo> subscribeList){
		LinearLayout ll = (LinearLayout) subscribeActivity.findViewById(R.id.ll_default_bg);
		RelativeLayout rl = (RelativeLayout) subscribeActivity.findViewById(R.id.rl_subscribe);
		ImageView iv = (ImageView) subscribeActivity.findViewById(R.id.deleteicon);
		// A non-empty list hides the placeholder, uses a grey list background and shows the delete
		// icon; a null or empty list shows the placeholder on white and hides the delete icon.
		if(subscribeList != null && subscribeList.size() > 0){
			ll.setVisibility(View.GONE);
			rl.setBackgroundColor(0xffebebeb);
			iv.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.VISIBLE);
			rl.setBackgroundResource(R.color.white);
			iv.setVisibility(View.GONE);
		}
	}
}
