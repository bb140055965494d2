/*
 * Performs blocking HttpURLConnection requests and turns each outcome, success or failure, into a
 * two-element string array, so callers never see an exception. Both request methods open a
 * connection, set timeouts, hand the connection to readResponse for the status and body, and
 * disconnect in finally. Failures of type IOException go through failed, which logs them and picks
 * the error code from the exception type. No state is shared between calls, so one instance can
 * serve many requests.
 */
package com.obrilor.videointegrator.mobile.http;

import android.content.Context;

import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络连接模块. 每个请求返回 {状态码, 内容(UTF-8)}; 连接失败返回 {"-1", ""},
 * 超时返回 {"10000", ""}
 */
public class HttpAgent {
	private static final String TAG = "HttpAgent";
	/**
	 * Base connect timeout in milliseconds; GET doubles it once per retry.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/**
	 * Base read timeout in milliseconds, used when the caller passes no positive timeout.
	 */
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * GET 请求. context 与 sessionId 保留给调用方的签名, 服务器不需要会话;
	 * retryCount 为重试次数, 每次重试超时时间加倍; timeout 为读取超时(毫秒), 0 取默认值
	 */
	public String[] requestNetDataByGet(Context context, String urlString, String sessionId,
			int retryCount, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			// Left shift doubles the timeout per retry: retryCount 2 gives 10000 << 2 = 40000 ms.
			conn.setConnectTimeout(CONNECT_TIMEOUT << retryCount);
			// For example, timeout 5000 with retryCount 1 gives 10000 ms, and timeout 0 with
			// retryCount 1 gives 40000 ms.
			conn.setReadTimeout((timeout > 0 ? timeout : READ_TIMEOUT) << retryCount);
			conn.setRequestMethod("GET");
			// The status code and body are read while the connection is still open, before finally
			// disconnects it.
			return readResponse(conn);
		} catch (IOException e) {
			return failed("requestNetDataByGet", urlString, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 意见反馈 POST, 表单参数: cli(客户端类型), content(反馈内容), contact(联系方式), ver(版本号)
	 */
	public String[] requestMessageByPost(String urlString, String cli, String content,
			String contact, String ver) {
		HttpURLConnection conn = null;
		try {
			// All four values must be non-null, because URLEncoder.encode throws
			// NullPointerException on null and only IOException is caught below.
			String body = "cli=" + URLEncoder.encode(cli, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8")
					+ "&contact=" + URLEncoder.encode(contact, "UTF-8")
					+ "&ver=" + URLEncoder.encode(ver, "UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Uses the byte count, not the character count, so multi-byte UTF-8 text such as
			// Chinese feedback keeps the declared length equal to what is written.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			// The body must be fully written and the stream closed before getResponseCode, which
			// sends the request.
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			return failed("requestMessageByPost", urlString, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 超时返回 {"10000", ""}, 其他失败返回 {"-1", ""} */
	private String[] failed(String method, String urlString, IOException e) {
		LogUtil.e(TAG, method + " failed " + urlString + " " + e);
		// SocketTimeoutException is a subclass of IOException, so timeouts reach this method and
		// are told apart here by type.
		String code = e instanceof SocketTimeoutException ? NetworkUtil.SERVER_NOT_RESPONDING
				: NetworkUtil.CODE_HTTP_FAIL;
		return new String[] { code, "" };
	}

	private String[] readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// For status 400 and above, getInputStream throws, so the error stream is read instead; it
		// may be null, and then the body is empty.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
		}
		// For example, a not-found reply yields {"404", error page text}; bytes are decoded once
		// at the end, so multi-byte characters split across buffer reads stay intact.
		return new String[] { String.valueOf(code), bos.toString("UTF-8") };
	}
}
