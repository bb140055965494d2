/*
 * Shows the settings screen: a title bar with a back control and rows for about, feedback, sharing
 * and cache clearing, all routed through the one onClick. onCreate inflates the layout, then
 * initView looks up the views before addListener attaches this activity to them, so that order is
 * required. About and feedback open other activities with a slide-left animation, while leaving
 * slides right. Sharing passes a click throttle before a plain-text share chooser opens. Cache
 * clearing asks first in an alert dialog that is created once and kept in mDialog.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.cache.CacheFileManager;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;

public class SetActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Built on the first call to showDialogTip and shown again on every later call instead of
     * creating a new dialog.
     */
    private AlertDialog mDialog;

    private TextView mBackView;
    private TextView mTitleView;
    private TextView mSearchView;
    private RelativeLayout mAbout = null;
    private RelativeLayout mFeedback = null;

    private RelativeLayout mShareFriendsLayout;

    private RelativeLayout mCleanCache;

    /**
     * Tag passed to showDialogTip and checked by its positive button to decide on cache deletion.
     */
    private static final int CLEAN_CACHE = 1;
    /**
     * Counts quick share clicks since the last share; mShareClickTime holds the previous click
     * time in milliseconds, and its start value of 0 makes the first click always share.
     */
    private int mUserClickShareCount = 0;
    private long mShareClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_layout);

        initView();

        addListener();
    }

    private void addListener()
    {
        mBackView.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mShareFriendsLayout.setOnClickListener(this);
        mCleanCache.setOnClickListener(this);
    }

    /**
     * Closes the screen with the slide-right animation; both the back control and the back key end
     * here.
     */
    private void finishActivity()
    {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void gotoAboutMeActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, AboutMeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void gotoFeedbackActivity()
    {
        Intent intent = new Intent();
        intent.setClass(SetActivity.this, FeedBackActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void initView()
    {
        mTitleView = (TextView) findViewById(R.id.title_bar_title_tv);
        mTitleView.setText(R.string.setting);

        mBackView = (TextView) findViewById(R.id.title_bar_back);
        mBackView.setBackgroundResource(R.drawable.ic_back);

        mAbout = (RelativeLayout) findViewById(R.id.setaboutlayout);
        mFeedback = (RelativeLayout) findViewById(R.id.setfeedbacklayout);
        mCleanCache = (RelativeLayout) findViewById(R.id.set_clean_cache_library);
        mShareFriendsLayout = (RelativeLayout) findViewById(R.id.set_activity_share_layout);
        mSearchView = (TextView) findViewById(R.id.title_bar_search);
        mSearchView.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: a click at 0 ms shares and resets the count; clicks at 300 ms and 600 ms raise it
     * to 1 and 2 with gaps under a second, so nothing happens; a click at 900 ms raises it to 3
     * and shares again.
     */
    private void share()
    {
        mUserClickShareCount++;
        // Share when the last click was over a second ago, or on the third quick click
        if ((System.currentTimeMillis() - mShareClickTime) > 1000L || mUserClickShareCount >= 3)
        {
            mUserClickShareCount = 0;
            shareToFriends();
        }

        // Stamped on every click, shared or not, so the one-second gap is measured from the
        // previous click rather than from the last share.
        mShareClickTime = System.currentTimeMillis();
    }

    /**
     * Sends the subject and text strings as a text/plain ACTION_SEND through a system chooser
     * titled with this activity's title, so the user picks the receiving app.
     */
    private void shareToFriends()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_to_friends));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friends_content));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_back:
                finishActivity();
                break;
            case R.id.set_clean_cache_library:
                showDialogTip(CLEAN_CACHE, R.string.clean_cache_tip, R.string.clean_cache_tip_content, R.string.clean, R.string.save);
                break;
            case R.id.set_activity_share_layout:
                share();
                break;
            case R.id.setfeedbacklayout:
                gotoFeedbackActivity();
                break;
            case R.id.setaboutlayout:
                gotoAboutMeActivity();
                break;
            default:
                break;
        }
    }

    private void showDialogTip(final int cleanType, int titleID, int cleanContent, int cleanBtnName, int cancelBtnName)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleID);
        builder.setMessage(cleanContent);

        builder.setPositiveButton(cleanBtnName, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the CLEAN_CACHE tag deletes the cache; any other tag just closes the
                // dialog.
                if (cleanType == CLEAN_CACHE)
                {
                    CacheFileManager.deleteCache();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(cancelBtnName, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Dismisses on the first back press only (repeat count 0) and returns false, so the key is
        // not consumed and normal dialog handling still runs.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    dialog.dismiss();
                }
                return false;
            }
        });

        // Only the first call's builder becomes the dialog; later builders are discarded, and the
        // cached dialog is shown with the first call's title, message and buttons.
        if (mDialog == null)
        {
            mDialog = builder.create();
        }
        mDialog.show();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finishActivity();
    }

}
