/*
 * Application subclass that, when the process starts, keeps the application context in a static
 * field for code that has no context of its own, and configures the shared Universal Image Loader
 * once. It also holds a few in-memory flags and a SearchTip that other code reads and writes
 * through its getters and setters. None of these values is persisted, so they return to their
 * defaults whenever the process restarts.
 */
package com.obrilor.videointegrator.mobile;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrilor.videointegrator.mobile.domain.SearchTip;
import com.obrilor.videointegrator.mobile.util.FileUtil;

public class BaseApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null if it is called before the application has been
     * created.
     */
    private static Context mInstance = null;
    private boolean mIsUsedFgFlag = true;
    private boolean mIsUsedBgFlag = true;
    private boolean mIsFirstStart = true;  //首次启动
    private SearchTip mSearchTip;

    public static Context getInstance() {
        return mInstance;
    }

    public static void initImageLoader(Context context) {
        // Any configuration error is printed and swallowed, so the app still starts, but
        // ImageLoader.init is then never reached.
        try
        {
            /* 系统UIL类初始化 */
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY)
            .threadPoolSize((Runtime.getRuntime().availableProcessors()) * 5)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .discCache(new TotalSizeLimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, FileUtil.CACHE_IMAGES_PATH), 10 * FileUtil.MB))
            .imageDownloader(new BaseImageDownloader(context, 6 * 1000, 20 * 1000))  // connectTimeout (6 s), readTimeout (20 s)
            .build();
            ImageLoader.getInstance().init(config);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public SearchTip getmSearchTip() {
        return mSearchTip;
    }

    public boolean isFirstStart() {
        return mIsFirstStart;
    }

    public boolean isUsedBgFlag() {
        return mIsUsedBgFlag;
    }

    public boolean isUsedFgFlag() {
        return mIsUsedFgFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = getApplicationContext();
        initImageLoader(getApplicationContext());
    }

    public void setFirstStart(boolean mIsFirstStart) {
        this.mIsFirstStart = mIsFirstStart;
    }

    public void setUsedBgFlag(boolean mIsUsedBgFlag) {
        this.mIsUsedBgFlag = mIsUsedBgFlag;
    }

    public void setUsedFgFlag(boolean mIsUsedFgFlag) {
        this.mIsUsedFgFlag = mIsUsedFgFlag;
    }

    public void setmSearchTip(SearchTip mSearchTip) {
        this.mSearchTip = mSearchTip;
    }
}
