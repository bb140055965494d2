/*
 * Posts a user feedback message and reports whether it went through. feedBack sends the fields
 * with requestMessageByPost, checks the status code, and counts the reply as success when its body
 * is non-empty. No retry or envelope unwrapping happens here.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

public class FeedbackAnalysis extends DataAnalysisHelper {

	private HttpAgent httpAgent;

	public FeedbackAnalysis(HttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * 解析返回的意见反馈内容
	 */
	private boolean analysisFeedback(String jsonStr) {
		LogUtil.v("FeedbackAnalysis", jsonStr);
		return !StringUtil.isEmpty(jsonStr);
	}

	/**
	 * 意见反馈
	 */
	public boolean feedBack(String urlString, String cli, String content, String contact, String ver) {
		String[] jsonString = httpAgent.requestMessageByPost(urlString, cli, content, contact, ver);

		boolean result = comparisonNetworkStatus(jsonString);
		if (result) {
			return analysisFeedback(jsonString[1]);
		}

		return false;
	}
}
