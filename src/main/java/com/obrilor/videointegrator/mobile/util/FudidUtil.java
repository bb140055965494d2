/*
 * Supplies a persistent device identifier. getMiFudid first tries a hidden ".idinfo" file at the
 * external storage root, then the "udid" entry in the "device_info" preferences, and otherwise
 * builds a new id with setObrilorUdid. Any id that comes from preferences or is newly built is
 * written back to the external file, so a later call can take the first path. The in-memory mUdid
 * is set only when the external file passes both FSUdid checks, and getUdid just returns it.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilor.videointegrator.mobile.BaseApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

/**
 *赋予客户端服务器唯一ID,GUDID或UDID
 */
public class FudidUtil {
	/**
	 * the udid
	 */
	private static String mUdid = null;
	
	public static final String numberChar = "0123456789";
	public static final String letterChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Ten digits followed by 52 letters, 62 characters in all.
	 */
	public static final String allChar = numberChar + letterChar;
	
	/**
	 * 返回唯一id
	 * 
	 * @return
	 */
	public static String getMiFudid() {
		BaseApplication application = (BaseApplication) BaseApplication.getInstance();
		
		FSUdid fsUdid = FSUdid.getIntance();
		// 检查是否在外部存储中已存在udid
		if (isUdidExistInExtFile(fsUdid)) {
			// isUdidExistInExtFile has just stored the id read from the file in mUdid.
			return getUdid();
		}
		
		String udid = null;
		SharedPreferences preferences = application.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		if (preferences != null && preferences.contains("udid")) {
			udid = preferences.getString("udid", "");
			if (!StringUtil.isEmpty(udid)) {
				// Restores the external file from the stored preference value.
				writeObrilorUdidToFile(udid);
				return udid;
			} else {
				// An empty stored value is treated the same as no stored value.
				// Converts milliseconds to seconds, e.g. 1700000000123 becomes 1700000000; this
				// must still fit an int for the parseInt in setObrilorUdid.
				udid = setObrilorUdid(application, String.valueOf(System.currentTimeMillis() / 1000));
				preferences.edit().putString("udid", udid).commit();
				writeObrilorUdidToFile(udid);
				return udid;
			}
		}
		// Reached when the preferences hold no "udid" key at all.
		udid = setObrilorUdid(application, String.valueOf(System.currentTimeMillis() / 1000));
		// kept in preferences too, so the id stays the same when the external file can't be written
		preferences.edit().putString("udid", udid).commit();
		writeObrilorUdidToFile(udid);
		return udid;
	}
	
	public static String setObrilorUdid(Context context, String tSpan) {
		if (context == null)
			return null;

		// The id combines four parts: the SID parsed as an int, a device id, a MAC-derived string
		// and the seconds value passed in tSpan. A SID or tSpan that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		FSUdid fsUdid = FSUdid.getIntance();
		String sid = SIDConstant.getSID();
		String devId = DeviceInfoUtil.getDeviceId(context);
		if (StringUtil.isEmpty(devId)) {
			// Fallback order: device id, then Android ID, then 16 random digits.
			devId = DeviceInfoUtil.getAndroidId(context);
			if (StringUtil.isEmpty(devId)) {
				devId = getRandomNumberString(16);
			}
		}

		String mac = DeviceInfoUtil.getMacAddress().replaceAll(":", "");
		if (StringUtil.isEmpty(mac)) {
			// Twelve random letters and digits, lower-cased.
			mac = generateRandomMixString(12).toLowerCase();
		}
		String udid = fsUdid.encodeFSUdid((short) 0x03, Integer.parseInt(sid),
				Integer.parseInt(tSpan), devId, mac);

		return udid;
	}
	
	public static void setUdid( String udid ){
		mUdid = udid;
	}
	
	public static void writeObrilorUdidToFile(String udid) {

		if (FileUtil.isSDcardExist() && !StringUtil.isEmpty(udid)) {
			try {
				File udidFile = new File(FileUtil.SDCARD_PATH + "/.idinfo");

				if (!udidFile.exists()) {
					udidFile.createNewFile();
				}

				// FileWriter truncates, so the file holds only the latest id, with no line break;
				// isUdidExistInExtFile reads it back as the first line.
				BufferedWriter bw = new BufferedWriter(new FileWriter(udidFile));

				try {
					bw.write(udid);
				} finally {
					if (bw != null)
						bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 检查外部存储中是否存在udid
	 * 
	 * @param fsUdid
	 * @return 存在true,不存在false
	 */
	public static boolean isUdidExistInExtFile(FSUdid fsUdid) {
		
		if(fsUdid == null)
			return false;
		
		File udidFile = new File(FileUtil.SDCARD_PATH + "/.idinfo");
		boolean isSDCardExist = FileUtil.isSDcardExist();
		
		if (isSDCardExist && udidFile.exists()) {
			try {
				BufferedReader br = new BufferedReader(
						new FileReader(udidFile));
				String udid;
				try {
					udid = br.readLine();
				} finally {
					if (br != null) {
						br.close();
					}
				}
				// Both checks must return 0 before the file's id is accepted and cached.
				if (fsUdid.checkFSUdid(udid) == 0) {
					if (fsUdid.decodeFSUdid(udid) == 0) {
						setUdid(udid);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static String getUdid(){
		return mUdid;
	}
	
	 /** 
     * 生成指定长度的随机数字 
     * @param length 
     * @return 
     */  
    public static String getRandomNumberString( int length ){  
        StringBuffer stringBuffer  = new StringBuffer();  
        Long currentTime = System.currentTimeMillis();
        // Seeded with the current millisecond, so calls within the same millisecond return the
        // same digits.
        Random random = new Random( currentTime );  
        for( int i=0 ; i<length;i++ ){  
        	stringBuffer.append( numberChar.charAt(random.nextInt( numberChar.length() ) ));  
        }  
        return stringBuffer.toString();  
    }  
	
	/** 
     * 生成指定长度数字与字母组成的混合字符串 
     * @param length 
     * @return 
     */  
    public static String generateRandomMixString( int length ){  
        StringBuffer stringBuffer  = new StringBuffer();  
        Random random = new Random();  
        for( int i=0 ; i<length;i++ ){  
        	stringBuffer.append(allChar.charAt(random.nextInt(allChar.length()) ));  
        }  
        return stringBuffer.toString();  
    }  
}
