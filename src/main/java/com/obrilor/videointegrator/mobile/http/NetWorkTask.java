package com.obrilor.videointegrator.mobile.http;

import android.content.Context;
import android.os.AsyncTask;

import com.obrilor.videointegrator.mobile.interfaces.IBindData;
import com.obrilor.videointegrator.mobile.util.LogUtil;

/**
 * params[0] is the IBindData receiver, a Context, or both. params[1] is the Integer tag that picks
 * the request. params[2] is the URL. Tag 9 also needs params[3]..params[6] as Strings.
 */
public class NetWorkTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "NetWorkTask";
	private NetWorkTask nWorkTask=this;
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
			case 1://推荐数据
				resultObj = dataMode.getRecommendData(url);
				break;
			case 2://频道数据
				
				resultObj = dataMode.getChannelData(url);
				break;
			case 3://长视频分类  频道列表页
				resultObj = dataMode.getLongChannelListData(url);
				break;
			case 4://博热 频道列表
				resultObj = dataMode.getMediaData(url);
				break;
			case 5://长视频分类  频道数据检索页
				resultObj = dataMode.getChannelRetrievalData(url);
				break;
				
			case 6://单个博热剧集数据
				resultObj = dataMode.getEpisodeData(url);
				break;
				
			case 7://相关推荐
				resultObj = dataMode.getRelationData(url);
				break;
				
			case 8://刷新推荐
				resultObj = dataMode.getRecommendRefreshData(url);
				break;
			case 9://意见反馈
				resultObj = dataMode.feedback(url, (String)params[3] , (String)params[4], (String)params[5],(String)params[6]);
				break;
			case 10://检索提示
				resultObj = dataMode.getSearchTip(url);
				break;
				
			case 11://搜索结果
				resultObj = dataMode.getSearchResult(url);
				break;
			// Tags 12 to 14 only report and leave resultObj null. A tag outside 1 to 15 also
			// yields null.
			case 12://消息
			case 13://消息
			case 14://消息
				dataMode.reportMsg(url);
				break;
			case 15://检查更新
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
		if(nWorkTask!=null&&!nWorkTask.isCancelled()){
			nWorkTask.cancel(true);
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
