/*
 * Stand-in for the app's own server (port 8080, paths under /RS), which can't be had here: a small
 * working replacement with the JDK alone. It answers the version check, serves the APK, and records
 * visits and feedback, printing each thing it records or serves.
 * Run: java stubs/server/rs/AppServer.java PORT NEWEST_VERSION APK_FILE
 */
package rs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	public final List<Map<String, String>> visits = Collections.synchronizedList(new ArrayList<>());
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
	private final String newest;
	private final File apk;
	private final HttpServer http;

	public AppServer(int port, String newest, File apk) throws IOException {
		this.newest = newest;
		this.apk = apk;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/RS/version", this::version);
		http.createContext("/RS/Rolling.apk", this::apk);
		http.createContext("/RS/visitcount", ex -> record(ex, visits, ex.getRequestURI().getRawQuery()));
		http.createContext("/RS/feedback", ex -> record(ex, feedback,
				new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		http.start();
		System.out.println("AppServer on 127.0.0.1:" + port() + ", newest version " + newest + ", APK " + apk);
	}

	public static void main(String[] args) throws IOException {
		new AppServer(Integer.parseInt(args[0]), args[1], new File(args[2]));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** True when version a is older than b, comparing dotted numbers part by part. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private void version(HttpExchange ex) throws IOException {
		String version = form(ex.getRequestURI().getRawQuery()).get("version");
		String json = older(version, newest)
				? "{\"state\":1,\"url\":\"http://" + ex.getRequestHeaders().getFirst("Host") + "/RS/Rolling.apk\"}"
				: "{\"state\":0}";
		System.out.println("version " + version + ": " + json);
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private void apk(HttpExchange ex) throws IOException {
		if (!apk.isFile()) {
			System.out.println("APK refused: no file " + apk);
			send(ex, 404, new byte[0]);
			return;
		}
		System.out.println("APK served: " + apk + ", " + apk.length() + " bytes");
		send(ex, 200, Files.readAllBytes(apk.toPath()));
	}

	private void record(HttpExchange ex, List<Map<String, String>> into, String form) throws IOException {
		Map<String, String> fields = form(form);
		into.add(fields);
		System.out.println(ex.getRequestURI().getPath() + " recorded: " + fields);
		send(ex, 200, new byte[0]);
	}

	/** The fields of a query or form body, URL-decoded. */
	static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
