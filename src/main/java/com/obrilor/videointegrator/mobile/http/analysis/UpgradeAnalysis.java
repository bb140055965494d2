/*
 * Fetches upgrade information. getUpgradeData requests the URL, retries once with the fourth
 * argument 1 when the status check fails, and parses the raw body in data[1] straight into
 * UpgradeInfo. Unlike the other analysis classes it skips analysisEncryptionHead, so no token is
 * set and no retCode is checked.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.domain.UpgradeInfo;
import com.obrilor.videointegrator.mobile.http.HttpAgent;

/**
 * 升级文件解析类
 */
public class UpgradeAnalysis extends DataAnalysisHelper {
	private HttpAgent httpAgent;

	public UpgradeAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * 解析json字符串
	 */
	private UpgradeInfo getParseUpgradeData(String data) {
		return JSON.parseObject(data, UpgradeInfo.class);
	}

	/**
	 * 解析升级数据
	 */
	public Object getUpgradeData(String urlString) {
		UpgradeInfo upgradeInfo = null;
		String data[] = httpAgent.requestNetDataByGet(null, urlString,
				"sessionId", 0, 0);
		try {
			if (comparisonNetworkStatus(data)) {
				upgradeInfo = getParseUpgradeData(data[1]);
			} else {
				data = httpAgent.requestNetDataByGet(null, urlString,
						"sessionId", 1, 0);
				if (comparisonNetworkStatus(data)) {
					upgradeInfo = getParseUpgradeData(data[1]);
				}
			}
		} catch (Exception e) {

		}
		return upgradeInfo;
	}
}
