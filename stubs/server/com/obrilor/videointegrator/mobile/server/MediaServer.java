// Stand-in for the app's media server (see the class comment below); not part of the app.
package com.obrilor.videointegrator.mobile.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A stand-in for the app's media server (iv.mediaportal.example) and its update server
 * (update.mediaportal.example), which can't be reached here. It answers every URL the app builds,
 * computed from catalogue.json and the query, in the envelope DataAnalysisHelper reads
 * ({"token", "encrypt":"0", "data": the JSON as a string}); it keeps feedback posts and report
 * URLs for a run to read, serves placeholder PNGs, the update check and the apk (with Range).
 * {@link #start()} binds an ephemeral port on 127.0.0.1 and sets http.proxyHost/http.proxyPort,
 * so the app's URLs reach it unchanged: the server sees full URLs and routes on their paths.
 */
public class MediaServer {
	public static final String DEFAULT_APK_NAME = "mobile_update.apk";
	private static final String UPDATE_URL = "http://update.mediaportal.example/update/";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Catalogue catalogue;
	private final String token = "st" + Long.toHexString(System.currentTimeMillis());
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final List<String> feedbackPosts = new CopyOnWriteArrayList<String>();
	private final List<String> reportUrls = new CopyOnWriteArrayList<String>();
	private final AtomicInteger failures = new AtomicInteger();

	private volatile String updateFlag = "none";
	private volatile String updateVersion = "1.0";
	private volatile String updateInfo = "";
	private volatile String apkName = DEFAULT_APK_NAME;
	private volatile byte[] apk;

	private MediaServer() throws IOException {
		catalogue = new Catalogue();
		apk = new byte[200 * 1024];
		new Random(7).nextBytes(apk);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(executor);

		json("/v1/media/navbar", q -> catalogue.navbar());
		json("/v1/media/index", q -> catalogue.index());
		json("/v1/media/retrieval", q -> catalogue.retrieval(q.get("channel_id")));
		json("/v1/media/list", catalogue::list);
		json("/v1/media/profile", q -> catalogue.profile(q.get("media_id")));
		json("/v1/media/serial", q -> catalogue.serial(q.get("media_id"), q.get("site_id")));
		json("/v1/media/relate", q -> catalogue.relate(q.get("media_id")));
		json("/v1/search/tip", q -> catalogue.tip(q.get("key")));
		json("/v1/search/media", q -> catalogue.search(q.get("key"), Catalogue.intParam(q, "page", 1),
				Catalogue.intParam(q, "pagesize", 16)));
		context("/v1/media/play", exchange -> {
			String page = catalogue.playPage(query(exchange).get("play_id"));
			send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
					page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
		});
		context("/v1/feedback/report", exchange -> {
			if (failing()) {
				send(exchange, 500, "text/plain", new byte[0]);
				return;
			}
			feedbackPosts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			sendJson(exchange, envelope(okReply()));
		});
		context("/v1/report/", exchange -> {
			reportUrls.add(exchange.getRequestURI().toString());
			sendJson(exchange, envelope(okReply()));
		});
		context("/v1/image/", exchange -> image(exchange));
		// UpgradeAnalysis reads the UpgradeInfo straight from the body, without the envelope.
		context("/update/check_android.php", exchange -> {
			if (updateFlag == null) {
				send(exchange, 500, "text/plain", new byte[0]);
			} else {
				sendJson(exchange, upgradeInfo());
			}
		});
		context("/update/", exchange -> apk(exchange));
	}

	/** Starts a server on an ephemeral port and points the JVM's HTTP proxy at it. */
	public static MediaServer start() throws IOException {
		MediaServer mediaServer = new MediaServer();
		mediaServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mediaServer.getPort()));
		return mediaServer;
	}

	/** Stops the server and clears the proxy properties. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Every request URI, in arrival order. */
	public List<String> getRequests() {
		return requests;
	}

	/** The bodies of the feedback posts, as sent. */
	public List<String> getFeedbackPosts() {
		return feedbackPosts;
	}

	/** The full URLs of the report GETs. */
	public List<String> getReportUrls() {
		return reportUrls;
	}

	/**
	 * What the update check answers: flag none, prompt or force; info lines joined by '|'.
	 * A null flag makes the check fail with 500.
	 */
	public void setUpdate(String flag, String version, String info) {
		updateFlag = flag;
		updateVersion = version;
		updateInfo = info;
	}

	/** The apk the update check offers and the server serves. */
	public void setApk(String name, byte[] bytes) {
		apkName = name;
		apk = bytes;
	}

	public byte[] getApk() {
		return apk;
	}

	/**
	 * The next count media data requests (the JSON ones, not images or reports) and feedback posts
	 * answer HTTP 500; Integer.MAX_VALUE fails them until failNext(0).
	 */
	public void failNext(int count) {
		failures.set(count);
	}

	private boolean failing() {
		return failures.getAndUpdate(n -> n > 0 && n < Integer.MAX_VALUE ? n - 1 : n) > 0;
	}

	private interface Handler {
		void handle(HttpExchange exchange) throws Exception;
	}

	private void context(String path, Handler handler) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().toString());
				try {
					handler.handle(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					exchange.close();
				}
			}
		});
	}

	private void json(String path, Function<Map<String, String>, JSONObject> answer) {
		context(path, exchange -> {
			if (failing()) {
				send(exchange, 500, "text/plain", new byte[0]);
				return;
			}
			sendJson(exchange, envelope(answer.apply(query(exchange))));
		});
	}

	/** The first value of each query parameter, decoded as UTF-8. */
	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static JSONObject okReply() {
		JSONObject reply = new JSONObject(true);
		reply.put("retCode", 200);
		return reply;
	}

	private JSONObject envelope(JSONObject data) {
		JSONObject envelope = new JSONObject(true);
		envelope.put("token", token);
		envelope.put("encrypt", "0");
		envelope.put("data", data.toJSONString());
		return envelope;
	}

	private JSONObject upgradeInfo() throws Exception {
		byte[] bytes = apk;
		JSONObject info = new JSONObject(true);
		info.put("flag", updateFlag);
		info.put("version", updateVersion);
		info.put("info", updateInfo);
		info.put("name", apkName);
		info.put("url", UPDATE_URL + apkName);
		info.put("filesize", String.valueOf(bytes.length));
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		info.put("md5", md5.toString());
		return info;
	}

	/** The apk, from the start of a "bytes=N-" or "bytes=N-M" Range with 206. */
	private void apk(HttpExchange exchange) throws IOException {
		byte[] bytes = apk;
		if (!exchange.getRequestURI().getPath().equals("/update/" + apkName)) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, "application/vnd.android.package-archive", bytes);
			return;
		}
		String[] span = range.substring("bytes=".length()).split("-", -1);
		int from = Integer.parseInt(span[0].trim());
		int to = span[1].trim().isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(span[1].trim()));
		if (from >= bytes.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		send(exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, to + 1));
	}

	/** A solid PNG, its colour from the file name, its size from the kind (/v1/image/kind/name.png). */
	private static void image(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		String kind = parts.length > 3 ? parts[3] : "";
		int width = "focus".equals(kind) ? 640 : "poster".equals(kind) ? 180 : 64;
		int height = "focus".equals(kind) ? 320 : "poster".equals(kind) ? 240 : 64;
		int rgb = parts[parts.length - 1].hashCode() | 0x404040;
		send(exchange, 200, "image/png", png(width, height, rgb));
	}

	private static byte[] png(int width, int height, int rgb) throws IOException {
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(row);
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// 8-bit RGB, no interlace
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(typeBytes);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
