/*
 * Tests DataMode against the server. Answers come wrapped in an envelope whose retCode must be
 * 200, and each getter asks once more after a failure. Recommend, channel and retrieval answers
 * are kept as cache files under MEDIA_CACHE_PATH and reused while fresh, and network use is judged
 * by counting the server's request log. Because the cache files stay on disk between tests, each
 * test starts with the folder emptied. The file also checks that the object cache rejects a
 * foreign class and that the image cache does not keep a cut-off download.
 */
package com.obrilor.videointegrator.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.cache.CacheFileManager;
import com.obrilor.videointegrator.mobile.cache.CacheUtils;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.domain.BaseJsonBean;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.domain.Navbar;
import com.obrilor.videointegrator.mobile.domain.Recommend;
import com.obrilor.videointegrator.mobile.domain.SearchResult;
import com.obrilor.videointegrator.mobile.domain.SearchTip;
import com.obrilor.videointegrator.mobile.util.FileUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** The rules under the screens: the envelope, retCode, one retry, and the caches. */
public class DataRulesTest extends AppTestBase {
	private static final String MEDIA = Urls.BASE_URL + "media/";
	private DataMode data;

	@Before
	public void start() {
		noCache();
		data = DataMode.getInstance();
	}

	/** Deletes the cache files, which outlive a test. */
	public static void noCache() {
		File[] cached = new File(FileUtil.MEDIA_CACHE_PATH).listFiles();
		// listFiles gives null for a missing folder, which the loop treats as nothing to delete;
		// subfolders are not descended.
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
	}

	private long asked(String part) {
		// Matches by substring, so a URL also counts longer URLs that contain it, such as the
		// refresh form of the recommend URL.
		return server.getRequests().stream().filter(uri -> uri.contains(part)).count();
	}

	@Test
	public void theEnvelopeIsOpenedAndOnlyRetCode200Counts() {
		MediaPageInfo film = (MediaPageInfo) data.getMediaData(MEDIA + "profile?media_id=101");
		assertEquals("星海迷航", film.getName());
		assertEquals(2, film.getSite_list().size());
		// The token comes from the envelope around the media data.
		assertTrue(film.getToken().startsWith("st"));
		// An unknown key gives an empty list, not null.
		assertEquals(0, ((SearchTip) data.getSearchTip(Urls.GET_SEARCH_TIP_URL + "&key=xyz")).getList().length);
		// the server's own retCode 404, in a well-formed envelope
		assertNull(data.getMediaData(MEDIA + "profile?media_id=999"));
		assertNull(data.getEpisodeData(MEDIA + "serial?media_id=101&site_id=2"));
		assertNull(data.getRelationData(MEDIA + "relate?media_id=999"));
		assertNull(data.getLongChannelListData(MEDIA + "list?channel_id=9"));
		assertNull(data.getChannelRetrievalData(MEDIA + "retrieval?channel_id=9"));
		// an HTTP error without an envelope
		assertNull(data.getMediaData(MEDIA + "nothing?media_id=101"));
	}

	@Test
	public void aFailedAnswerIsAskedForOnceMore() {
		String[] urls = { Urls.RECOMMEND_MEDIA_URL, Urls.GET_CHANNEL_URL, MEDIA + "list?channel_id=1",
				MEDIA + "profile?media_id=101", MEDIA + "retrieval?channel_id=1", MEDIA + "serial?media_id=101&site_id=1",
				MEDIA + "relate?media_id=101", Urls.GET_SEARCH_TIP_URL, Urls.GET_MEDIA__SEARCH_RESULT_URL + "x&page=1",
				Urls.RECOMMEND_MEDIA_URL + "&refresh" };
		List<Function<String, Object>> getters = Arrays.<Function<String, Object>>asList(data::getRecommendData, data::getChannelData,
				data::getLongChannelListData, data::getMediaData, data::getChannelRetrievalData, data::getEpisodeData,
				data::getRelationData, data::getSearchTip, data::getSearchResult, data::getRecommendRefreshData);
		// Two failures use up the first request and its one retry, so the result is null after 2
		// requests. A single failure is followed by a good retry, making 4 requests in all.
		for (int i = 0; i < urls.length; i++) {
			long before = asked(urls[i]);
			server.failNext(2);
			assertNull(urls[i], getters.get(i).apply(urls[i]));
			assertEquals(urls[i], 2, asked(urls[i]) - before);
			server.failNext(1);
			assertNotNull(urls[i], getters.get(i).apply(urls[i]));
			assertEquals(urls[i], 4, asked(urls[i]) - before);
		}
	}

	private static void waitForCache(String name) {
		// Polls until the file can be read back, because it may be written after the getter
		// returns.
		waitFor(() -> CacheFileManager.readCacheFile(name) != null);
	}

	private static void age(String name) {
		// Backdates the file by two hours, past the hour within which the test expects no request;
		// setLastModified returns false if the time could not be set.
		assertTrue(new File(FileUtil.MEDIA_CACHE_PATH + "/" + name).setLastModified(System.currentTimeMillis() - 2 * 3600000L));
	}

	@Test
	public void recommendAndChannelsComeFromAFreshCacheThenFallBackToAStaleOne() {
		String retrieval = MEDIA + "retrieval?channel_id=1";
		assertNotNull(data.getRecommendData(Urls.RECOMMEND_MEDIA_URL));
		assertNotNull(data.getChannelData(Urls.GET_CHANNEL_URL));
		assertNotNull(data.getChannelRetrievalData(retrieval));
		waitForCache("recommend");
		waitForCache("navbar");
		waitForCache("retrieval1");
		// Request count once all three answers are cached; later checks count from here.
		long asked = server.getRequests().size();

		// within the hour nothing is asked
		assertEquals(4, ((Recommend) data.getRecommendData(Urls.RECOMMEND_MEDIA_URL)).getRecommend().size());
		assertEquals(4, ((Navbar) data.getChannelData(Urls.GET_CHANNEL_URL)).getList().size());
		assertNotNull(data.getChannelRetrievalData(retrieval));
		assertEquals(asked, server.getRequests().size());

		// an hour later a failing server leaves the stale recommend and channels, but no retrieval
		age("recommend");
		age("navbar");
		age("retrieval1");
		// Every request fails from here on.
		server.failNext(Integer.MAX_VALUE);
		assertEquals(4, ((Recommend) data.getRecommendData(Urls.RECOMMEND_MEDIA_URL)).getRecommend().size());
		assertEquals(4, ((Navbar) data.getChannelData(Urls.GET_CHANNEL_URL)).getList().size());
		assertNull(data.getChannelRetrievalData(retrieval));
		// a refresh never reads the cache
		assertNull(data.getRecommendRefreshData(Urls.RECOMMEND_MEDIA_URL));
		// The three aged reads and the refresh each try twice: 4 × 2 = 8.
		assertEquals(asked + 8, server.getRequests().size());

		// without any copy a failure gives nothing
		noCache();
		assertNull(data.getRecommendData(Urls.RECOMMEND_MEDIA_URL));
		assertNull(data.getChannelData(Urls.GET_CHANNEL_URL));
	}

	@Test
	public void relatedAndSearchAnswersCarryTheEnvelopeTokenAndSearchResultsSerialize() throws Exception {
		String token = ((BaseJsonBean) data.getMediaData(MEDIA + "profile?media_id=101")).getToken();
		assertEquals(token, ((BaseJsonBean) data.getRelationData(MEDIA + "relate?media_id=101")).getToken());
		assertEquals(token, ((BaseJsonBean) data.getSearchTip(Urls.GET_SEARCH_TIP_URL + "&key=xyz")).getToken());
		SearchResult found = (SearchResult) data.getSearchResult(Urls.GET_MEDIA__SEARCH_RESULT_URL + "%E6%98%9F&page=1");
		assertEquals(token, found.getToken());
		// Page 1 of the search holds 16 results.
		assertEquals(16, found.getList().size());
		// Throws NotSerializableException if anything reachable from the result is not
		// Serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(found);
	}

	/** What another app might leave in the shared cache folder. */
	static class Foreign implements Serializable {
	}

	@Test
	public void aCacheFileHoldingAnotherClassIsNotRead() throws Exception {
		new File(FileUtil.MEDIA_CACHE_PATH).mkdirs();
		// Writes an object of a class the cache does not expect under the channel cache's file
		// name.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FileUtil.MEDIA_CACHE_PATH + "/navbar"))) {
			out.writeObject(new Foreign());
		}
		// Both the fresh read and the stale read give null, so the channel getter goes to the
		// network and still yields 4 channels.
		assertNull(CacheFileManager.readCacheFile("navbar"));
		assertNull(CacheFileManager.readOutOfDataCache("navbar"));
		assertEquals(4, ((Navbar) data.getChannelData(Urls.GET_CHANNEL_URL)).getList().size());
	}

	@Test
	public void aPictureCutOffMidwayIsFetchedWholeNextTime() throws Exception {
		String url = Urls.BASE_URL + "image/poster/cut.png";
		// The image cache file is named by the MD5 of the URL plus .dat under imgfiles.
		File cached = new File(FileUtil.SAVE_FILE_PATH_DIRECTORY + "/imgfiles/" + StringUtil.getMD5(url) + ".dat");
		cached.delete();
		// Port 0 picks any free port; the socket listens on loopback only, with a backlog of 1 for
		// the single expected connection.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// answers one chunk, then the connection drops
			System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
			new Thread(() -> {
				try (Socket socket = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads the request up to the blank line that ends its headers before
					// replying.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					// Sends one 4-byte chunk and no closing zero-length chunk; closing the socket
					// then cuts the body short.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPNG!\r\n"
							.getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}).start();
			CacheUtils.cacheBitmap(url);
		}
		// Points back at the server's port, so the second call gets the whole picture.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		CacheUtils.cacheBitmap(url);
		// IEND names the PNG's final chunk, which is present only if the cut-off first copy was
		// not kept and reused.
		assertTrue("a whole PNG", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.US_ASCII).contains("IEND"));
	}
}
