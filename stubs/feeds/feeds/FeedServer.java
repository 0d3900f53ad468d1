// Stands in for the remote feeds the app reads (quotes, charts, news, commentary, announcements,
// analyst data, F&O, search, version check, sign-up), which can't be had here: a small local HTTP
// server that the app's JVM reaches through its HTTP proxy setting. Each answer is computed from the
// request and the data in stubs/feeds/data.
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {
	/** The current app version the version check answers; the JAD's MIDlet-Version by default. */
	public static String version = System.getProperty("feeds.version", "1.0.2");
	/** YES makes the update prompt offer only Yes. */
	public static String force = System.getProperty("feeds.force", "NO");
	/** Where the update prompt's Yes leads; null means the app-url the request names. */
	public static String updateUrl = System.getProperty("feeds.url");
	/** The update prompt's two lines, split by the app at the first '!'. */
	public static String updateMessage = System.getProperty("feeds.message",
			"A new version of the app is available!Do you want to download it now?");
	/** The folder of the data files, read by start(). */
	public static String dataDir = System.getProperty("feeds.data", "stubs/feeds/data");

	private final HttpServer server;
	private final FeedBodies bodies;
	private final List<String> requests = new ArrayList<>();

	private FeedServer(int port) throws IOException {
		bodies = new FeedBodies(new FeedData(Paths.get(dataDir)));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) {
		FeedServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Feed server on 127.0.0.1:" + s.getPort() + ", data " + dataDir);
	}

	/** Starts a server on the port (0: a free one) that serves until stop(). */
	public static FeedServer start(int port) {
		try {
			return new FeedServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The absolute URLs asked for so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		synchronized (requests) {
			requests.add(uri.isAbsolute() ? uri.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + uri);
		}
		String[] reply = route(uri.getPath(), query(uri.getRawQuery()));
		byte[] body = (reply == null ? "Not found" : reply[1]).getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : reply[0]);
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Content type and body for a path, or null for a path the app never asks for. */
	private String[] route(String path, Map<String, String> q) {
		String code = q.get("companyCode");
		switch (path == null ? "" : path) {
		case "/money1/current_status.php": return xml(bodies.quotes(q.getOrDefault("companylist", "")));
		case "/money1/gainers_losers.php": return xml(bodies.movers(q.get("type")));
		case "/money1/chart_bsenew.php": return xml(bodies.chart("17023928", 0));
		case "/money1/chart_nse.php": return xml(bodies.chart("17023929", 0));
		case "/apis/chart_1daynew.jsp": return xml(bodies.chart(code, 0));
		case "/money/jsp/chart_1week.jsp": return xml(bodies.chart(code, 1));
		case "/money/jsp/chart_1month.jsp": return xml(bodies.chart(code, 2));
		case "/money/jsp/chart_6month.jsp": return xml(bodies.chart(code, 3));
		case "/money/jsp/chart_12month.jsp": return xml(bodies.chart(code, 4));
		case "/money/jsp/getAnnouncements.jsp": return xml(bodies.announcements(code, number(q.get("currentPageNo"), 1),
				number(q.get("rowPerPage"), 10), q.getOrDefault("descriptorId", "100")));
		case "/m/GetLatest.php": return xml(bodies.news(number(q.get("start"), 1)));
		case "/m/commentary.php": return xml(bodies.commentary(number(q.get("pgno"), 1)));
		case "/m/reportcard.php": return xml(bodies.reportCard(q.get("id")));
		case "/m/search.php": return new String[] {"application/json", bodies.search(q.getOrDefault("q", ""))};
		case "/update_JME.php": return xml(bodies.version(q.get("para")));
		case "/register.php": return xml(bodies.signUp(q.get("name"), q.get("email"), q.getOrDefault("mobile", "")));
		case "/m/termsofservices.html": return html(FeedBodies.page("Terms of Service",
				"This page stands in for the terms of service of the finance app."));
		case "/m/download.php": return html(FeedBodies.page("Download", "Attachment " + q.get("downloadfile")));
		case "/m/story.php": return html(bodies.story(number(q.get("id"), 0)));
		}
		String[] parts = path == null ? new String[0] : path.split("/");
		if (parts.length == 4 && parts[1].equals("analyst") && parts[3].matches("analyst\\.xml|experttips\\.xml")) {
			return xml(bodies.analysts(parts[2], parts[3].startsWith("analyst") ? "A" : "E"));
		}
		if (path != null && path.endsWith(".jad")) {
			return html(FeedBodies.page("Markets Today " + version, "Version " + version + " of the app is ready to install."));
		}
		return null;
	}

	private static String[] xml(String body) {
		return new String[] {"text/xml", body};
	}

	private static String[] html(String body) {
		return new String[] {"text/html", body};
	}

	/** The query's name=value pairs, %-decoded; a bare token such as the app's &lt;millis&gt; is left out. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// a stray '%' stays as it came
				}
				q.put(pair.substring(0, eq), value);
			}
		}
		return q;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
