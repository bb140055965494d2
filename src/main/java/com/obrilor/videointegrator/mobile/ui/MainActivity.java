/*
 * Runs the app's main screen, a FlipperLayout root that holds a left slider menu and a content
 * view, which is either the hot-channel view or a long-video channel view. The menu reports
 * choices through the two onChangeView callbacks. These swap the root's content and record the
 * choice in mCurView, which getLimitY and screenChanged read to decide whether to ask the hot
 * view. onCreate builds the views, then the channel cache, then registers this instance with
 * UpgradeHelper, whose IMainUpgrade methods forceUpgrade and promptUpgrade build the upgrade
 * dialogs here.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.about.UpgradeHelper;
import com.obrilor.videointegrator.mobile.domain.HotChannelInfo;
import com.obrilor.videointegrator.mobile.domain.UpgradeInfo;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.ActivityHolder;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.ReportUtil;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements LeftSliderMenu.OnChangeViewListener,
        UpgradeHelper.IMainUpgrade, FlipperLayout.OnScreenChangeListener {

    private static final String TAG = "MainActivity";

    private FlipperLayout mRoot; // 根View

    private LeftSliderMenu mDeskTop; // 左滑菜单View

    private HotChannel mHotMedia; // 热点栏目View


    // 获取滚动位置的接口
    public interface OnScrollgetPosYListerer {
        public int getPosY();
    }

    /**
     * Long-video channel views keyed by channel id; onChangeView(HotChannelInfo) clears it before
     * each insert, so it holds at most one entry.
     */
    private SparseArray<LongVideoChannel> mSparseArrayChannels;

    /**
     * Reuses the HotChannel instance made in initView, building a new one only if none exists.
     */
    private void addHotView() {
        if (mHotMedia == null) {
            mHotMedia = new HotChannel(this);
        }
        mRoot.changeView(mHotMedia.getView());
        mCurView = "hotmedia";
    }

    private void initData() {
        mSparseArrayChannels = new SparseArray<LongVideoChannel>();
    }

    /**
     * The boot end time is stamped before any view is built, then the root gets the menu view
     * first and the hot view second, each filling the parent; the screen-change listener is
     * attached only after setContentView.
     */
    private void initView() {
        ReportUtil.mBootEndTime = System.currentTimeMillis();
        ReportUtil.reportStart(1, 1);
        mRoot = new FlipperLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRoot.setLayoutParams(params);
        mDeskTop = new LeftSliderMenu(this);
        mRoot.addView(mDeskTop.getView(), params);
        mDeskTop.setOnChangeViewListener(this);
        mHotMedia = new HotChannel(this);
        mRoot.addView(mHotMedia.getView(), params);
        setContentView(mRoot);
        mRoot.setScreenChangeListener(this);
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // activity stays open.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence exit_info = getResources().getText(R.string.ensureexit);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(exit_info);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // OK finishes only this activity, while the back handler in forceUpgrade calls
                    // ActivityHolder's finishAllActivity.
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制升级，按返回键退出应用
     */
    @Override
    public void forceUpgrade() {
        UpgradeInfo upgradeInfo = UpgradeHelper.getIntance().getUpgradeInfo();
        // No dialog is shown when the helper holds no UpgradeInfo.
        if (upgradeInfo != null) {
            AlertDialog.Builder builder = UpgradeHelper.getIntance().createBuilder(this, upgradeInfo);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpgradeHelper.getIntance().downApk();
                }
            });
            // The listener returns true for every key, so each key press is consumed here. Only
            // back acts, dismissing the dialog and calling finishAllActivity. setCancelable(false)
            // below stops the dialog from being cancelled in the usual ways.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        ActivityHolder.getInstance().finishAllActivity();
                    }
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    public void getChannelData() {
        mDeskTop.getIfChannelNull();
    }

    public LeftSliderMenu getLeftSliderMenu() {
        return mDeskTop;
    }

    /**
     * Only the hot view supplies a limit; while a long-video view is current the result is 0.
     */
    public int getLimitY() {
        if (mCurView.equals("hotmedia")) {
            return mHotMedia.getLimitY();
        } else {
            return 0;
        }
    }

    public int getMaxY() {
        return getLimitY();
    }

    public int getScreenState() {
        return mRoot.getScreenState();
    }

    /**
     * 检测新版本
     */
    public void getUpgradeApk() {
        UpgradeHelper.getIntance().mainCheckUpdate();
        UpgradeHelper.getIntance().setMainActivityObj(this);
    }

    @Override
    public void onChangeView(int mIndex) {
        // Only menu index 2 switches content, to the hot view; every other index is ignored here.
        switch (mIndex) {
            case 2:
                addHotView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeView(HotChannelInfo channelInfo) {
        try {
            // Because the cache is cleared before each put, only the last opened channel is
            // reused. Example: id 5 builds a view and the cache is {5}; id 7 builds one and the
            // cache is {7}; id 5 again finds nothing and builds a fresh view.
            int key = channelInfo.getChannel_id();
            LongVideoChannel mLongVideoChannel = mSparseArrayChannels.get(key);
            if (mLongVideoChannel == null) {
                mLongVideoChannel = new LongVideoChannel(this);
                LogUtil.i(TAG, "key = " + key);
                // The view is placed in the root before initChannelData is called with the channel
                // info.
                mRoot.changeView(mLongVideoChannel.getView());
                mLongVideoChannel.initChannelData(channelInfo);
                mSparseArrayChannels.clear();
                mSparseArrayChannels.put(key, mLongVideoChannel);
            } else {
                mRoot.changeView(mLongVideoChannel.getView());
            }
            mCurView = "longvideo";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built first, then the channel cache used by onChangeView(HotChannelInfo), then
        // the update check starts.
        initView();
        initData();
        getUpgradeApk();
    }

    @Override
    public void onDestroy() {
        // The static flag on HotChannel is set before upgrade resources are released and before
        // super.onDestroy runs.
        HotChannel.mIsMainActivityFinished = true;
        UpgradeHelper.getIntance().releaseResouce();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // While the content is shown, back calls open() instead of asking to exit.
            if (mRoot.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
                mRoot.open();
            } else if (event.getRepeatCount() == 0) {
                exitApp();
            }
        }
        return false;
    }

    /**
     * Applies the same state check as the back handler but never offers to exit; exceptions are
     * printed and swallowed.
     */
    public void openScreen() {
        try {
            if (mRoot.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
                mRoot.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void promptUpgrade() {
        UpgradeInfo upgradeInfo = UpgradeHelper.getIntance().getUpgradeInfo();
        if (upgradeInfo != null) {
            AlertDialog.Builder builder = UpgradeHelper.getIntance().createBuilder(this, upgradeInfo);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpgradeHelper.getIntance().downApk();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void screenChanged(boolean state) {
        // state goes straight to setRefreshEnable, and media data is requested on every change,
        // whatever the value, but only while the hot view is current.
        if (mCurView.equals("hotmedia")) {
            mHotMedia.setRefreshEnable(state);
            mHotMedia.getMediaData();
        }
    }

    public void startSearch() {
        // overridePendingTransition comes right after startActivity so the push-left animation
        // applies to this transition.
        startActivity(new Intent(this, SearchActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The view this instance shows, so a new instance starts on "hotmedia" with its hot view.
     * getLimitY and screenChanged act only while it is "hotmedia".
     */
    public String mCurView = "hotmedia";
}
