// Part of the media server stand-in (see MediaServer): the catalogue and the answers computed from it.
package com.obrilor.videointegrator.mobile.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the media server stand-in: the catalogue read from catalogue.json beside this class, and
 * the answers computed from it, in the field names of the app's domain beans.
 */
class Catalogue {
	/** Relative to the project root, the working directory of the tests and the launcher. */
	static final String FILE = "stubs/server/com/obrilor/videointegrator/mobile/server/catalogue.json";
	static final String BASE_URL = "http://iv.mediaportal.example/v1/";
	static final String PROFILE_BASE_URL = BASE_URL + "media/profile?";
	static final String LIST_BASE_URL = BASE_URL + "media/list?";
	static final String PLAY_BASE_URL = BASE_URL + "media/play?";
	static final String IMAGE_URL = BASE_URL + "image/";
	static final int SECTION_SIZE = 6;

	private final JSONObject root;
	private final Map<String, JSONObject> media = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> channelOf = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> sites = new LinkedHashMap<String, JSONObject>();

	Catalogue() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
		root = JSON.parseObject(text, Feature.OrderedField);
		for (Object c : root.getJSONArray("channels")) {
			JSONObject channel = (JSONObject) c;
			for (Object m : channel.getJSONArray("media")) {
				JSONObject item = (JSONObject) m;
				media.put(item.getString("media_id"), item);
				channelOf.put(item.getString("media_id"), channel);
			}
		}
		for (Object s : root.getJSONArray("sites")) {
			sites.put(((JSONObject) s).getString("site_id"), (JSONObject) s);
		}
	}

	private static JSONObject ok() {
		JSONObject reply = new JSONObject(true);
		reply.put("retCode", 200);
		return reply;
	}

	static JSONObject notFound() {
		JSONObject reply = new JSONObject(true);
		reply.put("retCode", 404);
		return reply;
	}

	private JSONObject channel(String channelId) {
		for (Object c : root.getJSONArray("channels")) {
			if (((JSONObject) c).getString("channel_id").equals(channelId)) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	private static List<JSONObject> mediaOf(JSONObject channel) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object m : channel.getJSONArray("media")) {
			all.add((JSONObject) m);
		}
		return all;
	}

	private static String listUrl(JSONObject channel) {
		return LIST_BASE_URL + "channel_id=" + channel.getString("channel_id");
	}

	private static String poster(JSONObject m) {
		return IMAGE_URL + "poster/" + m.getString("media_id") + ".png";
	}

	private String categoryId(JSONObject m) {
		return String.valueOf(root.getJSONArray("categories").indexOf(m.getString("category")) + 1);
	}

	private String areaId(JSONObject m) {
		return String.valueOf(root.getJSONArray("areas").indexOf(m.getString("area")) + 1);
	}

	/** hot: most played first; new: latest year first; score: best score first. */
	private static Comparator<JSONObject> order(String order) {
		Comparator<JSONObject> hot = Comparator.comparingInt((JSONObject m) -> m.getIntValue("plays")).reversed();
		if ("new".equals(order)) {
			return Comparator.comparing((JSONObject m) -> m.getString("year")).reversed().thenComparing(hot);
		} else if ("score".equals(order)) {
			return Comparator.comparingDouble((JSONObject m) -> Double.parseDouble(m.getString("score"))).reversed();
		}
		return hot;
	}

	/** MediaInfo */
	private static JSONObject mediaInfo(JSONObject m) {
		JSONObject info = new JSONObject(true);
		info.put("media_id", m.getString("media_id"));
		info.put("name", m.getString("name"));
		info.put("upinfo", m.getString("upinfo"));
		info.put("poster_url", poster(m));
		info.put("score", m.getString("score"));
		info.put("publish_year", m.getString("year"));
		return info;
	}

	/** Navbar: the channels with their list_url. */
	JSONObject navbar() {
		JSONObject reply = ok();
		JSONArray list = new JSONArray();
		for (Object c : root.getJSONArray("channels")) {
			JSONObject channel = (JSONObject) c;
			JSONObject info = new JSONObject(true);
			info.put("channel_id", channel.getIntValue("channel_id"));
			info.put("name", channel.getString("name"));
			info.put("icon", IMAGE_URL + "icon/channel" + channel.getString("channel_id") + ".png");
			info.put("list_url", listUrl(channel));
			list.add(info);
		}
		reply.put("total_number", String.valueOf(list.size()));
		reply.put("list", list);
		return reply;
	}

	/** Recommend: the focus items and one section per channel, most played first. */
	JSONObject index() {
		JSONObject reply = ok();
		reply.put("profile_base_url", PROFILE_BASE_URL);
		JSONArray focusList = new JSONArray();
		for (Object id : root.getJSONArray("focus")) {
			JSONObject m = media.get(id);
			JSONObject item = new JSONObject(true);
			item.put("media_id", m.getString("media_id"));
			item.put("name", m.getString("name"));
			item.put("focus", IMAGE_URL + "focus/" + m.getString("media_id") + ".png");
			focusList.add(item);
		}
		JSONObject focus = new JSONObject(true);
		focus.put("name", "焦点");
		focus.put("total_number", String.valueOf(focusList.size()));
		focus.put("list", focusList);
		reply.put("focus", focus);
		JSONArray sections = new JSONArray();
		for (Object c : root.getJSONArray("channels")) {
			JSONObject channel = (JSONObject) c;
			List<JSONObject> all = mediaOf(channel);
			all.sort(order("hot"));
			JSONArray list = new JSONArray();
			for (JSONObject m : all.subList(0, Math.min(SECTION_SIZE, all.size()))) {
				list.add(mediaInfo(m));
			}
			JSONObject section = new JSONObject(true);
			section.put("channel_id", channel.getIntValue("channel_id"));
			section.put("name", channel.getString("name"));
			section.put("list_url", listUrl(channel));
			section.put("total_number", String.valueOf(all.size()));
			section.put("list", list);
			sections.add(section);
		}
		reply.put("recommend", sections);
		return reply;
	}

	private static JSONObject retrievalItem(String name, String value) {
		JSONObject item = new JSONObject(true);
		item.put("name", name);
		item.put("value", value);
		return item;
	}

	private static JSONObject retrievalContent(String name, String type, JSONArray list) {
		JSONObject content = new JSONObject(true);
		content.put("name", name);
		content.put("type", type);
		content.put("list", list);
		return content;
	}

	/**
	 * MediaRetrieval of a channel: the orders, then the categories, areas and years its media have,
	 * each filter led by "all". A content's type is the list query parameter it sets.
	 */
	JSONObject retrieval(String channelId) {
		JSONObject channel = channel(channelId);
		if (channel == null) {
			return notFound();
		}
		List<JSONObject> all = mediaOf(channel);
		JSONArray orders = new JSONArray();
		for (Object o : root.getJSONArray("orders")) {
			orders.add(retrievalItem(((JSONObject) o).getString("name"), ((JSONObject) o).getString("value")));
		}
		JSONArray categories = new JSONArray();
		JSONArray areas = new JSONArray();
		categories.add(retrievalItem("全部", "all"));
		areas.add(retrievalItem("全部", "all"));
		JSONArray categoryNames = root.getJSONArray("categories");
		for (int i = 0; i < categoryNames.size(); i++) {
			String name = categoryNames.getString(i);
			if (all.stream().anyMatch(m -> name.equals(m.getString("category")))) {
				categories.add(retrievalItem(name, String.valueOf(i + 1)));
			}
		}
		JSONArray areaNames = root.getJSONArray("areas");
		for (int i = 0; i < areaNames.size(); i++) {
			String name = areaNames.getString(i);
			if (all.stream().anyMatch(m -> name.equals(m.getString("area")))) {
				areas.add(retrievalItem(name, String.valueOf(i + 1)));
			}
		}
		JSONArray years = new JSONArray();
		years.add(retrievalItem("全部", "all"));
		TreeSet<String> yearSet = new TreeSet<String>(Comparator.reverseOrder());
		for (JSONObject m : all) {
			yearSet.add(m.getString("year"));
		}
		for (String year : yearSet) {
			years.add(retrievalItem(year, year));
		}
		JSONArray list = new JSONArray();
		list.add(retrievalContent("排序", "order", orders));
		list.add(retrievalContent("类型", "category_id", categories));
		list.add(retrievalContent("地区", "area_id", areas));
		list.add(retrievalContent("年份", "publish_year", years));
		JSONObject reply = ok();
		reply.put("list_base_url", LIST_BASE_URL);
		reply.put("list", list);
		return reply;
	}

	private static boolean matches(String wanted, String actual) {
		return wanted == null || wanted.isEmpty() || "all".equals(wanted) || wanted.equals(actual);
	}

	/**
	 * LongVideoChannelInfo: one page of a channel's media narrowed by category_id, area_id and
	 * publish_year and sorted by order (default the first order). It echoes the filters it used;
	 * total_number is the page count, as LongVideoChannel compares it with its page.
	 */
	JSONObject list(Map<String, String> query) {
		JSONObject channel = channel(query.get("channel_id"));
		if (channel == null) {
			return notFound();
		}
		String order = query.get("order");
		if (order == null || order.isEmpty()) {
			order = root.getJSONArray("orders").getJSONObject(0).getString("value");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : mediaOf(channel)) {
			if (matches(query.get("category_id"), categoryId(m)) && matches(query.get("area_id"), areaId(m))
					&& matches(query.get("publish_year"), m.getString("year"))) {
				found.add(m);
			}
		}
		found.sort(order(order));
		int page = intParam(query, "page", 1);
		int pageSize = intParam(query, "pagesize", 18);
		int pages = (found.size() + pageSize - 1) / pageSize;
		JSONObject reply = ok();
		reply.put("channel_id", channel.getIntValue("channel_id"));
		reply.put("order", order);
		reply.put("category_id", valueOrAll(query.get("category_id")));
		reply.put("area_id", valueOrAll(query.get("area_id")));
		reply.put("publish_year", valueOrAll(query.get("publish_year")));
		reply.put("total_number", pages);
		reply.put("total_pagenum", pages);
		reply.put("cur_pagenum", page);
		reply.put("profile_base_url", PROFILE_BASE_URL);
		JSONArray list = new JSONArray();
		for (JSONObject m : page(found, page, pageSize)) {
			list.add(mediaInfo(m));
		}
		reply.put("list", list);
		return reply;
	}

	private static String valueOrAll(String value) {
		return value == null || value.isEmpty() ? "all" : value;
	}

	static int intParam(Map<String, String> query, String name, int defaultValue) {
		String value = query.get(name);
		return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	private static List<JSONObject> page(List<JSONObject> all, int page, int pageSize) {
		int from = Math.max(0, (page - 1) * pageSize);
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	/** MediaPageInfo of one media, with its site_list and the serial, relate and profile URLs. */
	JSONObject profile(String mediaId) {
		JSONObject m = media.get(mediaId);
		if (m == null) {
			return notFound();
		}
		JSONObject channel = channelOf.get(mediaId);
		JSONObject reply = ok();
		reply.put("channel_id", channel.getIntValue("channel_id"));
		reply.put("channel_name", channel.getString("name"));
		reply.put("category_name", m.getString("category"));
		reply.put("area_name", m.getString("area"));
		reply.put("media_id", mediaId);
		reply.put("name", m.getString("name"));
		reply.put("poster_url", poster(m));
		reply.put("director", m.getString("director"));
		reply.put("actors", m.getString("actors"));
		reply.put("brief", m.getString("brief"));
		reply.put("score", m.getString("score"));
		reply.put("publish_year", m.getString("year"));
		reply.put("upinfo", m.getString("upinfo"));
		reply.put("serial_url", BASE_URL + "media/serial?media_id=" + mediaId);
		reply.put("relate_url", BASE_URL + "media/relate?media_id=" + mediaId);
		reply.put("profile_url", PROFILE_BASE_URL + "media_id=" + mediaId);
		JSONArray siteList = new JSONArray();
		for (String siteId : m.getJSONObject("sites").keySet()) {
			JSONObject site = new JSONObject(true);
			site.putAll(sites.get(siteId));
			site.put("icon", IMAGE_URL + "icon/site" + siteId + ".png");
			siteList.add(site);
		}
		reply.put("site_list", siteList);
		return reply;
	}

	/** Episode: the episodes one site has of a media, in the channel's display_style. */
	JSONObject serial(String mediaId, String siteId) {
		JSONObject m = media.get(mediaId);
		if (m == null || siteId == null || !m.getJSONObject("sites").containsKey(siteId)) {
			return notFound();
		}
		JSONObject channel = channelOf.get(mediaId);
		int count = m.getJSONObject("sites").getIntValue(siteId);
		JSONArray list = new JSONArray();
		for (int num = 1; num <= count; num++) {
			JSONObject item = new JSONObject(true);
			item.put("num", num);
			item.put("name", String.format(channel.getString("episode_name"), num));
			item.put("play_id", mediaId + "_" + siteId + "_" + num);
			list.add(item);
		}
		JSONObject reply = ok();
		reply.put("site_id", siteId);
		reply.put("display_style", channel.getString("display_style"));
		reply.put("order", "asc");
		reply.put("play_base_url", PLAY_BASE_URL);
		reply.put("list", list);
		return reply;
	}

	/** RelationVideo: the other media of the channel, most played first. */
	JSONObject relate(String mediaId) {
		if (!media.containsKey(mediaId)) {
			return notFound();
		}
		List<JSONObject> others = mediaOf(channelOf.get(mediaId));
		others.removeIf(m -> mediaId.equals(m.getString("media_id")));
		others.sort(order("hot"));
		JSONArray list = new JSONArray();
		for (JSONObject m : others) {
			JSONObject item = new JSONObject(true);
			item.put("media_id", m.getString("media_id"));
			item.put("name", m.getString("name"));
			item.put("poster_url", poster(m));
			// MediaActivity appends "=" and the media id.
			item.put("profile_url", PROFILE_BASE_URL + "media_id");
			list.add(item);
		}
		JSONObject reply = ok();
		reply.put("total_number", String.valueOf(list.size()));
		reply.put("list", list);
		return reply;
	}

	private List<JSONObject> named(String key) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : media.values()) {
			if (key == null || m.getString("name").contains(key)) {
				found.add(m);
			}
		}
		return found;
	}

	/** SearchTip: the names containing key (every name without one). */
	JSONObject tip(String key) {
		JSONArray list = new JSONArray();
		for (JSONObject m : named(key)) {
			list.add(m.getString("name"));
		}
		JSONObject reply = ok();
		reply.put("total_number", list.size());
		reply.put("search_base_url", BASE_URL + "search/media?key=");
		reply.put("list", list);
		return reply;
	}

	/** SearchResult: one page of the media whose names contain key. */
	JSONObject search(String key, int page, int pageSize) {
		List<JSONObject> found = named(key);
		JSONArray list = new JSONArray();
		for (JSONObject m : page(found, page, pageSize)) {
			JSONObject item = mediaInfo(m);
			item.put("brief", m.getString("brief"));
			item.put("director", m.getString("director"));
			item.put("actors", m.getString("actors"));
			list.add(item);
		}
		JSONObject reply = ok();
		reply.put("total_number", found.size());
		reply.put("total_pagenum", (found.size() + pageSize - 1) / pageSize);
		reply.put("cur_pagenum", page);
		reply.put("profile_base_url", PROFILE_BASE_URL);
		reply.put("list", list);
		return reply;
	}

	/** A plain page for a play_id (media_site_num), or null. */
	String playPage(String playId) {
		String[] parts = playId == null ? new String[0] : playId.split("_");
		JSONObject m = parts.length == 3 ? media.get(parts[0]) : null;
		if (m == null || !sites.containsKey(parts[1])) {
			return null;
		}
		String title = m.getString("name") + " " + parts[2];
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + sites.get(parts[1]).getString("name") + "</p></body></html>";
	}
}
