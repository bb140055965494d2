/*
 * Asks a server whether a newer APK exists, downloads it with resume support, checks its MD5 and
 * hands it to the system installer. A check starts in aboutCheckUpdate or mainCheckUpdate, which
 * run a NetWorkTask with this object as the IBindData callback. bindData then stores the returned
 * UpgradeInfo, sets the static APK_STATE through checkApkFile, and notifies the listener that
 * matches whichever method started the check. downApk, installApk and isApkLastest use that stored
 * UpgradeInfo, so it must be stored first; the helper is a lazily created singleton that keeps its
 * state until releaseResouce clears it.
 */
package com.obrilor.videointegrator.mobile.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.BaseApplication;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.UpgradeInfo;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;
import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.FileUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.PreferencesUtils;
import com.obrilor.videointegrator.mobile.util.SIDConstant;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.io.File;
import java.net.URLDecoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpgradeHelper implements IBindData{
    public static final int APK_UNKONWN = 1; // 未知
    public static final int APK_LASTEST = 2; // 最新
    public static final int APK_UPGRADE = 3; // 提示或强制升级
    /**
     * Process-wide result of the last check; it becomes APK_UNKONWN when no network is available
     * or when the reply carries a flag that checkApkFile does not recognise.
     */
    public static int APK_STATE = APK_UNKONWN;
    /**
     * Prevents a second download from starting while one is running; it is cleared when the
     * download fails or finishes.
     */
    public static boolean mIsDownAPK = false;  
    private static UpgradeHelper mUpgradeHelper = null;
    private FinalHttp mHttp = new FinalHttp();
    private IAboutUpgrade mAboutActivityObj;
    private IMainUpgrade mMainActivityObj;
    private UpgradeInfo mUpgradeInfo;
    /**
     * Set by aboutCheckUpdate so that bindData reports to the IAboutUpgrade listener instead of
     * the IMainUpgrade one.
     */
    private boolean mIsAboutCheck = false;
    
    /**
     * Receives download progress and the outcome of checks started through aboutCheckUpdate.
     */
    public interface IAboutUpgrade
    {
        public void updateProgressbar(int progrss);
        public void getUpgradeOver();
        public void failedUpgrade();
    }
    
    /**
     * Told by bindData, for other checks, whether the server asks for a forced or an optional
     * upgrade.
     */
    public interface IMainUpgrade
    {
        public void promptUpgrade();
        public void forceUpgrade();
    }
    
    private void getApk() {//下载apk
        if (!mIsDownAPK) {
            mIsDownAPK = true;
            
            // The URL is decoded before use; the one-argument decode uses the platform default
            // charset.
            String strUrl = URLDecoder.decode(mUpgradeInfo.getUrl());
            // The true argument asks FinalHttp to resume into an existing partial file, which
            // downApk relies on when a smaller file is already on disk.
            mHttp.download(strUrl, FileUtil.SAVE_FILE_PATH_DIRECTORY + "/" + mUpgradeInfo.getName(), true, new AjaxCallBack() {
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    mIsDownAPK = false;
                }
                @Override
                public void onLoading(long count, long current) {
                    // The percentage uses integer math: 512000 of 2048000 bytes gives 25.
                    if(mAboutActivityObj != null)
                        mAboutActivityObj.updateProgressbar((int) (current * 100 / count));
                    super.onLoading(count, current);
                }
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(Object t) {
                    // A file whose MD5 differs from the announced one is kept but not installed. A
                    // later downApk deletes it if it is at least the announced size, or resumes it
                    // if it is smaller.
                    File file = new File(FileUtil.SAVE_FILE_PATH_DIRECTORY + "/" + mUpgradeInfo.getName());
                    String md5 = StringUtil.getFileMd5(file);
                    if(md5.equals(mUpgradeInfo.getMd5()))
                    {//判断文件
                        installApk();
                    }
                    mIsDownAPK = false;
                    super.onSuccess(t);
                }

                @Override
                public AjaxCallBack progress(boolean progress, int rate) {//进度
                    return super.progress(progress, rate);
                }
            });
        }
    }
    
    private UpgradeHelper()
    {
        
    }
    
    /**
     * Creates the instance on first use; after releaseResouce, the next call builds a new one with
     * no listeners and no UpgradeInfo.
     */
    public static UpgradeHelper getIntance()
    {
        if(mUpgradeHelper == null)
            mUpgradeHelper = new UpgradeHelper();
        return mUpgradeHelper;
    }
    
    private String updateUrl()
    {
        // Urls.UPDATE_APPURL is joined directly to "uid=", so it must already end with the query
        // separator, giving base + uid=..&v=..&id=..&client=..&os_ver=..
        StringBuffer strBuilder = new StringBuffer();
        String PREF = "&";
        String strApk = Urls.UPDATE_APPURL;
        String strUid = DeviceInfoUtil.getMacAddress();
        String strVer = DeviceInfoUtil.getVersionName();
        String strSid = SIDConstant.getSID();
        String strClient = DeviceInfoUtil.getDeviceType();
        String strSystemVer = DeviceInfoUtil.getOSVersion();
        strBuilder.append(strApk);
        strBuilder.append("uid=").append(strUid);
        strBuilder.append(PREF).append("v=").append(strVer);
        strBuilder.append(PREF).append("id=").append(strSid);
        strBuilder.append(PREF).append("client=").append(strClient);
        strBuilder.append(PREF).append("os_ver=").append(strSystemVer);
        return strBuilder.toString();
    }
    
    
    private void upgradeApp(Object data)
    {
        mUpgradeInfo = (UpgradeInfo)data;
        checkApkFile();
    }
    
    public void aboutCheckUpdate()
    {
        String strUrl=updateUrl();
        NetWorkTask taskThread = new NetWorkTask();
        taskThread.execute(this, NetworkUtil.UPGRADE_TAG, strUrl);
        // bindData clears this flag once it has reported to the IAboutUpgrade listener.
        mIsAboutCheck = true;
    }
    
    @Override
    public void bindData(int command, Object data) {
        switch(command)
        {
            case NetworkUtil.UPGRADE_TAG:
            {
                // A null reply is reported through failedUpgrade only for checks started by
                // aboutCheckUpdate; in that case APK_STATE is left unchanged.
                if(data != null)
                {
                    upgradeApp(data);
                    if(mIsAboutCheck && mAboutActivityObj != null){
                        mAboutActivityObj.getUpgradeOver();
                        mIsAboutCheck = false;
                    }
                    else if(!mIsAboutCheck && mMainActivityObj != null)
                    {
                        // Only the flag is tested here, so "force" is reported even when the
                        // version matches the installed one, and any other flag notifies nobody.
                        if(mUpgradeInfo.getFlag().equals("force"))
                        {
                            mMainActivityObj.forceUpgrade();
                        }
                        else if(mUpgradeInfo.getFlag().equals("prompt"))
                        {
                            // Optional upgrades are offered at most once per three-day window; see
                            // isPromptDialog.
                            if(isPromptDialog())
                                mMainActivityObj.promptUpgrade();
                        }
                    }
                }
                else
                {
                    if(mIsAboutCheck && mAboutActivityObj != null){
                        mIsAboutCheck = false;
                        mAboutActivityObj.failedUpgrade();
                    }
                }
                break;
            }
        }
    }
    
    /**
     * The tests run in this order: flag "none", then a version equal to the installed name, then
     * "prompt" or "force". For example, "prompt" with an equal version gives APK_LASTEST, while
     * "prompt" with a different version gives APK_UPGRADE. Any other flag, or no UpgradeInfo at
     * all, ends at APK_UNKONWN, and a null flag or version throws.
     */
    public void checkApkFile()
    {
        if(mUpgradeInfo != null)
        {
            String strFlag = mUpgradeInfo.getFlag();
            if(strFlag.equals("none"))//不升级
            {
                APK_STATE = APK_LASTEST;
                return;
            }
            else
            {
                String strVersion = mUpgradeInfo.getVersion();
                if(strVersion.equals(DeviceInfoUtil.getVersionName()))//最新版本
                {
                    APK_STATE = APK_LASTEST;
                    return;
                }
                else
                {
                    if(strFlag.equals("prompt") || strFlag.equals("force"))//提示升级 | 强制升级
                    {
                        APK_STATE = APK_UPGRADE;
                        return;
                    }
                }
            }
        }
        APK_STATE = APK_UNKONWN;
    }
    
    /**
     * Builds a title and a message that shows the announced version in brackets; no buttons are
     * set here. Release notes use '|' as a line separator and appear in a gray, scrollable text
     * view with 27 px side padding; when StringUtil.isEmpty reports the notes empty, no custom
     * view is set.
     */
    public AlertDialog.Builder createBuilder(Activity activity, UpgradeInfo upgradeInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.str_update));
        builder.setMessage(activity.getString(R.string.str_new_version)+ "(" + upgradeInfo.getVersion() + ")");
        String strInfo = upgradeInfo.getInfo();
        if(!StringUtil.isEmpty(strInfo))
        {               
            LayoutInflater flater = LayoutInflater.from(activity);
            LinearLayout viewLayout = (LinearLayout)flater.inflate(R.layout.showtextview, null);
            TextView textInfo = (TextView)viewLayout.findViewById(R.id.showtext);
            textInfo.setTextColor(Color.GRAY);
            textInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
            strInfo = strInfo.replace('|', '\n');
            textInfo.setText(strInfo);
            viewLayout.setPadding(27, 0, 27, 0);
            builder.setView(viewLayout); 
        }
        return builder;
    }
    
    public void downApk()
    {
        try
        {
            String file = FileUtil.SAVE_FILE_PATH_DIRECTORY + "/" + mUpgradeInfo.getName();
            File fileApk = new File(file);
            // The local file is compared with the announced size. An equal size with a matching
            // MD5 installs at once, and an equal size with a different MD5 is deleted and
            // downloaded again. A smaller file is resumed, a missing file is downloaded fresh, and
            // a larger file is deleted and downloaded again.
            if(fileApk.exists() && fileApk.length() == Long.parseLong(mUpgradeInfo.getFilesize()))
            {
                String md5 = StringUtil.getFileMd5(fileApk);
                if(md5.equals(mUpgradeInfo.getMd5()))
                {
                    installApk();
                }
                else
                {
                    fileApk.delete();
                    getApk();
                }
            }
            else if(fileApk.exists() && fileApk.length() < Long.parseLong(mUpgradeInfo.getFilesize()))
            {//断点续传
                getApk();
            }
            else if(!fileApk.exists())
            {//新升级
                getApk();
            }
            else
            {//比公布的大小还大: 旧的或坏的文件
                fileApk.delete();
                getApk();
            }
            
        }catch(Exception e)
        {
            // A non-numeric filesize or a missing UpgradeInfo lands here and is reported as
            // failedUpgrade if an IAboutUpgrade listener is set.
            if(mAboutActivityObj != null)
                mAboutActivityObj.failedUpgrade();
        }
        
        
    }
        
    /**
     * @return the mUpgradeInfo
     */
    public UpgradeInfo getUpgradeInfo()
    {
        return mUpgradeInfo;
    }

    public void installApk(){  //安装apk
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the installer from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String apkPath = FileUtil.SAVE_FILE_PATH_DIRECTORY + "/" + mUpgradeInfo.getName();
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        Context context = BaseApplication.getInstance();
        context.startActivity(intent);
    }
    
    public boolean isApkLastest()
    {
        // Needs a stored UpgradeInfo; it applies the same two tests as the APK_LASTEST branches of
        // checkApkFile.
        return mUpgradeInfo.getFlag().equals("none") || mUpgradeInfo.getVersion().equals(DeviceInfoUtil.getVersionName());
    }
    
    public boolean isPromptDialog()
    {
        // Returns true and stores the current time when no timestamp is saved (read back as -1) or
        // when three or more days have passed. For example, a time stored 1 day ago gives
        // elapsedDays 1, so it returns false and keeps that time; one stored 4 days ago returns
        // true and stores the current time. A stored time in the future gives a negative count and
        // also prompts.
        long elapsedDays = -1;
        boolean prompted = true;
        Context context = BaseApplication.getInstance();
        long oldTime = PreferencesUtils.getLong(context, "installtime");
        long curTime = System.currentTimeMillis();
        if(oldTime != -1) {
            elapsedDays = (curTime - oldTime) / 1000 / 60 / 60 / 24; 
            if(elapsedDays >= 0 && elapsedDays < 3){//每3天一提示
                prompted = false;
            }else{
                PreferencesUtils.putLong(context, "installtime", curTime);
            }
        }else{
            PreferencesUtils.putLong(context, "installtime", curTime);
        }
        return prompted;
    }
    
    public void mainCheckUpdate()
    {
        // mIsAboutCheck is not set here, so the reply goes to the IMainUpgrade listener; without a
        // network nothing is requested and APK_STATE becomes unknown.
        if(NetworkUtil.isNetworkAvailable(BaseApplication.getInstance()))
        {
            String strUrl = updateUrl();
            NetWorkTask taskThread = new NetWorkTask();
            taskThread.execute(this, NetworkUtil.UPGRADE_TAG, strUrl);
        }
        else
        {
            APK_STATE = APK_UNKONWN;
        }
    }
    
    public void releaseResouce()
    {
        // This also drops the singleton, so the next getIntance builds a fresh helper with a new
        // FinalHttp.
        mHttp = null;
        mUpgradeInfo = null;
        mAboutActivityObj = null;
        mMainActivityObj = null;
        mUpgradeHelper = null;
    }
    
    /**
     * @param mMainActivityObj the mMainActivityObj to set
     */
    public void setMainActivityObj(IMainUpgrade mMainActivityObj)
    {
        this.mMainActivityObj = mMainActivityObj;
    }

    /**
     * @param mUpgradeInfo the mUpgradeInfo to set
     */
    public void setUpgradeInfo(UpgradeInfo mUpgradeInfo)
    {
        this.mUpgradeInfo = mUpgradeInfo;
    }

    /**
     * @param mAboutActivityObj the mAboutActivityObj to set
     */
    public void setUpgradeObj(IAboutUpgrade mAboutActivityObj)
    {
        this.mAboutActivityObj = mAboutActivityObj;
    }

}
