/*
 * Stand-in for the store's web API (store.example/android_api/...) and the IP lookup service
 * (jsonip.com), which no machine here can reach. Tests start it in their own JVM on 127.0.0.1 at
 * the http.proxyPort that surefire sets: with http.proxyHost, the JVM's HttpURLConnection that
 * Volley uses sends every request here with its absolute URL, so the app's URLs stay as they are.
 * Every answer is computed from a catalog file (catalog.txt); images are served from images/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {
	static final String IMAGES = "http://store.example/images/";
	static final int PACKAGE = 0, NAME = 1, DEVELOPER = 2, RATING = 3, ICON = 4, BANNER = 5,
			VIEWED = 6, TODAY = 7, LISTED = 8;

	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private String listName = "";
	private final HttpServer server;

	public StoreServer(String catalog) throws IOException {
		for (String line : Files.readAllLines(new File(catalog).toPath())) {
			if (line.startsWith("list=")) {
				listName = line.substring(5);
			} else if (!line.isEmpty() && !line.startsWith("#")) {
				apps.add(line.split("\\|"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** How many requests came for this path ("/" is the IP lookup). */
	public int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		hits.merge(path, 1, Integer::sum);
		byte[] body;
		try {
			body = reply(exchange, path);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type",
				path.endsWith(".png") ? "image/png" : "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private byte[] reply(HttpExchange exchange, String path) throws JSONException, IOException {
		JSONObject json = new JSONObject();
		if ("jsonip.com".equals(exchange.getRequestURI().getHost())) {
			json.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
		} else if (path.equals("/android_api/feat_apps.php")) {
			JSONArray featured = new JSONArray();
			for (String[] app : apps) {
				if (!app[BANNER].equals("-")) {
					featured.put(new JSONObject().put("action", 2)
							.put("package_name", app[PACKAGE]).put("img", IMAGES + app[BANNER]));
				}
			}
			json.put("app_details", featured);
		} else if (path.equals("/android_api/recent_apps.php")) {
			list(json, "recent_apps", "package_name", VIEWED);
		} else if (path.equals("/android_api/daily_top.php")) {
			list(json, "app_details", "package_name", TODAY);
		} else if (path.equals("/android_api/dynamic_link.php")) {
			if (list(json, "dlink", "pn", LISTED)) {
				json.put("name", listName);
			}
		} else if (path.equals("/android_api/cpp_new.php")) {
			json.put("success", 1);
		} else {
			File image = new File("stubs/images", path.replaceFirst("^/images/", ""));
			return path.startsWith("/images/") && image.isFile() ? Files.readAllBytes(image.toPath())
					: null;
		}
		return json.toString().getBytes("UTF-8");
	}

	/**
	 * Puts the apps whose column is above 0, highest first, under key; "success" is 0 when there
	 * is none.
	 */
	private boolean list(JSONObject json, String key, String packageKey, int column)
			throws JSONException {
		List<String[]> chosen = new ArrayList<String[]>();
		for (String[] app : apps) {
			if (Integer.parseInt(app[column]) > 0) {
				chosen.add(app);
			}
		}
		chosen.sort((a, b) -> Integer.parseInt(b[column]) - Integer.parseInt(a[column]));
		JSONArray array = new JSONArray();
		for (String[] app : chosen) {
			array.put(new JSONObject().put("app_name", app[NAME]).put(packageKey, app[PACKAGE])
					.put("app_developer", app[DEVELOPER]).put("app_rating", app[RATING])
					.put("app_icon", IMAGES + app[ICON]));
		}
		boolean any = !chosen.isEmpty();
		json.put("success", any ? 1 : 0);
		if (any) {
			json.put(key, array);
		}
		return any;
	}
}
