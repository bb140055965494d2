package com.obrilor.videointegrator.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

/**************************************************************************
 * Description:意见反馈界面
 **************************************************************************/
public class FeedBackActivity extends BaseActivity implements IBindData, View.OnClickListener {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private EditText mUserQuestionContent, mUserContactContent;
    private Button mSubmitButton;
    private TextView mBackView, mTitleView, mSearchView;
    private ImageView mLine2;
    private RelativeLayout mFeedBackByWeixin;
    private String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private boolean mUserHaveWeixin = false;
    private int mUserClickWeixinCount = 0;
    private long mWeixinClickTime = 0;

    private void addListener() {
        mSubmitButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mFeedBackByWeixin.setOnTouchListener(mTouchListener);
    }

    /**
     * A contact is accepted if it passes any one of the phone, QQ or mail checks.
     */
    private boolean checkContactWayCorret(String contactWay) {
        return StringUtil.isPhoneNumber(contactWay) || StringUtil.isQQNumber(contactWay) || StringUtil.isMailAddress(contactWay);
    }

    /**
     * An empty question blocks the submit. The contact may be left empty, but if given it must
     * pass checkContactWayCorret.
     */
    private void checkContentCorret() {
        if (mUserQuestionContent != null && mUserContactContent != null) {
            String questionContent = mUserQuestionContent.getText().toString().trim();
            String contactContent = mUserContactContent.getText().toString().trim();
            if (StringUtil.isEmpty(questionContent)) {
                showShortToast(R.string.feedbback_question_description);
            } else if (!checkContactWayCorret(contactContent) && !StringUtil.isEmpty(contactContent)) {
                showShortToast(R.string.feedback_contactway_error);
            } else {
                executeReportFeedbackContent(questionContent.trim(), contactContent.trim());
            }
        }
    }

    private void clearEditText() {
        if (mUserContactContent != null) {
            mUserContactContent.setText("");
        }
        if (mUserQuestionContent != null) {
            mUserQuestionContent.setText("");
        }

    }

    /**
     * @category 取消软键盘弹出动画
     **/
    private void dissmissSoftInput() {
        // getCurrentFocus() returns null when no view has focus. The resulting exception is caught
        // and the keyboard is left as it is.
        try {
            InputMethodManager imm = (InputMethodManager) FeedBackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(FeedBackActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    private void executeReportFeedbackContent(String feedbackContent, String contactWay) {
        String versionName = DeviceInfoUtil.getVersionName();
        NetWorkTask netWorkTask = new NetWorkTask();
        // This activity is passed in as the feedback callback; bindData clears the fields and
        // shows the success toast only when the server took the feedback.
        netWorkTask.execute(this, NetworkUtil.FEEDBACK_INFOMATION_TAG, Urls.REPORT_FEEDBACK,
                DeviceInfoUtil.getDeviceType(), feedbackContent, contactWay, versionName);
    }

    private void executeWeiXinFeedBack() {

        try {
            Intent weixinintent = new Intent();
            weixinintent.setAction(Intent.ACTION_VIEW);
            weixinintent.setData(Uri
                    .parse("http://weixin.qq.com/r/BnW4oKfEyvq1rePD9yAU"));
            // When the package is installed, the intent is pinned to one class inside it.
            // Otherwise the system picks a handler for the link.
            if (mUserHaveWeixin) {
                String className = "com.tencent.mm.ui.qrcode.GetQRCodeInfoUI";
                weixinintent.setClassName(WEIXIN_PACKAGENAME, className);
            }
            startActivity(weixinintent);
        } catch (Exception e) {
            Intent weixinintent = new Intent();
            weixinintent.setAction(Intent.ACTION_VIEW);
            weixinintent.setData(Uri
                    .parse("http://weixin.qq.com/r/BnW4oKfEyvq1rePD9yAU"));
            startActivity(weixinintent);
        }

    }

    /**
     * Checks run in the order mail, QQ, phone, and the first match wins. An input matching more
     * than one pattern gets the earlier type. Returns "" when none match.
     */
    private String getUserContactType(String contactWay) {
        String userContactType = "";
        if (StringUtil.isMailAddress(contactWay)) {
            userContactType = "email";
        } else if (StringUtil.isQQNumber(contactWay)) {
            userContactType = "qq";
        } else if (StringUtil.isPhoneNumber(contactWay)) {
            userContactType = "mobile";
        }
        return userContactType;
    }

    private void handleSubmitContent() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            checkContentCorret();
        } else {
            showShortToast(R.string.net_outage_tip);
        }
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title_bar_title_tv);
        mTitleView.setText(R.string.feedback);
        mUserQuestionContent = (EditText) findViewById(R.id.feedback_content);
        mUserContactContent = (EditText) findViewById(R.id.contact_way_content);
        mFeedBackByWeixin = (RelativeLayout) findViewById(R.id.feedback_by_weixin);
        mSubmitButton = (Button) findViewById(R.id.submitbtn);
        mLine2 = (ImageView) findViewById(R.id.line2);
        mBackView = (TextView) findViewById(R.id.title_bar_back);
        mBackView.setBackgroundResource(R.drawable.ic_back);
        mSearchView = (TextView) findViewById(R.id.title_bar_search);

        mSearchView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a result of 1 counts as installed. The check runs once in onCreate, so an install made
     * while this screen is open goes unnoticed until the screen is created again.
     */
    private void judgeWeixinInstall() {
        int result = DeviceInfoUtil.checkAPP(this, WEIXIN_PACKAGENAME);
        if (result == 1) {
            mUserHaveWeixin = true;
        }
    }

    @Override
    public void bindData(int what, Object obj) {
        // The toast is released at onDestroy, so a reply that comes after the screen is gone
        // is dropped.
        if (mToast == null) {
            return;
        }
        if (Boolean.TRUE.equals(obj)) {
            clearEditText();
            showShortToast(R.string.submitsuccess);
        } else {
            showShortToast(R.string.request_data_fail);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                dissmissSoftInput();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.submitbtn:
                handleSubmitContent();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feedback_layout);
        initView();
        addListener();
        judgeWeixinInstall();
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            changeBgColor(v, event);
            // Returning true consumes the whole gesture, so the row never receives click events.
            // Opening happens only in changeBgColor on ACTION_UP.
            return true;
        }
    };

    private void changeBgColor(View v, MotionEvent event) {
        if (v.equals(mFeedBackByWeixin)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLine2.setBackgroundResource(R.color.feedbackpressbg);
                    mFeedBackByWeixin.setBackgroundResource(R.color.feedbackpressbg);
                    break;
                // ACTION_UP is counted even if the finger has slid off the row. ACTION_CANCEL only
                // restores the colours.
                case MotionEvent.ACTION_UP:
                    mLine2.setBackgroundResource(R.color.white);
                    mFeedBackByWeixin.setBackgroundResource(R.color.feedbackbg);
                    mUserClickWeixinCount++;
                    // Example: on the first tap mWeixinClickTime is 0, so the gap is huge and the
                    // link opens. Taps 500 ms apart then raise the count to 1 and 2 without
                    // opening, and the third such tap reaches 3 and opens again. Any gap over 1300
                    // ms opens on that tap. The time is stored on every tap, so the gap is
                    // measured from the previous tap, not from the last opening.
                    long deltTime = System.currentTimeMillis() - mWeixinClickTime;
                    if (deltTime > 1300 || mUserClickWeixinCount >= 3) {
                        mUserClickWeixinCount = 0;
                        executeWeiXinFeedBack();
                    }
                    mWeixinClickTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mLine2.setBackgroundResource(R.color.white);
                    mFeedBackByWeixin.setBackgroundResource(R.color.feedbackbg);
                    break;

                default:
                    break;
            }
        }
    }
}
