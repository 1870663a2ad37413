package com.calnoto.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the portal's API server (api.videoportal.example, graph.videoportal.example,
 * apps.example, downloads.example), on 127.0.0.1 port 80 with the JDK's HTTP server. It answers
 * every endpoint the app calls in the JSON shape its parser reads, from the data in
 * stubs/server/portal.json and the files in stubs/server/files/; it keeps what clients post
 * (feedback, plays, shares, short URLs, tokens) and answers later requests from that.
 * Tests call start(); setVersion() sets the app version the update check reports, posted() reads
 * back the parameters clients posted. That state lives in one map kept in the system properties,
 * so it is the same for every class loader (Robolectric sandbox) of the JVM.
 */
public class PortalServer implements HttpHandler {
	public static final String HOST = "http://api.videoportal.example", FILES = HOST + "/files/";
	private static final File DIR = new File(System.getProperty("basedir", "."), "stubs/server");
	@SuppressWarnings("unchecked")
	private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("utv.portal.state", k -> new ConcurrentHashMap<String, Object>());
	private static final List<Object[]> POSTED = shared("posted", Collections.synchronizedList(new ArrayList<Object[]>()));
	private static final List<String> SHARES = shared("shares", Collections.synchronizedList(new ArrayList<String>()));
	private static final Map<String, Integer> PLAYS = shared("plays", new ConcurrentHashMap<String, Integer>()),
			TOKENS = shared("tokens", new ConcurrentHashMap<String, Integer>());
	private static final Map<String, String> SHORT = shared("short", new ConcurrentHashMap<String, String>());
	private static boolean started;

	private interface Api {
		JSONObject answer(Map<String, String> p) throws Exception;
	}

	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, String[]> required = new HashMap<String, String[]>();
	private final JSONObject data;
	private final List<JSONObject> recs = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private final List<String> apks = new ArrayList<String>();

	/** Starts the server unless the port is taken already (then it runs in this JVM). */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.createContext("/", new PortalServer());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "portal");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			// already running
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the newest app version code; the update check reports it when it is above the client's. */
	public static void setVersion(int code) {
		STATE.put("version", code);
	}

	/** Whether the client must take the newer version (1) or may skip it (0). */
	public static void setMustUpdate(int must) {
		STATE.put("must", must);
	}

	/** The parameters of the latest POST to this path. */
	public static Map<String, String> lastPosted(String path) {
		List<Map<String, String>> list = posted(path);
		return list.get(list.size() - 1);
	}

	/** The parameters of every POST to this path so far, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> posted(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Object[] post : POSTED.toArray(new Object[0][]))
			if (post[0].equals(path))
				list.add(new HashMap<String, String>((Map<String, String>) post[1]));
		return list;
	}

	@SuppressWarnings("unchecked")
	private static <T> T shared(String key, T value) {
		Object old = STATE.putIfAbsent(key, value);
		return old != null ? (T) old : value;
	}

	private PortalServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "portal.json").toPath()), StandardCharsets.UTF_8));
		for (String k : new String[] { "users", "accounts", "videos", "lives", "nines", "ads" })
			for (JSONObject o : list(data.getJSONArray(k))) {
				for (String f : new String[] { "imageurl", "banner", "file", "pic", "adpic" })
					if (o.has(f))
						o.put(f, FILES + o.getString(f));
				if (k.equals("users") || k.equals("accounts"))
					users.put(o.getInt("id"), o);
				else if (!k.equals("ads"))
					recs.add(o.put("attachType", k.equals("videos") ? 3 : k.equals("lives") ? 5 : 7));
			}
		for (int i = 0; i < data.getJSONArray("apks").length(); i++)
			apks.add(data.getJSONArray("apks").getString(i));

		route("/client/update.json", "cv", p -> {
			int latest = (Integer) STATE.getOrDefault("version", data.getJSONObject("version").getInt("code"));
			JSONObject r = new JSONObject().put("isUpdate", latest > Integer.parseInt(p.get("cv")) ? 1 : 0);
			if (r.getInt("isUpdate") > 0)
				r.put("updateURL", data.getJSONObject("version").getString("url")).put("mustUpdate", STATE.getOrDefault("must", 0))
						.put("updateInfo", data.getJSONObject("version").getString("info"));
			return new JSONObject().put("result", r);
		});
		route("/4/live/1/2/play/add.json", "lid", p -> {
			boolean known = find(HOST + "/v/" + p.get("lid")) != null;
			if (known)
				PLAYS.merge(p.get("lid"), 1, Integer::sum);
			return new JSONObject().put("result", known);
		});
		Api hits = p -> page("videoes", ranked(timeline(null, 3)), p);
		route("/4/video/1/2/hits_rank_category.json", "", hits);
		route("/4/video/1/5/getunivhotvideos.json", "", hits);
		route("/live/search.json", "", p -> page("lives", ranked(match(timeline(null, 5), p.get("q"), "title")), p));
		route("/statuses/follower.json", "uid", p -> page("statuses", ranked(timeline(null, number(p.get("attachtype")))), p));
		route("/video/user_timeline.json", "uid", p -> page("videoes", timeline(p.get("uid"), number(p.get("attachtype"))), p));
		route("/statuses/user_timeline.json", "uid", p -> page("statuses", timeline(p.get("uid"), number(p.get("attachtype"))), p));
		route("/video/search_tag.json", "video_tag", p -> page("videoes", match(timeline(null, 3), p.get("video_tag"), "title", "tags"), p));
		route("/user/4/1/search.json", "q", p -> page("users", match(region(null), p.get("q"), "name", "province", "city"), p));
		route("/user/rank.json", "", p -> {
			List<JSONObject> list = match(region(p.get("listtype")), p.get("q"), "name", "province", "city");
			list.sort((a, b) -> b.optInt("fansCount") - a.optInt("fansCount"));
			return page("users", list, p);
		});
		route("/user/4/1/5/getunivtvbyregionid.json", "listtype", p -> page("users", region(p.get("listtype")), p));
		route("/specials/video.json", "specialsid", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray ids = data.getJSONObject("specials").optJSONArray(p.get("specialsid"));
			for (int i = 0; ids != null && i < ids.length(); i++)
				list.add(find(HOST + "/v/" + ids.getInt(i)));
			return page("videoes", list, p);
		});
		route("/ad/tvspecial.json", "", p -> page("ads", list(data.getJSONArray("ads")), p));
		route("/messages/4/1/create.json", "suid,message", p -> new JSONObject().put("messages", new JSONObject()
				.put("id", posted("/messages/4/1/create.json").size()).put("suid", p.get("suid"))
				.put("ouid", p.get("ouid")).put("message", p.get("message")).put("createdDate", now())));
		route("/oauth2/access_token.json", "grant_type,username,password", p -> {
			for (JSONObject a : list(data.getJSONArray("accounts")))
				if ((p.get("username").equals(a.getString("username")) || p.get("username").equals(a.getString("email")))
						&& p.get("password").equals(a.getString("password")) && "password".equals(p.get("grant_type"))) {
					String token = "at" + a.getInt("id") + "x" + (TOKENS.size() + 1);
					TOKENS.put(token, a.getInt("id"));
					return new JSONObject().put("access_token", token).put("refresh_token", "r" + token)
							.put("expires_in", 604800).put("user", user(a.getInt("id")));
				}
			return error(21302, "invalid_grant", "用户名或密码错误");
		});
		route("/4/video/1/video_share.json", "access_token,video_url", p -> {
			Integer uid = TOKENS.get(p.get("access_token"));
			if (uid == null)
				return error(20014, "invalid_access_token", "访问令牌无效，请重新登录");
			JSONObject from = find(p.get("video_url"));
			JSONObject r = new JSONObject().put("id", 600 + SHARES.size() + 1).put("userId", uid).put("attachType", 3)
					.put("title", p.containsKey("content") ? p.get("content") : "").put("createDate", now()).put("playCount", 0)
					.put("file", from == null ? p.get("video_url") : from.getString("videoplayerS"))
					.put("pic", from == null ? FILES + "thumb1.png" : from.getString("videopic"));
			SHARES.add(r.toString());
			return new JSONObject().put("statuses", item(r));
		});
		route("/system/4/1/shorturl.json", "url", p -> {
			String code = null;
			synchronized (SHORT) {
				for (Map.Entry<String, String> e : SHORT.entrySet())
					if (e.getValue().equals(p.get("url")))
						code = e.getKey();
				if (code == null)
					SHORT.put(code = String.valueOf(SHORT.size() + 1), p.get("url"));
			}
			return new JSONObject().put("shorurl", new JSONObject().put("url", p.get("url")).put("shorturl", HOST + "/s/" + code));
		});
		route("/system/4/2/school_cover.json", "uid", p -> users.containsKey(number(p.get("uid")))
				? new JSONObject().put("cover", new JSONObject().put("topcover", users.get(number(p.get("uid"))).optString("banner")))
				: error(20003, "user_not_exist", "用户不存在"));
	}

	private void route(String path, String params, Api api) {
		apis.put(path, api);
		required.put(path, ("api_key," + params).split(","));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			if (ex.getRequestMethod().equals("POST"))
				POSTED.add(new Object[] { path, p });
			Api api = apis.get(path);
			if (path.startsWith("/files/") && new File(DIR, path).isFile())
				send(ex, 200, path.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(new File(DIR, path).toPath()));
			else if (apks.contains(path))
				send(ex, 200, "application/vnd.android.package-archive", (path + " stand-in\n").repeat(200).getBytes());
			else if (path.startsWith("/s/") || path.startsWith("/v/")) {
				JSONObject r = find(HOST + path.replace("_live", ""));
				ex.getResponseHeaders().set("Location", r != null ? r.getString("videoplayerS")
						: SHORT.getOrDefault(path.substring(3), HOST + "/"));
				send(ex, 302, "text/plain", new byte[0]);
			} else if (api == null)
				send(ex, 404, "text/plain", "not found".getBytes());
			else {
				JSONObject reply = null;
				for (String k : required.get(path))
					if (reply == null && (p.get(k) == null || p.get(k).isEmpty()))
						reply = error(10016, "miss_required_parameter", "缺少必选参数 (" + k + ")");
				reply = reply != null ? reply : api.answer(p);
				if (reply.has("error_code"))
					reply.put("request", path);
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static Map<String, String> form(String s, Map<String, String> map) {
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty())
				map.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static JSONObject error(int code, String error, String description) throws Exception {
		return new JSONObject().put("error_code", code).put("error", error).put("error_description", description);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static Integer number(String s) {
		return s == null || s.isEmpty() ? null : Integer.valueOf(s);
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	/** The page'th slice of count (defaults 1 and 20) under key. */
	private static JSONObject page(String key, List<JSONObject> list, Map<String, String> p) throws Exception {
		int count = p.containsKey("count") ? number(p.get("count")) : 20, from = ((p.containsKey("page") ? number(p.get("page")) : 1) - 1) * count;
		return new JSONObject().put(key, new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()))))
				.put("total_number", list.size());
	}

	private static List<JSONObject> match(List<JSONObject> list, String word, String... keys) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list)
			for (String k : keys)
				if ((word == null || o.optString(k).contains(word)) && !found.contains(o))
					found.add(o);
		return found;
	}

	private static List<JSONObject> ranked(List<JSONObject> list) {
		list.sort((a, b) -> b.optInt("playCount") - a.optInt("playCount"));
		return list;
	}

	private List<JSONObject> region(String listtype) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : users.values())
			if (u.has("region") && (number(listtype) == null || number(listtype) == 0 || u.optInt("region") == number(listtype)))
				list.add(u);
		return list;
	}

	/** The user as the app reads it (no password). */
	private JSONObject user(int id) throws Exception {
		JSONObject u = new JSONObject(users.get(id).toString());
		u.remove("password");
		return u;
	}

	/** Items (videos 3, lives 5, nine-second posts 7) of a user and attach type, either may be null; shares (3) only in a user's. */
	private List<JSONObject> timeline(String uid, Integer attachType) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>(recs), list = new ArrayList<JSONObject>();
		for (String s : uid != null || attachType == null ? SHARES.toArray(new String[0]) : new String[0])
			all.add(new JSONObject(s));
		for (JSONObject r : all)
			if ((uid == null || r.getString("userId").equals(uid)) && (attachType == null || r.getInt("attachType") == attachType))
				list.add(item(r));
		return list;
	}

	/** The item whose page (HOST/v/id), short URL or file is url. */
	private JSONObject find(String url) throws Exception {
		if (url.startsWith(HOST + "/s/"))
			url = SHORT.getOrDefault(url.substring(HOST.length() + 3), url);
		for (JSONObject r : timeline(null, null))
			if (url.equals(r.getString("webplayurl")) || url.equals(r.getString("videoplayerS")))
				return r;
		return null;
	}

	/** A record with every key the video, university-blog, status and live parsers read. */
	private JSONObject item(JSONObject r) throws Exception {
		int id = r.getInt("id"), type = r.getInt("attachType");
		int plays = r.getInt("playCount") + PLAYS.getOrDefault(String.valueOf(id), 0);
		String file = r.getString("file"), page = HOST + "/v/" + id, name = file.substring(file.lastIndexOf('/') + 1);
		JSONObject u = user(r.getInt("userId")), o = new JSONObject();
		for (String k : new String[] { "title", "attachTitle", "content", "description" })
			o.put(k, r.getString("title"));
		for (String k : new String[] { "videoplayer", "videoplayerS", "attachVideo", "attachLink" })
			o.put(k, file);
		for (String k : new String[] { "videopic", "attachBImg", "attachSImg" })
			o.put(k, r.getString("pic"));
		File local = new File(DIR, "files/" + name);
		return o.put("id", id).put("userId", r.getInt("userId")).put("userName", u.getString("name")).put("userPic", 0).put("userCert", 1)
				.put("createDate", r.getString("createDate")).put("createdDate", r.getString("createDate"))
				.put("playCount", plays).put("broadCount", plays).put("commentCount", r.optInt("commentCount"))
				.put("attachType", type).put("blogType", type == 5 ? 1 : 0).put("source", "UTV").put("tags", r.optString("tags"))
				.put("examineStatus", 1).put("encodingStatus", 1).put("fileName", name)
				.put("fileSize", file.startsWith(FILES) ? String.valueOf(local.length()) : "")
				.put("timeLength", file.startsWith(FILES) ? data.getJSONObject("durations").optLong(name) : 0)
				.put("webplayurl", page).put("flashPlayUrl", page).put("livePlayUrl", page + "_live")
				.put("user", u).put("fromStatus", "");
	}
}
