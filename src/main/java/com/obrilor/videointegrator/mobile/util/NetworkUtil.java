/*
 * Reads the active network from ConnectivityManager and reduces it to a type name, an access-point
 * string, a boolean or an int code; it also holds constants for network states, request tags and
 * server result codes. Every query goes through getNetworkInfo, which returns null when the
 * service is missing or throws, and each caller treats null as no network. isCorrectUri separately
 * accepts a URI by its scheme.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.obrilor.videointegrator.mobile.BaseApplication;

public class NetworkUtil {
	
	
	/**当前网络状态 1为移动网络 2为wifi*/
	public static final int MOBILE_STATE = 1;
	public static final int WIFI_STATE = 2;
	public static int CURRENT_STATE = NetworkUtil.WIFI_STATE;
	
	public static boolean isRequestLocate = false;
	public static boolean isWIFISTATE = false;
	public static boolean is2Gor3G = false;
	
	public static final String NET_WORK_INVAILABLE = "netInvailable";
	
	public static final String ENCRYPTION = "1";
	
	public static final String CTNET = "ctnet";
	public static final String CTWAP = "ctwap";
	public static final String CMWAP = "cmwap";
	public static final String UNIWAP = "uniwap";
	public static final String WAP_3G = "3gwap";
	public static final String TYPE_WWW = "www";
	public static final String TYPE_HTTP = "http";
	public static final String TYPE_MMS = "mms";
	public static final String TYPE_RTSP = "rtsp";
		
	/**运营商：中国移动*/
	public final static int TYPE_MNO_CM = 1;
	/**运营商：中国联通*/
	public final static int TYPE_MNO_CU = 2;
	/**运营商：中国电信*/
	public final static int TYPE_MNO_CT = 3;
	/**wap网络：中国联通或中国移动*/
	public final static int TYPE_CM_CU_WAP = 4;
	/**wap网络：中国电信*/
	public final static int TYPE_CT_WAP = 5;
	/**其他网络*/
	public final static int TYPE_OTHER_NET = 6;
	
	/**
	 * reportNetType's codes: -1 error or unknown, 0 no network, 1 wifi, 2 mobile. These differ
	 * from MOBILE_STATE = 1 and WIFI_STATE = 2 above, so the two sets must not be mixed.
	 */
	public static final int TYPE_ERROR = -1;
	/**无网络*/
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/**cmnet/uninet*/
	public static final int TYPE_MOBILE = 2;
	/**wifi*/
	public static final int TYPE_WIFI = 1;

	private static final String TAG = "NetworkUtils";
	
	public static final int FEEDBACK_INFOMATION_TAG = 9;
	public static final int GET_CHANNEL_LIST_DATA = 3;
	public static final int GET_CHANNEL_RETRIEVAL_DATA = 5;//频道检索筛选
	public static final int GET_CHANNEL_TAG = 2;
	public static final int GET_EPISODE_TAG = 6;
	public static final int GET_MEDIA_MSG_TAG = 4;
	public static final int GET_MEDIA_SEARCH_RESULT_TAG = 11;
	public static final int GET_RECOMMEND_REFRESH_TAG = 8;
	public static final int GET_RECOMMEND_TAG = 1;
	public static final int GET_RELATION_TAG = 7;
	public static final int GET_SEARCH_TIP_TAG = 10;
	public static final int REPORT_BOOTSTRAP_TAG = 14;//开机启动日志
	public static final int REPORT_PLAY_TAG = 13;//播放日志
	public static final int REPORT_SEARCH_TAG = 12;//搜索日志
	public static final int UPGRADE_TAG = 15;//版本升级
	public static final int REQUEST_DATA_SUCCEED = 200;//数据请求成功
	public static final int TYPE_RESERVATION_7DAY = 1;// 7天预约
	public static final int TYPE_HOTEL = 1;// 酒店

	public static final int TYPE_PLACE = 2;// 场所播放
	
	public static final String CODE_CONNECTION_EXCEPTION = "502";
	public static final String CODE_HTTP_FAIL = "-1";
	public static final String CODE_HTTP_SUCCEED = "200";
	public static final String CODE_ERROR_RIGHT = "0";
	public static final String CODE_PAGE_NOT_FOUND = "404";
	public static final String CODE_SESSION_EXPIRED = "2000";
	public static final String CODE_HTTP_RESTART_CLIENT = "4000";
	public static final String CODE_HTTPS_RECONNECT = "002";
	public static final String CODE_STOP_SERVER = "5000"; 
	public static final String SERVER_NOT_RESPONDING = "10000";// 服务端没有响应
	public static final String SERVER_ERROR = "500";
	
	/**
	 * Returns the platform type name of an available network, or "" when there is none or an
	 * exception occurs.
	 */
	public static String NetTypeName( Context context ) {
		String strNetworkType = "";
        try {
        	NetworkInfo networkInfo = getNetworkInfo( context );
        	if ( networkInfo != null && networkInfo.isAvailable() ) {
        		strNetworkType = networkInfo.getTypeName();
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
        
        return strNetworkType;
	}
	
	/**
	 * 返回当前网络类型名称(wifi)或接入点信息(移动网络)
	 * @param context
	 * @return
	 */
    public static String getNetMode( Context context ) {
    	String strNetworkType = "";
    	try {
	        NetworkInfo networkInfo = getNetworkInfo( context );
	        if ( networkInfo != null && networkInfo.isAvailable() ) {
		        int _netType = networkInfo.getType();
		        		
		        if ( _netType == ( ConnectivityManager.TYPE_WIFI ) ) {
		        	strNetworkType = networkInfo.getTypeName();
		        } else if ( _netType == ( ConnectivityManager.TYPE_MOBILE ) ) {
		        	// For mobile networks the extra info is used in place of the type name; it may
		        	// be null.
		        	strNetworkType = networkInfo.getExtraInfo();
		        }
	        }else{
	        	// This marker is not empty, so the finally block leaves it unchanged.
	        	strNetworkType = NET_WORK_INVAILABLE;
	        }
		} catch (Exception e) {
			
			e.printStackTrace();
		}finally{
			
			// Because this runs in finally, it also applies after an exception; a network that is
			// neither wifi nor mobile also leaves "", and a mobile one without extra info leaves
			// null: both are reported as "3G".
			if ( "epc.tmobile.com".equals( strNetworkType ) || StringUtil.isEmpty( strNetworkType ) ) {
				strNetworkType = "3G";
			}
		}
		return strNetworkType;
	}
    
    /**
     * Null means either no active network or a failure to reach the connectivity service.
     */
    private static NetworkInfo getNetworkInfo( Context context ) {
    	try {
    		ConnectivityManager manager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        	if ( manager != null) {
               return manager.getActiveNetworkInfo();
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    
    
    public static boolean isCorrectUri( Context context, Uri uri  ) {
    	boolean isCorrectUri = false;
    	
    	try {
    		if( uri == null ){
    			return isCorrectUri;
    		}
    		
    		if( StringUtil.isEmpty( uri.toString() ) ){
    			return isCorrectUri;
    		}
    		
    		String scheme = uri.getScheme();
    		
    		LogUtil.i( TAG, "---isNetwork(String uri)--getScheme()==" + scheme );
    		
    		if( scheme == null ){
    			return isCorrectUri;
    		}
    		
    		// A substring test, so "https" matches through "http"; "ftp" or "file" returns false.
    		// Any exception in this method also returns false.
    		if ( scheme.contains( NetworkUtil.TYPE_HTTP) || scheme.contains( NetworkUtil.TYPE_WWW )
    				|| scheme.contains( NetworkUtil.TYPE_RTSP ) 
    				|| scheme.contains( NetworkUtil.TYPE_MMS ) ) {
    			isCorrectUri = true;
    		} 
			
		} catch ( Exception e) {
			
		}
        
        return isCorrectUri;
	}
    
    /**
	 * 检查当前网络是否可用
	 * 
	 * @param context
	 * @return true/false
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		
		if( context != null ) {
			NetworkInfo info = getNetworkInfo( context );
			if ( info != null ) {
				// Requires both isConnected and the CONNECTED state; a null context or no active
				// network gives false.
				if( info.isConnected() ){
					if( info.getState() == NetworkInfo.State.CONNECTED ) {
						isAvailable = true;
					}
				}
			}
		}
		return isAvailable;
	}
	
	/**
	 * Uses the application instance, not a caller context. No active network, an unavailable one,
	 * or a type other than wifi or mobile all give TYPE_ERROR (-1), never TYPE_NET_WORK_DISABLED.
	 */
	public static int reportNetType() { 
		int type = TYPE_ERROR;
        try {
        	NetworkInfo networkInfo = getNetworkInfo(BaseApplication.getInstance());
        	if ( networkInfo != null && networkInfo.isAvailable() ) {
        		int mType = networkInfo.getType();
        		if ( mType == ConnectivityManager.TYPE_WIFI ) {
        			type = TYPE_WIFI;
				}else if(mType == ConnectivityManager.TYPE_MOBILE ) {
					type = TYPE_MOBILE;
				}
        	}
		} catch ( Exception e) {
			type = TYPE_ERROR;
		}
        
        return type;
		
	}
    
}
