package com.obrilor.videointegrator.mobile.http;

import android.content.Context;
import android.os.AsyncTask;

import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

/**
 * params[0] is the IBindData receiver, a Context, or both. params[1] is the Integer tag that picks
 * the request. params[2] is the URL. The feedback tag also needs params[3]..params[6] as Strings.
 */
public class NetWorkTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "NetWorkTask";
	private int mTag;//用来标记哪个模块发来的的网络请求
	private IBindData mBindData;//IBindData的实例
	private Context mContext;
	
	protected Object doInBackground(Object... params) {
		try {
			Object resultObj = null;
			if (params[0] instanceof IBindData) {
				mBindData = (IBindData) params[0];
			}
			if(params[0] instanceof Context){
				mContext=(Context)params[0];
			}
			
			
			// Any failure, including a wrong param type or too few params, is caught below. In
			// that case the task yields null, and the callback still gets null.
			DataMode dataMode = DataMode.getInstance();// 模型层
			mTag = (Integer) params[1];//标记消息来源方
			String url = (String) params[2];

			// 根据TAG调用不同方法
			switch (mTag) {
			case NetworkUtil.GET_RECOMMEND_TAG://推荐数据
				resultObj = dataMode.getRecommendData(url);
				break;
			case NetworkUtil.GET_CHANNEL_TAG://频道数据
				
				resultObj = dataMode.getChannelData(url);
				break;
			case NetworkUtil.GET_CHANNEL_LIST_DATA://长视频分类  频道列表页
				resultObj = dataMode.getLongChannelListData(url);
				break;
			case NetworkUtil.GET_MEDIA_MSG_TAG://博热 频道列表
				resultObj = dataMode.getMediaData(url);
				break;
			case NetworkUtil.GET_CHANNEL_RETRIEVAL_DATA://长视频分类  频道数据检索页
				resultObj = dataMode.getChannelRetrievalData(url);
				break;
				
			case NetworkUtil.GET_EPISODE_TAG://单个博热剧集数据
				resultObj = dataMode.getEpisodeData(url);
				break;
				
			case NetworkUtil.GET_RELATION_TAG://相关推荐
				resultObj = dataMode.getRelationData(url);
				break;
				
			case NetworkUtil.GET_RECOMMEND_REFRESH_TAG://刷新推荐
				resultObj = dataMode.getRecommendRefreshData(url);
				break;
			case NetworkUtil.FEEDBACK_INFOMATION_TAG://意见反馈
				resultObj = dataMode.feedback(url, (String)params[3] , (String)params[4], (String)params[5],(String)params[6]);
				break;
			case NetworkUtil.GET_SEARCH_TIP_TAG://检索提示
				resultObj = dataMode.getSearchTip(url);
				break;
				
			case NetworkUtil.GET_MEDIA_SEARCH_RESULT_TAG://搜索结果
				resultObj = dataMode.getSearchResult(url);
				break;
			// The report tags only report and leave resultObj null. An unknown tag also
			// yields null.
			case NetworkUtil.REPORT_SEARCH_TAG://消息
			case NetworkUtil.REPORT_PLAY_TAG://消息
			case NetworkUtil.REPORT_BOOTSTRAP_TAG://消息
				dataMode.reportMsg(url);
				break;
			case NetworkUtil.UPGRADE_TAG://检查更新
				resultObj = dataMode.getUpgradeData(url);
				break;
			}
			return resultObj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 结束任务
	 */
	public void cancelTask()
	{
		// cancel(true) may interrupt the background thread while a request is in flight.
		if(!isCancelled()){
			cancel(true);
		}
	}
	
	
	/**
	 * Runs on the UI thread. The callback fires only when params[0] was an IBindData; otherwise
	 * only a log line is written.
	 */
	protected void onPostExecute(Object result) {
		if(mContext instanceof IBindData){
			if(mBindData != null)
			{
				mBindData.bindData(mTag, result);
			}
		}else if(mBindData != null)
		{
			mBindData.bindData(mTag, result);
		}
		else
		{
			LogUtil.e(TAG,"NetWorkTask --> onPostExecute --> Nothing");
		}
	}
	
}
