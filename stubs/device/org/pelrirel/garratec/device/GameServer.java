package org.pelrirel.garratec.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's payment and shop servers and the SDK's config, ping and stats servers.
 * It answers on loopback: start() points the JVM's http.proxyHost/http.proxyPort at it, so
 * HttpURLConnection (used by Gdx.net and Volley) sends it the code's own absolute URLs unchanged.
 * Every request is recorded. Nothing is paid until a test calls markPaid.
 *
 * It reads HTTP from a plain socket, one request per connection, because the JDK's HttpServer
 * answers 404 by itself, never reaching a handler, to a request whose URL has an empty path, such
 * as the ping's HEAD http://www.game.example. Request bodies must carry a Content-Length, as
 * HttpURLConnection's do unless streaming mode is set.
 */
public class GameServer {

	public static final String STATS_URL = "http://stats.game.example/events";

	/** The JSON answered to the config request; a test may replace it, even with broken JSON. */
	public volatile String config = "{\"appId\":\"1\",\"configAppVersion\":\"1.0.3\","
			+ "\"urls\":{\"statisticURL\":\"" + STATS_URL + "\",\"promotionURL\":\"\"},"
			+ "\"message\":{},\"rate\":{\"rateStart\":1,\"rateLater\":2}}";

	private static final String PRICES_FILE = "stubs/data/prices.json";

	private final ServerSocket socket;
	private final ExecutorService executor;
	private final List<String> requests = new ArrayList<>();
	private final List<JSONObject> events = new ArrayList<>();
	/** Per device id: the packages marked paid, each with whether checkIsPaid reported it yet. */
	private final Map<String, List<Paid>> paid = new LinkedHashMap<>();

	private static class Paid {
		final int packageId;
		final String description;
		final double price;
		boolean reported;

		Paid(int packageId, String description, double price) {
			this.packageId = packageId;
			this.description = description;
			this.price = price;
		}
	}

	private GameServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "GameServer");
			t.setDaemon(true);
			return t;
		});
		executor.execute(this::accept);
	}

	public static GameServer start() {
		try {
			GameServer s = new GameServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.socket.getLocalPort()));
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("Could not start the server stand-in", e);
		}
	}

	/** Stops answering; the proxy properties stay, so later connections are refused. */
	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		executor.shutdown();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket connection = socket.accept();
				executor.execute(() -> serve(connection));
			} catch (IOException | RuntimeException e) {
				// Closed by stop().
			}
		}
	}

	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized List<String> takeRequests() {
		List<String> taken = new ArrayList<>(requests);
		requests.clear();
		return taken;
	}

	public synchronized List<JSONObject> events() {
		return new ArrayList<>(events);
	}

	public synchronized void markPaid(String deviceId, int packageId, String description, double price) {
		paid.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(new Paid(packageId, description, price));
	}

	/** Reads one request, records it, answers it and closes the connection. */
	private void serve(Socket connection) {
		try (Socket c = connection) {
			c.setSoTimeout(15000);
			// Latin-1 keeps one char per byte, so Content-Length counts chars here.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			if (requestLine == null) {
				return;
			}
			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String host = null;
			int length = 0;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				int colon = line.indexOf(':');
				String name = line.substring(0, Math.max(colon, 0)).trim();
				String value = line.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("Host")) {
					host = value;
				} else if (name.equalsIgnoreCase("Content-Length")) {
					length = Integer.parseInt(value);
				}
			}
			char[] chars = new char[length];
			for (int n = 0; n < length; ) {
				int read = in.read(chars, n, length - n);
				if (read < 0) {
					throw new IOException("Body shorter than its Content-Length");
				}
				n += read;
			}
			String body = new String(new String(chars).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			URI uri = URI.create(parts[1]);
			if (uri.getHost() == null) {
				uri = URI.create("http://" + host + parts[1]);
			}
			synchronized (this) {
				requests.add(method + " " + uri + (body.isEmpty() ? "" : " " + body));
			}
			int code = 200;
			String type = "application/json; charset=utf-8";
			String answer;
			try {
				answer = answer(method, uri, body);
				if (answer == null) {
					code = 404;
					type = "text/plain";
					answer = "Not found";
				}
			} catch (IOException | JSONException | RuntimeException e) {
				code = 500;
				type = "text/plain";
				answer = String.valueOf(e);
			}
			respond(c.getOutputStream(), method, code, type, answer);
		} catch (IOException | RuntimeException e) {
			// A broken or abandoned request: nothing to answer.
		}
	}

	/** The body to answer with 200, empty for none; null for 404. */
	private String answer(String method, URI uri, String body) throws IOException, JSONException {
		String host = String.valueOf(uri.getHost());
		String path = String.valueOf(uri.getPath());
		String userId = queryParam(uri, "userId");
		if (host.equals("payments.example") && path.equals("/_payments/checkIsPaid.php")) {
			return checkIsPaid(userId);
		} else if (host.equals("payments.example") && path.equals("/_payments/restore_game_purchases.php")) {
			return restore(userId);
		} else if (host.equals("shop.example") && path.equals("/_payments/getAvailablePackage.php")) {
			return new String(Files.readAllBytes(Paths.get(PRICES_FILE)), StandardCharsets.UTF_8);
		} else if (path.endsWith("/config")) {
			return config;
		} else if (host.equals("www.game.example") || host.equals("www.tracker.example")) {
			return "";
		} else if (method.equals("POST") && ("http://" + host + path).equals(STATS_URL)) {
			// A body that is not a JSON object throws here and is answered 500.
			JSONObject event = new JSONObject(body);
			synchronized (this) {
				events.add(event);
			}
			return "";
		}
		return null;
	}

	/** The unreported paid packages of the user, each reported only this once. */
	private synchronized String checkIsPaid(String userId) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Paid p : paid.getOrDefault(userId, new ArrayList<>())) {
			if (!p.reported) {
				p.reported = true;
				arr.put(new JSONObject().put("description", p.description)
						.put("packageId", p.packageId).put("price", p.price));
			}
		}
		return new JSONObject().put("success", true).put("paid", arr).toString();
	}

	/** The non-consumable packages (ids 7 to 12) paid by the user, each id once. */
	private synchronized String restore(String userId) throws JSONException {
		JSONArray arr = new JSONArray();
		List<Integer> seen = new ArrayList<>();
		for (Paid p : paid.getOrDefault(userId, new ArrayList<>())) {
			if (p.packageId >= 7 && p.packageId <= 12 && !seen.contains(p.packageId)) {
				seen.add(p.packageId);
				arr.put(new JSONObject().put("package_id", p.packageId));
			}
		}
		return new JSONObject().put("success", true).put("package", arr).toString();
	}

	private static String queryParam(URI uri, String name) {
		String query = uri.getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static void respond(OutputStream out, String method, int code, String contentType, String body)
			throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Internal Server Error";
		String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
				+ (bytes.length > 0 ? "Content-Type: " + contentType + "\r\n" : "")
				+ "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		if (!method.equals("HEAD")) {
			out.write(bytes);
		}
		out.flush();
	}
}
