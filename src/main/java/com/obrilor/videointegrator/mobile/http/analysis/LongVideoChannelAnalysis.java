/*
 * Fetches long-video channel lists and per-channel filter data. Both public methods request the
 * URL and, when the status check fails, retry once with the fourth argument 1 instead of 0. They
 * then unwrap the envelope through analysisEncryptionHead and parse the payload, returning null on
 * any failure. Only the filter data is cached, keyed by the channel_id query parameter.
 * getChannelRetrievalData returns a cached entry without touching the network.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.cache.CacheFileManager;
import com.obrilor.videointegrator.mobile.domain.LongVideoChannelInfo;
import com.obrilor.videointegrator.mobile.domain.MediaRetrieval;
import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class LongVideoChannelAnalysis extends DataAnalysisHelper {
	private HttpAgent httpAgent;

	public LongVideoChannelAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * 解析长视频频道列表json字符串
	 */
	private LongVideoChannelInfo getLongChannelListData(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		LongVideoChannelInfo innerNav = null;

		if (jsonStr != null && jsonStr.length > 0) {
			innerNav = JSON.parseObject(jsonStr[1], LongVideoChannelInfo.class);
			// Only a success retCode keeps the object, stamped with the envelope token; unlike the
			// retrieval data, this list is not written to the cache.
			if (innerNav != null && innerNav.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				innerNav.setToken(jsonStr[0]);

			} else {
				innerNav = null;
			}
		}
		return innerNav;
	}

	/**
	 * 解析长视频频道列表数据
	 */
	public Object getLongChannelListData(String urlString) {
		try {
			String data[] = httpAgent.requestNetDataByGet(null, urlString,
					"sessionId", 0, 0);
			if (comparisonNetworkStatus(data)) {
				return getLongChannelListData(data);
			} else {
				data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					return getLongChannelListData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// //////////获取内检索频道////////////////
	/**
	 * 解析获取内检索频道数据
	 */
	private MediaRetrieval getRetrievalData(String[] data, String channelId) {
		String[] jsonStr = analysisEncryptionHead(data);
		MediaRetrieval retrieval = null;
		if (jsonStr != null && jsonStr.length > 1) {
			retrieval = JSON.parseObject(jsonStr[1], MediaRetrieval.class);

			if (retrieval != null && retrieval.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				retrieval.setToken(jsonStr[0]);
				// This key must match the one read in getChannelRetrievalData; for example,
				// channel_id=5 gives "retrieval5".
				CacheFileManager.writeCacheFile("retrieval" + channelId, retrieval);

			} else {
				retrieval = null;
			}
		}

		return retrieval;
	}

	/**
	 * 获取内检索频道数据
	 */
	public Object getChannelRetrievalData(String m_url) {
		String data[];
		MediaRetrieval retrieval = null;
		try {
			// channel_id keys the cache; for a URL without it, getQueryParameter returns null and
			// string concatenation turns the key into "retrievalnull".
			String channelId = Uri.parse(m_url).getQueryParameter("channel_id");
			retrieval = (MediaRetrieval) CacheFileManager.readCacheFile("retrieval" + channelId);
			if (retrieval != null) {
				return retrieval;

			} else {
				data = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
						0, 0);

				if (comparisonNetworkStatus(data)) {
					return getRetrievalData(data, channelId);

				} else {
					data = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
							1, 0);
					if (comparisonNetworkStatus(data)) {
						return getRetrievalData(data, channelId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
