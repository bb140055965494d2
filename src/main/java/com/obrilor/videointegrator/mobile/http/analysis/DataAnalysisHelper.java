/*
 * Shared base for the analysis classes: it checks the status code of a raw response and unwraps
 * the JSON envelope around its payload. The HTTP agent returns an array whose element 0 is a
 * status code and element 1 the body. Subclasses call comparisonNetworkStatus first, then
 * analysisEncryptionHead to get the token and the plain data.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.domain.EncryptionHeadEntity;
import com.obrilor.videointegrator.mobile.util.CommonUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class DataAnalysisHelper {
	protected static final String TAG = "DataAnalysisHelper";

	/**
	 * 解析获取加密的内容
	 * 
	 * @param jsonStrBuilder
	 * @return token和数据内容
	 */
	protected String[] analysisEncryptionHead(String[] jsonStrBuilder) {
		try {
			// A null array, a short array, a parse exception or a null parse result all end in the
			// null return below.
			if (jsonStrBuilder != null && jsonStrBuilder.length > 1) {
				EncryptionHeadEntity jsonHead = JSON.parseObject(jsonStrBuilder[1],
						EncryptionHeadEntity.class);
				if (jsonHead != null) {
					// Data is decrypted only when encrypt equals NetworkUtil.ENCRYPTION; slot 0
					// always carries the token unchanged.
					if (NetworkUtil.ENCRYPTION.equals(jsonHead.getEncrypt())) {// 加密
						return new String[] { jsonHead.getToken(), CommonUtil.dataDecrypt(jsonHead.getData()) };
					} else {// 没有加密
						return new String[] { jsonHead.getToken(), jsonHead.getData() };
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected boolean comparisonNetworkStatus(String[] data) {
		String errorCode = data[0];
		LogUtil.v(TAG, "comparisonNetworkStatus code=" + errorCode);

		// True for the success code and also for the session-expired code, which is only logged;
		// every other code gives false, driving callers to their retry request.
		boolean flag = true;
		if (NetworkUtil.CODE_HTTP_SUCCEED.equals(errorCode)) {
			// 正常
		} else if (NetworkUtil.CODE_SESSION_EXPIRED.equals(errorCode)) {
			LogUtil.e(TAG, "comparisonNetworkStatus Session expires, re-request session");
		} else if (NetworkUtil.CODE_HTTP_FAIL.equals(errorCode) || NetworkUtil.CODE_STOP_SERVER.equals(errorCode)
				|| NetworkUtil.SERVER_NOT_RESPONDING.equals(errorCode) || NetworkUtil.CODE_HTTP_RESTART_CLIENT.equals(errorCode)
				|| NetworkUtil.CODE_PAGE_NOT_FOUND.equals(errorCode) || NetworkUtil.CODE_CONNECTION_EXCEPTION.equals(errorCode)) {
			flag = false;
		} else {
			flag = false;
		}

		return flag;
	}
}
