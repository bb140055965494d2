package com.obrilor.videointegrator.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.about.UpgradeHelper;
import com.obrilor.videointegrator.mobile.domain.UpgradeInfo;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.widget.UpdateProgressBar;

/**************************************************************************
 * Description:关于界面
 **************************************************************************/
public class AboutMeActivity extends BaseActivity implements View.OnClickListener, UpgradeHelper.IAboutUpgrade {
	private TextView mBackView, mTitleView, mSearchView;
    private TextView mVersionView;
    private Button mUpdateBtn;
    private UpgradeInfo mUpgradeInfo;
    private UpdateProgressBar mProgressBar;

	/**
	 * Must run after setContentView in onCreate, since every lookup expects these ids in
	 * aboutme_activity.
	 */
	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title_bar_title_tv);
		mTitleView.setText(R.string.about);
		mBackView = (TextView) findViewById(R.id.title_bar_back);
		mBackView.setBackgroundResource(R.drawable.ic_back);

		mSearchView = (TextView) findViewById(R.id.title_bar_search);
		mUpdateBtn = (Button) findViewById(R.id.btn_update);
		mVersionView = (TextView) findViewById(R.id.tv_one);
        mProgressBar = (UpdateProgressBar) findViewById(R.id.new_version_update_progressbar);

		mSearchView.setVisibility(View.INVISIBLE);
		mBackView.setOnClickListener(this);
		mUpdateBtn.setOnClickListener(this);

		mVersionView.setText(getResources().getString(R.string.app_name) + " V" + DeviceInfoUtil.getVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			// overridePendingTransition has to follow finish() directly for the slide-out
			// animation to apply.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

        case R.id.btn_update:
            upgradeApp();
            break;
        default:
			break;
		}

	}

	
    /**
     * Branches on UpgradeHelper.APK_STATE. APK_UNKONWN shows a progress dialog and asks the
     * helper to check, APK_LASTEST only shows the up-to-date toast, and APK_UPGRADE starts the
     * download. Any other value does nothing.
     */
    public void upgradeApp() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_UNKONWN) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    showProgressDialog();
                    UpgradeHelper.getIntance().aboutCheckUpdate();
                } else {
                    showShortToast(R.string.net_outage_tip);
                }
            } else if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_LASTEST) {
                showShortToast(R.string.app_lastest);

            } else if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_UPGRADE) {
                // 开始下载
                UpgradeHelper.getIntance().downApk();
            }
        } else {
            showShortToast(R.string.net_outage_tip);
        }
    }

    /**
     * Runs once a check has finished. "none", the installed version or missing info marks the
     * button as up to date, and a "prompt" flag opens the upgrade dialog. Any other flag leaves
     * the button text as it was.
     */
    private void updataDialog() {
        mUpgradeInfo = UpgradeHelper.getIntance().getUpgradeInfo();
        if (mUpgradeInfo != null) {
            if (UpgradeHelper.getIntance().isApkLastest()) { // 都是最新版本
                mUpdateBtn.setText(R.string.app_lastest);
            } else if ("prompt".equals(mUpgradeInfo.getFlag())) {
                promptUpgradeShow(UpgradeHelper.getIntance().createBuilder(this, mUpgradeInfo));
            }
        } else {
            mUpdateBtn.setText(R.string.app_lastest);
        }

    }
    private void promptUpgradeShow(AlertDialog.Builder builder) {
        builder.setPositiveButton(getString(R.string.now_upgrade), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Swaps the button for the bar at once, so the bar is already showing when the
                // first progress callback arrives.
                UpgradeHelper.getIntance().downApk();
                mUpdateBtn.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton(getString(R.string.next_upgrade), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true consumes every key while the dialog is open. Back only dismisses,
                // like the negative button, and other keys do nothing.
                return true;
            }
        });
        builder.create().show();

    }


    /**
     * Called from onResume, so the helper's target and the button label are refreshed every time
     * the screen comes back.
     */
    public void initUpgrade() {
        UpgradeHelper.getIntance().setUpgradeObj(this);
        UpgradeHelper.getIntance().checkApkFile();

        if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_LASTEST) { // 已经是最新版了
            mUpdateBtn.setText(R.string.app_lastest);
        } else if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_UPGRADE) { // 文件已经下载，准备安装
            mUpdateBtn.setText(R.string.str_new_version);
        } else if (UpgradeHelper.APK_STATE == UpgradeHelper.APK_UNKONWN) {
            mUpdateBtn.setText(R.string.check_update);

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme_activity);
		initView();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Always starts from the button view. updateProgressbar shows the bar again if downloading
        // is still flagged.
        mProgressBar.setVisibility(View.GONE);
        mUpdateBtn.setVisibility(View.VISIBLE);
        initUpgrade();
    }

    @Override
    public void onDestroy() {
        // Clears the target set in initUpgrade before the activity goes away.
        UpgradeHelper.getIntance().setUpgradeObj(null);

        super.onDestroy();
    }


    @Override
    public void getUpgradeOver() {
        // Closes the progress dialog from upgradeApp before any upgrade dialog is opened.
        dismissProgressDialog();
        updataDialog();
    }

    @Override
    public void failedUpgrade() {
        showShortToast(R.string.request_data_fail);
        dismissProgressDialog();
    }

    @Override
    public void updateProgressbar(int progress) {
        // Progress is ignored unless UpgradeHelper.mIsDownAPK is set. The first accepted call
        // hides the button and shows the bar.
        if (mProgressBar != null && UpgradeHelper.mIsDownAPK) {
            if (!mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mUpdateBtn.setVisibility(View.GONE);
            }
            mProgressBar.setProgress(progress);
        }
    }

}
