// Stands in for the push server that com.gi.pushlibrary talks to (RegistrationData's URLs, by default
// https://push-server.example and https://static.push-server.example): it answers register, unregister and
// check over plain http on loopback. The app reaches it through the "push.server" system property,
// e.g. -Dpush.server=http://push-server.example:8080 with both hosts mapped to 127.0.0.1.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

	private final HttpServer server;
	/** Registered devices by uid: the values of the register URL and body */
	private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
	/** Query of every check request: "registrationId;check,versionId" */
	private final List<String> checks = new CopyOnWriteArrayList<String>();

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/register_download/", this::register);
		server.createContext("/unregister_download/", this::unregister);
		server.createContext("/static/a.gif", this::check);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Map<String, String> getDevice(String uid) {
		return devices.get(uid);
	}

	public List<String> getChecks() {
		return checks;
	}

	/** POST /register_download/<uid>/<tz>/<iso>/<versionId>, body FIRMWARE=..&MODEL=..&REGISTRATION_ID=..&GCM=True.. */
	private void register(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				values.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		String error = null;
		if (!"POST".equals(exchange.getRequestMethod()) || path.length != 6) {
			error = "Bad register request";
		} else if (!values.containsKey("FIRMWARE") || !values.containsKey("MODEL") || !"True".equals(values.get("GCM"))) {
			error = "Missing device data";
		} else if (values.get("REGISTRATION_ID") == null || !values.get("REGISTRATION_ID").matches("[A-Za-z0-9_:-]+")) {
			error = "Invalid registration id";
		}
		if (error != null) {
			reply(exchange, 400, "{\"errors\":[{\"code\":\"400\",\"description\":\"" + error + "\"}]}");
			return;
		}
		values.put("UID", path[2]);
		values.put("TIME_ZONE_ID", path[3]);
		values.put("ISO_CODE", path[4]);
		values.put("VERSION_ID", path[5]);
		devices.put(path[2], values);
		reply(exchange, 200, "{\"success\":\"OK\"}");
	}

	/** GET /unregister_download/<uid>/<versionId> */
	private void unregister(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (path.length == 4 && devices.remove(path[2]) != null) {
			reply(exchange, 200, "{\"success\":\"OK\"}");
		} else {
			reply(exchange, 404, "{\"errors\":[{\"code\":\"404\",\"description\":\"Unknown device\"}]}");
		}
	}

	/** GET /static/a.gif?<registrationId>;check,<versionId>: the app sends it and ignores the answer */
	private void check(HttpExchange exchange) throws IOException {
		checks.add(exchange.getRequestURI().getRawQuery());
		exchange.sendResponseHeaders(204, -1);
		exchange.close();
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Serves on the given port (default 8080) until stopped */
	public static void main(String[] args) throws IOException {
		PushServer pushServer = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Push server on http://push-server.example:" + pushServer.getPort());
	}
}
