/*
 * Lazily created singleton that builds one HttpAgent and hands that same instance to eight request
 * helpers. Each public method forwards its URL, plus feedback text where needed, to one helper and
 * returns that helper's result unchanged, mostly as Object. Callers must therefore cast the result
 * to the type their helper produces.
 */
package com.obrilor.videointegrator.mobile.http;

import com.obrilor.videointegrator.mobile.http.analysis.ChannelAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.FeedbackAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.LongVideoChannelAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.MediaAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.RecommendAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.SearchAnalysis;
import com.obrilor.videointegrator.mobile.http.analysis.UpgradeAnalysis;

/**
 * 负责管理HttpAgent和Analysis实例
 *
 */
public class DataMode {
	private static final String TAG = "DataMode";
	private HttpAgent httpAgent;//封装网络连接模块实例
	private ChannelAnalysis mChannelAnalysis;
	private RecommendAnalysis mRecommendAnalysis;
	private LongVideoChannelAnalysis mLongVideoChannelAnalysis;
	private MediaAnalysis mMediaAnalysis;
	private SearchAnalysis mSearchAnalysis;
	private FeedbackAnalysis mFeedback;
	private ReportModule mReportModule;
	private UpgradeAnalysis mUpgradeAnalysis;
	/**
	 * Volatile so that a thread reading this field outside the lock never sees a DataMode whose
	 * fields are not yet set.
	 */
	private static volatile DataMode instance=null;
	
	/**
	 * Private, so getInstance is the only way to get a DataMode, and all helpers share this single
	 * HttpAgent.
	 */
	private DataMode()
	{
		httpAgent=new HttpAgent();
		mChannelAnalysis=new ChannelAnalysis(httpAgent);
		mRecommendAnalysis=new RecommendAnalysis(httpAgent);
		mLongVideoChannelAnalysis=new LongVideoChannelAnalysis(httpAgent);
		mMediaAnalysis=new MediaAnalysis(httpAgent);
		mSearchAnalysis=new SearchAnalysis(httpAgent);
		mFeedback=new FeedbackAnalysis(httpAgent);
		mReportModule=new ReportModule(httpAgent);
		mUpgradeAnalysis= new UpgradeAnalysis(httpAgent);
	}
	/**
	 * 获得DataMode的实例
	 */
	public static DataMode getInstance()
	{
		// The first check skips locking once the instance exists; the second check inside the lock
		// stops two threads that both saw null from each building a DataMode.
		if(instance==null)
		{
			synchronized (DataMode.class)
			{
			  if(instance==null)
			  {
				  instance = new DataMode();
			  }
			}
		}
		return instance;
	}

	/*
	 * 视频频道
	 */
	public Object getChannelData(String url)
	{
		
		return mChannelAnalysis.getChannelData(url);
	}
	
	/*
	 * 推荐频道
	 */
	public Object getRecommendData(String url)
	{
		// Calls a method named getChannelData, but on the recommend helper, not on
		// mChannelAnalysis.
		return mRecommendAnalysis.getChannelData(url);
	}
	
	
	/*
	 * 长视频频道列表 
	 */
	public Object getLongChannelListData(String url)
	{
		return mLongVideoChannelAnalysis.getLongChannelListData(url);
	}
	
	/**
	 * 博热数据
	 * @param url
	 */
	public Object getMediaData(String url){
		return mMediaAnalysis.getMediaData(url);
	}
	/*
	 * 长视频频道检索 
	 */
	public Object getChannelRetrievalData(String url)
	{
		// Served by the same long-video helper as getLongChannelListData.
		return mLongVideoChannelAnalysis.getChannelRetrievalData(url);
	}
	
	/**
	 * 单个媒体剧集数据
	 * @param url
	 */
	public Object getEpisodeData(String url)
	{
		return mMediaAnalysis.getEpisodeData(url);
	}
	
	/*
	 * 相关推荐 
	 */
	public Object getRelationData(String url)
	{
		// Episode, relation and media data all come from the one mMediaAnalysis.
		return mMediaAnalysis.getRelationData(url);
	}
	/*
	 * 刷新推荐频道
	 */
	public Object getRecommendRefreshData(String url)
	{
		return mRecommendAnalysis.getRecommendRefreshData(url);
	}
	
	/*
	 * 意见反馈
	 */
	public boolean feedback(String url,String cli,String content,String contact,String ver)
	{
		// Passes the four strings through in the same order; only this call returns a boolean, not
		// an Object.
		return mFeedback.feedBack(url,cli,content,contact,ver);
	}
	
	/*
	 * 检索提示
	 */
	public Object getSearchTip(String url)
	{
		return mSearchAnalysis.getSearchTip(url);
	}
	
	/*
	 * 获得检索结果
	 */
	public Object getSearchResult(String url)
	{
		return 	mSearchAnalysis.getSearchResult(url);
	}
	
	/*
	 * 已通知消息
	 */
	public void reportMsg(String url){
		// Returns nothing, so a caller gets no result or success flag from a report.
		mReportModule.reportedMessage(url);
	}
	/*
	 * 检查更新
	 */
	public Object getUpgradeData(String url){
		return mUpgradeAnalysis.getUpgradeData(url);
	}
	

}
