/*
 * Plays a media item by loading its play URL in an ObrilorWebView, records it in play history and
 * reports the play. Full-screen video goes through PlayerWebChromeClient: onShowCustomView swaps
 * the web view in mPlayerRoot for the page's video view and forces landscape, and hideCustomView
 * swaps it back, restores the title bar and returns to portrait. mFullScreenView and
 * mCustomViewCallback together mark the full-screen state that the back button, the back key,
 * onPause and onHideCustomView check. The lifecycle methods reach the web view's onPause and
 * onResume through reflection, and onDestroy detaches and destroys the web view, leaving mWebView
 * null.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.ReportUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;
import com.obrilor.videointegrator.mobile.widget.ObrilorWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class WebPlayerActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "WebPlayerActivity";

    private ObrilorWebView mWebView;

    private WebChromeClient mPlayerWebChromeClient = null;

    private Button mPlayBackBtn;

    private Button mRefreshBtn;

    private TextView mShowLoadUrlEt;

    private RelativeLayout mPlayerRoot;

    /**
     * The page's full-screen video view while it replaces the web view in mPlayerRoot; null when
     * not in full screen.
     */
    private View mFullScreenView = null;

    /**
     * Callback from onShowCustomView, which hideCustomView calls to tell the page that full screen
     * has ended. The back button and back key leave full screen only when both this and
     * mFullScreenView are set.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;

    /**
     * Inflated on first request by getVideoLoadingProgressView, then reused.
     */
    private View mVideoProgressView;

    private ProgressBar mProgressBar;

    private LayoutInflater mInflater;

    /**
     * Format string from R.string.source_address, filled with a URL to show the current source;
     * initData sets it before calling loadUrl.
     */
    private String mSorceAddressFormat;

    private RelativeLayout mPlayertop;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_player);
        initView();
        // Listeners and clients are attached before initData, so they are in place before
        // restoreState or loadUrl start loading.
        addListener();
        initData(savedInstanceState);
    }

    private void addListener()
    {
        mPlayBackBtn.setOnClickListener(this);

        mRefreshBtn.setOnClickListener(this);

        mPlayerWebChromeClient = new PlayerWebChromeClient();

        mWebView.setWebChromeClient(mPlayerWebChromeClient);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                
                // Turns network image loading back on after each page finishes, then shows the
                // finished URL as the current source.
                mWebView.getSettings().setBlockNetworkImage(false);
                
                mShowLoadUrlEt.setText(String.format(mSorceAddressFormat, url));
                super.onPageFinished(view, url);
            }

            // Keeps navigation inside this web view: a non-empty URL is loaded here and true is
            // returned, while an empty URL returns false and the WebView handles it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.i(TAG, "shouldOverrideUrlLoading() url =" + url);

                boolean returnValue = false;

                if ( !StringUtil.isEmpty(url))
                {
                    view.loadUrl(url);
                    returnValue = true;
                }
                return returnValue;
            }

        });
    }

    /**
     * Restores the web view state after recreation. Then, if the intent carries a PlayerMediaInfo
     * under play_media_info, it shows and loads that item's play URL, inserts it into play history
     * and reports the play. Any exception is printed and the remaining steps are skipped.
     */
    private void initData(Bundle savedInstanceState)
    {

        try
        {
            if (savedInstanceState != null)
            {
                mWebView.restoreState(savedInstanceState);
            }

            mSorceAddressFormat = getString(R.string.source_address);

            Intent intent = getIntent();

            if (intent != null && intent.getExtras() != null)
            {

                PlayerMediaInfo info = (PlayerMediaInfo) intent.getSerializableExtra("play_media_info");
                if (null != info)
                {
                    mShowLoadUrlEt.setText(String.format(mSorceAddressFormat, info.getPlayUrl()));

                    mWebView.loadUrl(info.getPlayUrl());

                    PlayerHistoryDao.getInstance(getApplicationContext()).insertPlayerHistory(info);

                    ReportUtil.reportPlay(info.getChannelId(), info.getPlayId(), info.getMediaId(), info.getSerialName(), info.getSiteName());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        mInflater = LayoutInflater.from(WebPlayerActivity.this);

        mWebView = (ObrilorWebView) findViewById(R.id.web_player_webview);
        mPlayBackBtn = (Button) findViewById(R.id.web_player_back_btn);
        mRefreshBtn = (Button) findViewById(R.id.web_player_refresh_btn);
        mShowLoadUrlEt = (TextView) findViewById(R.id.web_player_show_url_et);
        mPlayerRoot = (RelativeLayout) findViewById(R.id.web_player_main_player_root);
        mPlayertop = (RelativeLayout)findViewById(R.id.web_player_title_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.web_player_progressbar);
        // Matches the 0 to 100 range that WebChromeClient reports to onProgressChanged.
        mProgressBar.setMax(100);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.web_player_back_btn:
                // In full screen the back button only leaves full screen; otherwise it closes the
                // activity.
                if (mFullScreenView != null && mCustomViewCallback != null)
                {
                    hideCustomView();
                }
                else
                {
                    finish();
                }
                break;

            case R.id.web_player_refresh_btn:
                // Clears the web view's back history, then reloads the current page.
                mWebView.clearHistory();
                mWebView.reload();
                break;
        }

    }

    /**
     * Saves the web view's state into the bundle that initData passes to restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (mWebView != null)
        {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        LogUtil.i(TAG, "onConfigurationChanged() newConfig =" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Calls the web view's public onPause by reflection, then pauses its timers, stops
            // loading and leaves full screen. pauseTimers affects all WebViews in the process, so
            // onResume must call resumeTimers. A missing method throws NoSuchMethodException,
            // which is caught and printed, and the remaining steps are skipped.
            Method pauseMethod = mWebView.getClass().getMethod("onPause");

            if (pauseMethod != null)
            {
                pauseMethod.invoke(mWebView, (Object[]) null);
                mWebView.pauseTimers();
                mWebView.stopLoading();

                // Leaves full screen when pausing; hideCustomView does nothing if not in full
                // screen.
                hideCustomView();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Resumes the timers paused in onPause, then calls the web view's onResume by
            // reflection. Unlike onPause, it catches only the four reflection exceptions.
            Method resumeMethod = mWebView.getClass().getMethod("onResume");

            if (resumeMethod != null)
            {
                mWebView.resumeTimers();
                resumeMethod.invoke(mWebView, (Object[]) null);
            }

        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the web view, clears its history, detaches it from mPlayerRoot, removes its child
     * views and destroys it. mWebView is null afterwards, so nothing may use it after this point.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // If onPause is missing, none of the teardown below runs.
            Method pauseMethod = mWebView.getClass().getMethod("onPause");
            if (pauseMethod != null)
            {
                pauseMethod.invoke(mWebView, (Object[]) null);
                mWebView.clearHistory();
                mPlayerRoot.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
             
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
           
    }

    /**
     * After the base handling, shows a long toast when the connection is lost, or when one is
     * available over mobile data; other available types show nothing.
     */
    @Override
    public void observeNetWork(String netName, int type, boolean isAvailable)
    {
        super.observeNetWork(netName, type, isAvailable);
        if (!isAvailable)
        {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(R.string.net_outage_tip);
            mToast.show();
        }
        else
        {
            if (isAvailable && type == ConnectivityManager.TYPE_MOBILE)
            {
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setText(R.string.net_change_mobile);
                mToast.show();
            }
        }
    }

    /**
     * Handles the page's full-screen video, video loading view, console output and load progress
     * for mWebView.
     */
    private class PlayerWebChromeClient extends WebChromeClient
    {
        @Override
        public void onReceivedTitle(WebView view, String title)

        {
            LogUtil.i(TAG, "onReceivedTitle() title =" + title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public View getVideoLoadingProgressView()
        {
            LogUtil.i(TAG, "getVideoLoadingProgressView() mVideoProgressView =" + mVideoProgressView);
            if (mVideoProgressView == null)
            {
                mVideoProgressView = mInflater.inflate(R.layout.video_player_loading, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            LogUtil.i(TAG, "--------------onShowCustomView() ----------");

            mPlayertop.setVisibility(View.GONE);
            // A second request while full screen is refused: its own callback is told to hide at
            // once, and the current view stays. The title bar is hidden in both branches.
            if (mFullScreenView != null)
            {
                callback.onCustomViewHidden();
            }
            else
            {
                
                // The web view is taken out of mPlayerRoot and the video view added in its place;
                // hideCustomView reverses this swap.
                mPlayerRoot.removeView(mWebView);
                mPlayerRoot.addView(view);
                mFullScreenView = view;
                mCustomViewCallback = callback;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        /**
         * Called when the page leaves full screen; it acts only while a full-screen view is
         * recorded.
         */
        @Override
        public void onHideCustomView()
        {
            LogUtil.i(TAG, "--------------onHideCustomView() ----------");

            if (mFullScreenView != null)
            {
                hideCustomView();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            // Routes the page's JavaScript console output to the error log with its source and
            // line.
            LogUtil.e(TAG, "onConsoleMessage: " + consoleMessage.message() + " at " + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            LogUtil.i(TAG, "onProgressChanged() newProgress =" + newProgress);
            // Example: 45 sets the bar to 45, while 100 resets it to 0, so the bar stays empty
            // once a page has fully loaded.
            if (newProgress == 100)
            {
                mProgressBar.setProgress(0);
            }
            else
            {
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Back leaves full screen when in it, otherwise it finishes the activity; both cases consume
     * the key. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnValue = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mFullScreenView != null && mCustomViewCallback != null))
        {
            hideCustomView();
            returnValue = true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            returnValue = true;
        }
        else
        {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Reverses onShowCustomView: it removes the video view, puts the web view back, tells the page
     * through the callback, shows the title bar and forces portrait. It does nothing unless both
     * the view and the callback are set. Only mFullScreenView is cleared, so the full-screen
     * checks become false through that field.
     */
    private void hideCustomView()
    {
        try
        {
            if (mFullScreenView != null && mCustomViewCallback != null)
            {
                mPlayerRoot.removeView(mFullScreenView);
                // Cleared before the callback runs, so onHideCustomView, which checks this field,
                // does nothing after this point.
                mFullScreenView = null;
                mPlayerRoot.addView(mWebView);
                mCustomViewCallback.onCustomViewHidden();
                mPlayertop.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
