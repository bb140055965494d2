/*
 * Fetches search results and search suggestions. getSearchResult and getSearchTip each request the
 * URL and, when comparisonNetworkStatus fails, retry once with the fourth argument 1 instead of 0.
 * They then pass the response to a private parser. The parsers unwrap the envelope with
 * analysisEncryptionHead and parse a SearchResult or SearchTip. They keep the object only when its
 * retCode matches the success constant, copying the envelope token onto it. No cache is involved,
 * and every failure, including a caught exception, returns null.
 */
package com.obrilor.videointegrator.mobile.http.analysis;

import com.alibaba.fastjson.JSON;
import com.obrilor.videointegrator.mobile.domain.SearchResult;
import com.obrilor.videointegrator.mobile.domain.SearchTip;
import com.obrilor.videointegrator.mobile.http.HttpAgent;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

public class SearchAnalysis extends DataAnalysisHelper {
	private HttpAgent mHttpAgent;

	public SearchAnalysis(HttpAgent httpAgent) {
		mHttpAgent = httpAgent;
	}

	/**
	 * 解析搜索结果数据
	 * 
	 * @param jsonBuilder
	 */
	private SearchResult analysisSearchResultData(String[] jsonBuilder) {
		String[] jsonStrBuilder = analysisEncryptionHead(jsonBuilder);
		SearchResult searchResult = null;
		// Both the token and data slots are needed; a null envelope result leaves searchResult
		// null.
		if (jsonStrBuilder != null && jsonStrBuilder.length > 1) {
			searchResult = JSON.parseObject(jsonStrBuilder[1], SearchResult.class);
			if (searchResult != null && searchResult.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				searchResult.setToken(jsonStrBuilder[0]);
			} else {
				searchResult = null;
			}
		}
		return searchResult;
	}

	/**
	 * 获取搜索结果
	 */
	public Object getSearchResult(String m_url) {
		try {
			String jsonBuilder[] = mHttpAgent.requestNetDataByGet(null, m_url,
					"sessionId", 0, 0);
			if (comparisonNetworkStatus(jsonBuilder)) {
				return analysisSearchResultData(jsonBuilder);
			} else {
				// The retry reuses the same URL and differs only in the fourth argument; a second
				// failed check falls through to the null return.
				jsonBuilder = mHttpAgent.requestNetDataByGet(null, m_url,
						"sessionId", 1, 0);
				if (comparisonNetworkStatus(jsonBuilder)) {
					return analysisSearchResultData(jsonBuilder);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析数据提示
	 * 
	 * @param jsonBuilder
	 */
	private SearchTip analysisSearchTipData(String[] jsonBuilder) {
		String[] jsonStrBuilder = analysisEncryptionHead(jsonBuilder);
		SearchTip searchTip = null;
		// Same rule as for search results, applied to SearchTip.
		if (jsonStrBuilder != null && jsonStrBuilder.length > 1) {
			searchTip = JSON.parseObject(jsonStrBuilder[1], SearchTip.class);
			if (searchTip != null && searchTip.getRetCode() == NetworkUtil.REQUEST_DATA_SUCCEED) {
				searchTip.setToken(jsonStrBuilder[0]);
			} else {
				searchTip = null;
			}
		}
		return searchTip;
	}

	/**
	 * 获取搜索提示
	 */
	public Object getSearchTip(String m_url) {
		try {
			String jsonBuilder[] = mHttpAgent.requestNetDataByGet(null, m_url,
					"sessionId", 0, 0);
			if (comparisonNetworkStatus(jsonBuilder)) {
				return analysisSearchTipData(jsonBuilder);
			} else {

				jsonBuilder = mHttpAgent.requestNetDataByGet(null, m_url,
						"sessionId", 1, 0);
				if (comparisonNetworkStatus(jsonBuilder)) {
					return analysisSearchTipData(jsonBuilder);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
