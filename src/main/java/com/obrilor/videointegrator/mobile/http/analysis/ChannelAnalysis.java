/*
 * Supplies the channel navigation bar, preferring a cached copy. getChannelData reads the "navbar"
 * cache first. On a miss it requests the URL and, if the status check fails, retries once with the
 * fourth argument 1 instead of 0. It then passes the response to getChannelJsonData, which unwraps
 * the envelope, parses a Navbar and rewrites the cache. If no valid reply arrives, an expired
 * cached copy is read instead.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.cache.CacheFileManager;
import com.obrilor.videointegrator.mobile.domain.Navbar;
import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class ChannelAnalysis extends DataAnalysisHelper {
	private HttpAgent httpAgent;

	public ChannelAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * 解析json频道列表字符串
	 */
	private Navbar getChannelJsonData(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		Navbar navbar = null;

		if (jsonStr != null && jsonStr.length > 1) {
			navbar = JSON.parseObject(jsonStr[1], Navbar.class);
			// A Navbar survives only with the success retCode; anything else becomes null, so the
			// cache never stores a failed reply.
			if (navbar != null && navbar.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				navbar.setToken(jsonStr[0]);
				CacheFileManager.writeCacheFile("navbar", navbar);

			} else {
				navbar = null;
			}
		}
		return navbar;
	}

	/**
	 * 解析频道列表数据
	 */
	public Object getChannelData(String urlString) {
		Navbar navbar = (Navbar) CacheFileManager.readCacheFile("navbar");
		if (navbar != null) {
			return navbar;
		}
		String data[] = httpAgent.requestNetDataByGet(null, urlString,
				"sessionId", 0, 0);
		try {
			if (comparisonNetworkStatus(data)) {
				navbar = getChannelJsonData(data);
			} else {
				data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					navbar = getChannelJsonData(data);
				}
			}

			// navbar is still null here when both requests fail or the reply is rejected, which
			// selects the expired-cache read.
			if (navbar == null || navbar.getRetCode() != NetworkUtil.REQUEST_DATA_SUCCEED) {
				navbar = (Navbar) CacheFileManager.readOutOfDataCache("navbar");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return navbar;
	}

}
