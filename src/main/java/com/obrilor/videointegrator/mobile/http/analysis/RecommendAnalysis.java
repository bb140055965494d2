/*
 * Supplies recommendation data with the same cache-first flow as the channel list, under the key
 * "recommend". getChannelData returns the cached copy if present; otherwise it requests the URL,
 * retries once with the fourth argument 1, and falls back to an expired cache entry.
 * getRecommendRefreshData skips both the cache read and that fallback. getRecommend still caches
 * each valid reply, so a refresh also updates what getChannelData returns later.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.cache.CacheFileManager;
import com.obrilor.videointegrator.mobile.domain.Recommend;
import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class RecommendAnalysis extends DataAnalysisHelper {
	private HttpAgent httpAgent;

	public RecommendAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * 解析json推荐字符串
	 */
	private Recommend getRecommend(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		Recommend recommend = null;
		if (jsonStr != null && jsonStr.length > 1) {
			recommend = JSON.parseObject(jsonStr[1], Recommend.class);
			// Writing the cache inside the parser is what keeps "recommend" current for both
			// public methods.
			if (recommend != null && recommend.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				recommend.setToken(jsonStr[0]);
				CacheFileManager.writeCacheFile("recommend", recommend);

			} else {
				recommend = null;
			}
		}
		return recommend;
	}

	/**
	 * 获取推荐数据，优先读取缓存
	 */
	public Object getChannelData(String urlString) {
		Recommend recommend = null;
		recommend = (Recommend) CacheFileManager.readCacheFile("recommend");
		if (recommend != null) {
			return recommend;

		} else {
			String data[] = httpAgent.requestNetDataByGet(null, urlString,
					"sessionId", 0, 0);
			try {
				if (comparisonNetworkStatus(data)) {
					recommend = getRecommend(data);

				} else {
					data = httpAgent.requestNetDataByGet(null, urlString,
							"sessionId", 1, 0);
					if (comparisonNetworkStatus(data)) {
						recommend = getRecommend(data);
					}
				}

				// recommend is still null when both requests fail or the reply is rejected, which
				// selects the expired-cache read.
				if (recommend == null || recommend.getRetCode() != NetworkUtil.REQUEST_DATA_SUCCEED) {
					recommend = (Recommend) CacheFileManager.readOutOfDataCache("recommend");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return recommend;
	}

	// //////////////刷新推荐数据/////////////////////

	public Object getRecommendRefreshData(String urlString) {
		String data[];
		Recommend recommend = null;
		data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
				0, 0);
		try {
			if (comparisonNetworkStatus(data)) {
				recommend = getRecommend(data);

			} else {
				data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					recommend = getRecommend(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommend;
	}

}
