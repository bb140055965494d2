/*
 * Loads the native "fsudid" library when the class is first used and exposes its native encode,
 * decode and check calls on a lazily created shared instance. If loading fails, it looks for the
 * library file under the app root path and then the app files path. When neither file exists, it
 * waits five seconds and ends the process. The decode fields are plain holders that the shown Java
 * code changes only through their setters.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.obrilor.videointegrator.mobile.BaseApplication;

public class FSUdid {
    private static final String TAG = "FSUdid";
    private static final String FSUdidLibName = "fsudid";
    private static FSUdid mInstance = null;

    private int mDecodeChannelId;
    private int mDecodeFirstBootTime;
    private String mDecodeDeviceIdOrAndroidId = null;
    private String mDecodeMacAddress = null;
    private short mDecodeDeviceType;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FSUdid getIntance() {
        if (mInstance == null) {
            mInstance = new FSUdid();
        }
        return mInstance;
    }

    static {
        // Runs once, during class initialization, before any native method on this class can be
        // used.
        try {
            System.loadLibrary(FSUdidLibName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Context context = BaseApplication.getInstance().getApplicationContext();
            String savePath = SystemInfoUtil.getAppRootPath(context) + "/lib/lib" + FSUdidLibName + ".so";
            // The process exits only when both paths lack the file; if either exists,
            // initialization finishes without the library loaded.
            if (!FileUtil.isExist(savePath)) {
                String saveOldPath = SystemInfoUtil.getAppFilesPath(context) + "/lib/lib" + FSUdidLibName + ".so";
                if (!FileUtil.isExist(saveOldPath)) {
                    // Native library is missing everywhere: wait briefly, then terminate the process.
                    new Thread() {
                        // Starts a background thread that prepares and runs a Looper, which keeps
                        // looping until that Looper is quit.
                        public void run() {
                            Looper.prepare();
                            Looper.loop();
                        }
                    }.start();
                    try {
                        // Blocks the initializing thread for 5000 ms; an interruption is logged
                        // and the kill still follows.
                        Thread.sleep(5000);
                    } catch (InterruptedException ie) {
                        LogUtil.e(TAG, "error : ", ie);
                    }
                    // Kills the current process by its own pid, then calls System.exit(1) as a
                    // second termination step.
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same five values that the decode fields hold, with device type as a short.
     */
    public native String encodeFSUdid(short deviceType, int firstBootTime, int channelId,
            String deviceIdOrAndroidId, String macAddress);

    public native int decodeFSUdid(String fsudid);

    public native int checkFSUdid(String fsudid);

    /**
     * Returns 0 until setDecodeChannelId is called; the string fields start as null.
     */
    public int getDecodeChannelId() {
        return mDecodeChannelId;
    }

    public void setDecodeChannelId(int decodeChannelId) {
        this.mDecodeChannelId = decodeChannelId;
    }

    public int getDecodeFirstBootTime() {
        return mDecodeFirstBootTime;
    }

    public void setDecodeFirstBootTime(int decodeFirstBootTime) {
        this.mDecodeFirstBootTime = decodeFirstBootTime;
    }

    public String getDecodeDeviceIdOrAndroidId() {
        return mDecodeDeviceIdOrAndroidId;
    }

    public void setDecodeDeviceIdOrAndroidId(String decodeDeviceIdOrAndroidId) {
        this.mDecodeDeviceIdOrAndroidId = decodeDeviceIdOrAndroidId;
    }

    public String getDecodeMacAddress() {
        return mDecodeMacAddress;
    }

    public void setDecodeMacAddress(String mDecodeMacAddress) {
        this.mDecodeMacAddress = mDecodeMacAddress;
    }

    public short getDecodeDeviceType() {
        return mDecodeDeviceType;
    }

    public void setDecodeDeviceType(short mDecodeDeviceType) {
        this.mDecodeDeviceType = mDecodeDeviceType;
    }

}
