/*
 * Drives the subscription list and its delete mode. Rows show the media name, type, latest episode
 * and a new-update icon; in delete mode each row also shows a toggle whose state is kept by
 * position in mCheckedList. Clicking a toggle adjusts mDeleteCount, recomputes isDeleteAll and
 * redraws header views that belong to the activity, showing either the plain title or the selected
 * count. Callers switch modes through setmDeleteFlag, reset selections with initCheckedList and
 * read the public fields directly.
 */
package com.obrilor.videointegrator.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;
import com.obrilor.videointegrator.mobile.subscribe.SubscribeJob;
import com.obrilor.videointegrator.mobile.ui.SubscribeActivity;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;

public class SubscribeAdapter extends BaseAdapter {

    private SubscribeActivity mContext = null;
    private ArrayList<SubscribeInfo> mSubscribeList = null;

    /**
     * One Boolean per row position; true marks the row as selected for deletion.
     */
    public ArrayList<Boolean> mCheckedList = null;

    /**
     * Read by updateViewItem on every bind, so a mode change shows only after the list is redrawn.
     */
    private boolean mDeleteFlag = false;

    /**
     * The number of toggles switched on through DeleteListener; setDeleteTitle chooses the header
     * from this value.
     */
    public int mDeleteCount = 0;

    private RelativeLayout mDeleteTitleLayout = null;
    private TextView mDeleteTitle = null;
    protected ImageView mDeletIcon = null;
    public TextView mUserDeleteContent = null;
    /**
     * Set by updateDeleteAllFlag: false when the selected count equals the row count, true
     * otherwise.
     */
    private boolean isDeleteAll = false;
    private String mMovieType;

    public SubscribeAdapter(SubscribeActivity context, ArrayList<SubscribeInfo> subscribeList) {
        mContext = context;
        mSubscribeList = subscribeList;
        // These header views are looked up on the activity, so the activity must already have set
        // a content view containing these ids; findViewById returns null otherwise.
        mDeleteTitle = (TextView) mContext.findViewById(R.id.set_comment_title);
        mDeleteTitleLayout = (RelativeLayout) mContext.findViewById(R.id.userselectdeleteitem);
        mDeletIcon = (ImageView) mContext.findViewById(R.id.deleteicon);
        mUserDeleteContent = (TextView) mContext.findViewById(R.id.deletecount);
        // A localised type label compared in updateIconDisplay to leave out the episode suffix for
        // movies.
        mMovieType = mContext.getString(R.string.movie);

        initCheckedList();
    }

    @Override
    public int getCount() {
        int size = 0;

        if (mSubscribeList != null) {
            size = mSubscribeList.size();
        }

        return size;
    }

    @Override
    public Object getItem(int position) {
        return mSubscribeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subscribe, null);

            holder = new ViewHolder();
            holder.mediaName = (TextView) convertView.findViewById(R.id.tv_medianame);
            holder.mediaType = (TextView) convertView.findViewById(R.id.tv_mediatype);
            holder.latestEpisode = (TextView) convertView.findViewById(R.id.tv_latestepisode);
            holder.deleteButton = (ToggleButton) convertView.findViewById(R.id.btn_delete);
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_subscribe);
            holder.updateIcon = (ImageView) convertView.findViewById(R.id.iv_new_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind so that a recycled row's toggle reports the
        // position it shows now, not the one it was created for.
        holder.deleteButton.setOnClickListener(new DeleteListener(position));

        updateViewItem(holder, position);

        return convertView;
    }

    class ViewHolder {
        TextView mediaName;
        TextView mediaType;
        TextView latestEpisode;
        ImageView updateIcon;
        ToggleButton deleteButton;
        RelativeLayout backgroundLayout;
    }

    /**
     * 
     * @Descricption:更新框在编辑/非编辑状态之间的切换
     */
    private void updateViewItem(ViewHolder holder, int position) {

        SubscribeInfo subscibeData = null;

        // A null or empty list leaves subscibeData null and the name and type text unchanged.
        if (mSubscribeList != null && mSubscribeList.size() > 0) {
            subscibeData = mSubscribeList.get(position);
            holder.mediaName.setText(subscibeData.getMediaName());
            holder.mediaType.setText(subscibeData.getMediaType());
        }

        if (mDeleteFlag) {// 处于删除状态时，更新框、按钮隐藏，checkbox显示，根据状态更新其状态
            holder.updateIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Pads mCheckedList with false so that position becomes a valid index. With size 3 and
            // position 5, num runs 2, 3 and 4 and adds three entries, giving size 6. From an empty
            // list it adds position + 1 entries.
            if (position >= mCheckedList.size()) {
                for (int num = mCheckedList.size() - 1; num < position; num++) {
                    mCheckedList.add(false);
                }
            }
            if (position < mCheckedList.size()) {
                // Restores the stored selection, because a recycled toggle otherwise keeps the
                // checked state of the row it showed before.
                holder.deleteButton.setChecked(mCheckedList.get(position));
            }
            holder.backgroundLayout.setBackgroundResource(R.drawable.video_listview_bg);
        } else {// 非删除状态，更新框、按钮如果满足条件则显示
            holder.deleteButton.setVisibility(View.GONE);
            holder.backgroundLayout.setBackgroundResource(R.drawable.download_folder_selector);
        }
        // Runs in both modes, so in delete mode the update icon hidden above is shown again when
        // the item has an update.
        updateIconDisplay(holder, subscibeData);
    }

    /**
     * 
     * @Descricption: 更新框显示的时机，判断其状态是否满足显示的条件
     */
    private void updateIconDisplay(ViewHolder holder, SubscribeInfo info) {
        String isShowNew = info.getIsShowUpdateIcon();
        String latesteps = info.getLatestEpisode();
        // The suffix appears only for non-movie types with a non-empty latest episode; for
        // example, an episode of "12" gives " | 12". The else branch clears text left by a
        // recycled row.
        if (!mMovieType.equals(info.getMediaType()) && !StringUtil.isEmpty(info.getLatestEpisode())) {
            holder.latestEpisode.setText(" | " + latesteps);
        } else {
            holder.latestEpisode.setText("");
        }

        // The new-update icon shows only for HAVE_UPDATE; null or any other value hides it.
        if (SubscribeJob.HAVE_UPDATE.equals(isShowNew)) {
            holder.updateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.updateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * Description: 删除选择框的点击监听，更新选中计数与标题
     */
    class DeleteListener implements View.OnClickListener {

        private int mPosition = 0;

        public DeleteListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            ToggleButton checkBox = (ToggleButton) v;
            // ToggleButton flips its state before calling onClick, so isChecked already holds the
            // new value.
            if (checkBox.isChecked()) {
                mDeleteCount++;
                // The count and the per-position flag change together, and their order here does
                // not matter.
                mCheckedList.set(mPosition, true);
            } else {
                mDeleteCount--;
                mCheckedList.set(mPosition, false);
            }
            // The all-selected flag is recomputed before the header redraw so that both reflect
            // the updated count.
            updateDeleteAllFlag();
            setDeleteTitle();
        }
    }

    public ArrayList<SubscribeInfo> getmSubscribeList() {
        return mSubscribeList;
    }

    /**
     * 
     * Description: 初始化选择框的集合
     */
    public void initCheckedList() {
        // Builds a new list instead of clearing the old one, all false and sized to the current
        // subscription list. mDeleteCount is left as it is.
        mCheckedList = new ArrayList<Boolean>();
        if (mSubscribeList != null && mSubscribeList.size() > 0) {
            for (int i = 0; i < mSubscribeList.size(); i++) {
                mCheckedList.add(false);
            }
        }
    }

    public boolean isDeleteAll() {
        return isDeleteAll;
    }

    /**
     * 
     * @Descricption 获取当前删除状态
     */
    public boolean ismDeleteFlag() {
        return mDeleteFlag;
    }

    public void setDeleteAll(boolean isDeleteAll) {
        this.isDeleteAll = isDeleteAll;
    }

    /**
     * 
     * @Descricption: 设置删除列表的title
     */
    public void setDeleteTitle() {
        // Zero shows the plain title and hides the count layout, a positive count shows the count
        // layout, and a negative count changes nothing.
        if (mDeleteCount == 0) {
            mDeleteTitle.setVisibility(View.VISIBLE);
            mDeleteTitleLayout.setVisibility(View.GONE);
            mDeletIcon.setBackgroundResource(R.drawable.deleteicon_normal_selector);
        } else if (mDeleteCount > 0) {
            showUserSelecedItem();
        }
    }

    /**
     * 
     * @Descricption:显示按下的删除的个数title
     */
    private void showUserSelecedItem() {
        mDeleteTitle.setVisibility(View.GONE);
        mDeleteTitleLayout.setVisibility(View.VISIBLE);
        // For a count of 3 this builds the selected_up text, a space, 3, a space, and the
        // selected_below text.
        String content = mContext.getString(R.string.selected_up) + " " + mDeleteCount + " "
                + mContext.getString(R.string.selected_below);
        mUserDeleteContent.setText(content);
        mDeletIcon.setBackgroundResource(R.drawable.deleteicon_highlight_selector);

    }

    /**
     * 
     * @Descricption: 确定界面是否有全选的checkbox
     */
    public void updateDeleteAllFlag() {
        // Example: with 5 rows and 5 selected the flag becomes false; with 4 selected it becomes
        // true.
        if (mDeleteCount == getCount()) {
            setDeleteAll(false);
        } else {
            setDeleteAll(true);
        }
    }

    /**
     * Changes only the flag; rows pick up the new mode when the list redraws them.
     */
    public void setmDeleteFlag(boolean deleteFlag) {
        mDeleteFlag = deleteFlag;
    }

    public void setmSubscribeList(ArrayList<SubscribeInfo> subscribeList) {
        // Replaces only the reference. mCheckedList keeps its old size until initCheckedList runs
        // or updateViewItem pads it.
        mSubscribeList = subscribeList;
    }

}
