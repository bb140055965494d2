package com.obrilor.videointegrator.mobile.interfaces;

/**
 * 网络变化观察者, netType 取 NetworkUtil 的 TYPE_WIFI / TYPE_MOBILE / TYPE_NET_WORK_DISABLED
 */
public interface INetWorkObserve {
	public void observeNetWork(String netName, int netType, boolean isHasNetWork);
}
