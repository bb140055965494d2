/*
 * Loads the data behind a video detail page: the episode list, the detail info and related videos.
 * Each public getter requests its URL and, if comparisonNetworkStatus fails, retries once with the
 * fourth argument 1 instead of 0. It then hands the response to a private parser of the matching
 * type. Every parser unwraps the envelope with analysisEncryptionHead and keeps the object only
 * when its retCode is the success constant, stamping it with the envelope token. Nothing is
 * cached, and every failure ends in null.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.domain.Episode;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.RelationVideo;
import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class MediaAnalysis extends DataAnalysisHelper {
	private HttpAgent httpAgent;

	public MediaAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * Returns an Episode typed as Object, or null when the envelope is unreadable or the retCode
	 * is not success.
	 */
	private Object getEpisodeJsonData(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		Episode message = null;

		if (jsonStr != null && jsonStr.length > 1) {
			message = JSON.parseObject(jsonStr[1], Episode.class);
			if (message != null && message.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				message.setToken(jsonStr[0]);

			} else {
				message = null;
			}
		}

		return message;
	}

	// //////////////////////////剧集列表///////////////////////
	/**
	 * 获取剧集列表
	 */
	public Object getEpisodeData(String m_url) {
		try {
			String data[] = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
					0, 0);
			if (comparisonNetworkStatus(data)) {
				return getEpisodeJsonData(data);
			} else {
				data = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					return getEpisodeJsonData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same unwrapping and retCode rule as getEpisodeJsonData, yielding a MediaPageInfo.
	 */
	private Object getMediaJsonData(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		MediaPageInfo message = null;

		if (jsonStr != null && jsonStr.length > 1) {
			message = JSON.parseObject(jsonStr[1], MediaPageInfo.class);
			if (message != null && message.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				message.setToken(jsonStr[0]);
			} else {
				message = null;
			}
		}

		return message;
	}

	// //////////////////视频详情页///////////////////////
	/**
	 * 获取视频详情数据
	 */
	public Object getMediaData(String urlString) {
		try {
			String[] data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
					0, 0);

			if (comparisonNetworkStatus(data)) {
				return getMediaJsonData(data);

			} else {
				data = httpAgent.requestNetDataByGet(null, urlString, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					return getMediaJsonData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same rule again, yielding a RelationVideo.
	 */
	private Object getRelationJsonData(String data[]) {
		String[] jsonStr = analysisEncryptionHead(data);
		RelationVideo message = null;

		if (jsonStr != null && jsonStr.length > 1) {
			message = JSON.parseObject(jsonStr[1], RelationVideo.class);
			if (message != null && message.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				message.setToken(jsonStr[0]);

			} else {
				message = null;
			}
		}

		return message;
	}

	// //////////////相关视频//////////////////////////
	/**
	 * 获取关联视频
	 */
	public Object getRelationData(String m_url) {
		RelationVideo message = null;
		// This first request runs before the try block, so an exception from it reaches the caller
		// instead of being printed. message is never assigned, so a failed retry returns null.
		String[] data = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
				0, 0);

		try {
			if (comparisonNetworkStatus(data)) {
				return getRelationJsonData(data);

			} else {
				data = httpAgent.requestNetDataByGet(null, m_url, "sessionId",
						1, 0);
				if (comparisonNetworkStatus(data)) {
					return getRelationJsonData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

}
