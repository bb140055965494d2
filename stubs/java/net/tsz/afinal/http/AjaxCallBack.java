/*
 * Stand-in for the outside library's net.tsz.afinal.http.AjaxCallBack (not available here).
 * Callback base class for FinalHttp.download; every callback runs on the main thread and does
 * nothing unless overridden.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	/**
	 * Turns onLoading on or off and sets its minimum interval in milliseconds.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	public void onStart() {
	}

	/**
	 * count is the full size in bytes, current the bytes present so far.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
