package com.obrilor.videointegrator.mobile.interfaces;

/**
 * 网络变化观察者, netType 取 ConnectivityManager 的 TYPE_WIFI / TYPE_MOBILE, 无网络时为 NetworkUtil.TYPE_ERROR
 */
public interface INetWorkObserve {
	public void observeNetWork(String netName, int netType, boolean isHasNetWork);
}
