/*
 * Lists the user's saved subscriptions from the database and opens a media page when one is
 * tapped. onCreate runs initView, initData and addListener in that order: initData needs the
 * looked-up views, and it creates the SubscribeJob that addListener then uses. Delete mode,
 * select-all and the delete popup are handled by SubscribeJob working on the adapter's state,
 * while this activity routes clicks to it. A tap fetches the item's page with NetWorkTask, and the
 * result comes back through bindData, which starts MediaActivity.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.adapter.SubscribeAdapter;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.subscribe.SubscribeJob;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;

public class SubscribeActivity extends BaseActivity implements IBindData, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    /**
     * Set on each item tap before the request starts, and read again by gotoMediaActivity when the
     * result arrives.
     */
    private String mUrl;

    private ListView mListView = null;

    private ArrayList<SubscribeInfo> mSubscribeList = null;

    private SubscribeJob mSubscribeJob = null;

    private SubscribeAdapter mSubscribeAdapter = null;

    private ImageButton mLeftButton = null;

    private ImageView mDeleteButton = null;

    private TextView mTitle = null;

    public LinearLayout mDefaultLayout = null;

    private RelativeLayout mDeleteTitleLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.subscribe_activity);

        initView();
        initData();

        addListener();
    }

    /**
     * Loads the list from the database through SubscribeJob, binds it to the ListView via
     * SubscribeAdapter, and lets SubscribeJob set the empty-list background from the loaded list.
     * It must run after initView because it writes to mTitle and mListView.
     */
    private void initData()
    {
        mSubscribeJob = new SubscribeJob(this);

        mSubscribeList = mSubscribeJob.getSubscribeListFromDB();
        mSubscribeAdapter = new SubscribeAdapter(SubscribeActivity.this, mSubscribeList);

        mTitle.setText(getString(R.string.my_favorites));

        mListView.setAdapter(mSubscribeAdapter);

        mSubscribeJob.defaultBgDisplay(SubscribeActivity.this, mSubscribeList);
    }

    private void addListener()
    {
        // Prepares SubscribeJob's check-tab popup before any clicks are wired; onClick later sets
        // text on its mCheckTabText.
        mSubscribeJob.initCheckTabPopWindow(this);

        mLeftButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mDeleteTitleLayout.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    private void initView()
    {
        mListView = (ListView) findViewById(R.id.lv_subscribe);
        mLeftButton = (ImageButton) findViewById(R.id.set_left_button);
        mDeleteButton = (ImageView) findViewById(R.id.deleteicon);
        mTitle = (TextView) findViewById(R.id.set_comment_title);
        mDefaultLayout = (LinearLayout) findViewById(R.id.ll_default_bg);
        mDeleteTitleLayout = (RelativeLayout) findViewById(R.id.userselectdeleteitem);
    }

    /**
     * Callback for network results. Only GET_MEDIA_MSG_TAG is handled: it closes the progress
     * dialog opened in onItemClick and passes the result to gotoMediaActivity. Other request types
     * are ignored.
     */
    @Override
    public void bindData(int requestType, Object object)
    {
        switch (requestType)
        {
            case NetworkUtil.GET_MEDIA_MSG_TAG:
                mProgressDialog.dismiss();
                gotoMediaActivity(object);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.set_left_button:
                mSubscribeJob.backKeyOperation(SubscribeActivity.this, mSubscribeAdapter);
                break;
            case R.id.userselectdeleteitem:
                // The label is set from isDeleteAll before the popup opens: check_all when it
                // returns true, cancle_all otherwise.
                if (mSubscribeAdapter.isDeleteAll())
                {
                    mSubscribeJob.mCheckTabText.setText(R.string.check_all);
                }
                else
                {
                    mSubscribeJob.mCheckTabText.setText(R.string.cancle_all);
                }
                mSubscribeJob.showDeletePopupWindow(mSubscribeAdapter.mUserDeleteContent, mTitle);
                break;
            case R.id.deleteicon:
                mSubscribeJob.deleteStateChange(mSubscribeAdapter);
                break;
            case R.id.check_tab_layout:
                // Toggles between selecting all items and clearing the selection through
                // SubscribeJob and the adapter.
                mSubscribeJob.cancelOrSelectAllItem(mSubscribeAdapter);
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        mSubscribeJob.longClickOperation(adapterView, position);
        // Returning true consumes the long press, so the item click does not also fire and open
        // the media page.
        return true;
    }

    /**
     * A null result means the fetch failed, and the load-failure toast is shown. Otherwise the
     * result must be a MediaPageInfo; the cast throws if it is not.
     */
    private void gotoMediaActivity(Object object)
    {
        if (object != null)
        {
            MediaPageInfo mediaPageInfo = (MediaPageInfo) object;
            Intent intent = new Intent(SubscribeActivity.this, MediaActivity.class);
            intent.putExtra("url", mUrl);
            intent.putExtra("mediainfo", mediaPageInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else
        {
            showShortToast(R.string.loaddatafail);
        }
    }

    /**
     * Reads the tapped SubscribeInfo from the list's own adapter and fetches its media page
     * asynchronously. An empty URL shows the load-failure toast, and no network shows the outage
     * toast; in both cases no request starts and the progress dialog stays hidden.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Adapter adapter = parent.getAdapter();
        SubscribeInfo subscribeInfo = (SubscribeInfo) adapter.getItem(position);
        mUrl = subscribeInfo.getUrl();

        if (!StringUtil.isEmpty(mUrl))
        {
            if (NetworkUtil.isNetworkAvailable(SubscribeActivity.this))
            {
                mProgressDialog.show();
                // Appends the base request parameters to mUrl itself, so the URL that
                // gotoMediaActivity later passes as the url extra includes them.
                mUrl += DeviceInfoUtil.requestInterfaceBaseParam();
                new NetWorkTask().execute(SubscribeActivity.this, NetworkUtil.GET_MEDIA_MSG_TAG, mUrl);
            }
            else
            {
                showShortToast(R.string.net_outage_tip);
            }
        }
        else
        {
            showShortToast(R.string.loaddatafail);
        }
    }

    /**
     * Back is always consumed and handed to SubscribeJob.backKeyOperation, the same as the
     * on-screen left button; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnValue = false;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            mSubscribeJob.backKeyOperation(SubscribeActivity.this, mSubscribeAdapter);
            returnValue = true;
        }
        else
        {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
}
