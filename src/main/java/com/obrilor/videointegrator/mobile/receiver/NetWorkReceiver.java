/*
 * Turns connectivity-change broadcasts into a single observer callback carrying the active
 * network's type name, type and availability. The observer is set from outside, and until it is
 * set every broadcast is ignored. When there is no active network, or it is not available, the
 * callback gets an empty name, NetworkUtil.TYPE_ERROR and false.
 */
package com.obrilor.videointegrator.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrilor.videointegrator.mobile.interfaces.INetWorkObserve;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

/**
 * 网络变化广播接收者, 把当前网络的名称、类型和是否可用交给观察者
 */
public class NetWorkReceiver extends BroadcastReceiver {

	/**
	 * Only one observer is held; setting a new one replaces the old.
	 */
	private INetWorkObserve mINetWorkObserve;

	public void setmINetWorkObserve(INetWorkObserve mINetWorkObserve) {
		this.mINetWorkObserve = mINetWorkObserve;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a missing observer end the call before any system service is queried.
		if (mINetWorkObserve == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which falls into the
		// default values above.
		NetworkInfo info = manager.getActiveNetworkInfo();
		String netName = "";
		// the type is ConnectivityManager's (TYPE_WIFI, TYPE_MOBILE), as the observers compare it
		int netType = NetworkUtil.TYPE_ERROR;
		boolean isAvailable = false;
		// A network that exists but is not available is reported the same as no network.
		if (info != null && info.isAvailable()) {
			netName = info.getTypeName();
			netType = info.getType();
			isAvailable = true;
		}
		mINetWorkObserve.observeNetWork(netName, netType, isAvailable);
	}
}
