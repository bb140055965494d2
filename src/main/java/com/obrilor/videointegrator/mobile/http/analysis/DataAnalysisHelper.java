package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.domain.EncryptionHeadEntity;
import com.obrilor.videointegrator.mobile.util.CommonUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;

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
			if (jsonStrBuilder != null && jsonStrBuilder.length > 1) {
				EncryptionHeadEntity jsonHead = JSON.parseObject(jsonStrBuilder[1],
						EncryptionHeadEntity.class);
				if (jsonHead != null) {
					if ("1".equals(jsonHead.getEncrypt())) {// 加密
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

	/**
	 * Only "200" and "2000" return true; every other code, listed or not, returns false. data must
	 * be non-null with at least one element.
	 */
	protected boolean comparisonNetworkStatus(String[] data) {
		String errorCode = data[0];
		LogUtil.v(TAG, "comparisonNetworkStatus code=" + errorCode);

		boolean flag = true;
		if ("200".equals(errorCode)) {
			// 正常
		} else if ("2000".equals(errorCode)) {
			LogUtil.e(TAG, "comparisonNetworkStatus Session expires, re-request session");
		} else if ("-1".equals(errorCode) || "5000".equals(errorCode)
				|| "10000".equals(errorCode) || "4000".equals(errorCode)
				|| "404".equals(errorCode) || "502".equals(errorCode)) {
			flag = false;
		} else {
			flag = false;
		}

		return flag;
	}
}
