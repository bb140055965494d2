/*
 * Stand-in for the outside library's net.tsz.afinal.FinalHttp (not available here).
 * Only download() is provided: a small downloader on a background thread with
 * HttpURLConnection that can resume a partial file, reporting to the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into target. With isResume and an existing partial file, asks for the rest
	 * with a Range header and appends; a server that ignores the range (200) rewrites the file.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callback) {
		new Thread("FinalHttp-download") {
			@Override
			public void run() {
				post(new Runnable() {
					public void run() {
						callback.onStart();
					}
				});
				final File file = new File(target);
				try {
					fetch(url, file, isResume, callback);
					post(new Runnable() {
						public void run() {
							callback.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					post(new Runnable() {
						public void run() {
							callback.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private void fetch(String url, File file, boolean isResume, final AjaxCallBack<File> callback)
			throws IOException {
		long existing = isResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = conn.getContentLengthLong();
			final long count = length < 0 ? -1 : current + length;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long lastTime = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					long now = System.currentTimeMillis();
					if (count > 0 && callback.isProgress() && now - lastTime >= callback.getRate()) {
						lastTime = now;
						postLoading(callback, count, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (count > 0 && callback.isProgress()) {
				postLoading(callback, count, current);
			}
		} finally {
			conn.disconnect();
		}
	}

	private void postLoading(final AjaxCallBack<File> callback, final long count, final long current) {
		post(new Runnable() {
			public void run() {
				callback.onLoading(count, current);
			}
		});
	}

	private void post(Runnable runnable) {
		mHandler.post(runnable);
	}
}
