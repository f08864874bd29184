/*
 * Stand-in for a Jenkins server, for running and testing the service without one.
 * It keeps jobs (name -> config.xml) and their builds in memory and answers the calls that
 * JenkinsServices makes the way Jenkins does: basic authentication, a crumb that every POST must
 * carry, /api/json, /checkJobName, /createItem, /job/NAME/config.xml (GET and POST) and
 * /job/NAME/build. /job/NAME/api/json tells a job's recorded builds.
 *
 * Usage: java stubs/JenkinsStub.java PORT [USER PASSWORD]   (default user admin, password admin)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JenkinsStub {

	private static final Map<String, String> jobs = new TreeMap<>();
	private static final Map<String, Integer> builds = new ConcurrentHashMap<>();
	private static final String crumb = UUID.randomUUID().toString();
	private static String authorization;

	public static void main(String[] args) throws IOException {
		String user = args.length > 2 ? args[1] : "admin";
		String password = args.length > 2 ? args[2] : "admin";
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", JenkinsStub::handle);
		server.start();
		System.out.println("Jenkins stand-in listening on port " + args[0]);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = readAll(exchange.getRequestBody());
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "text/plain", "Invalid password/token for user");
			} else if (path.equals("/crumbIssuer/api/json")) {
				send(exchange, 200, "application/json", "{\"_class\":\"hudson.security.csrf.DefaultCrumbIssuer\",\"crumb\":\"" + crumb
						+ "\",\"crumbRequestField\":\"Jenkins-Crumb\"}");
			} else if (method.equals("POST") && !crumb.equals(exchange.getRequestHeaders().getFirst("Jenkins-Crumb"))) {
				send(exchange, 403, "text/plain", "No valid crumb was included in the request");
			} else if (path.equals("/api/json")) {
				StringBuilder list = new StringBuilder();
				for (String name : jobs.keySet()) {
					list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\"}");
				}
				send(exchange, 200, "application/json", "{\"_class\":\"hudson.model.Hudson\",\"jobs\":[" + list + "]}");
			} else if (path.equals("/checkJobName/api/json")) {
				String name = parameter(query, "value");
				send(exchange, 200, "text/html", jobs.containsKey(name) ? "<div class=error>A job already exists with the name &#8216;" + name + "&#8217;</div>" : "<div/>");
			} else if (path.equals("/createItem") && method.equals("POST")) {
				String name = parameter(query, "name");
				if (jobs.containsKey(name)) {
					send(exchange, 400, "text/plain", "A job already exists with the name '" + name + "'");
				} else {
					// The body is stored as given, while Jenkins parses the config.xml of a new
					// job and rejects one it cannot read.
					jobs.put(name, new String(body, StandardCharsets.UTF_8));
					send(exchange, 200, "text/plain", "");
				}
			} else if (path.startsWith("/job/")) {
				String[] parts = path.substring("/job/".length()).split("/", 2);
				String name = parts[0];
				String action = parts.length > 1 ? parts[1] : "";
				if (!jobs.containsKey(name)) {
					send(exchange, 404, "text/plain", "No such job " + name);
				} else if (action.equals("config.xml") && method.equals("POST")) {
					jobs.put(name, new String(body, StandardCharsets.UTF_8));
					send(exchange, 200, "text/plain", "");
				} else if (action.equals("config.xml")) {
					send(exchange, 200, "application/xml", jobs.get(name));
				} else if (action.equals("build") && method.equals("POST")) {
					// The queue number in Location is this job's own build count, while Jenkins
					// numbers queue items with one counter shared by all jobs.
					int number = builds.merge(name, 1, Integer::sum);
					exchange.getResponseHeaders().add("Location", "/queue/item/" + number + "/");
					send(exchange, 201, "text/plain", "");
				} else if (action.equals("api/json")) {
					// builds is a plain count here, while Jenkins's job api/json lists builds as
					// an array of objects with their numbers and URLs.
					send(exchange, 200, "application/json", "{\"name\":\"" + name + "\",\"builds\":" + builds.getOrDefault(name, 0) + "}");
				} else {
					send(exchange, 404, "text/plain", "Not found");
				}
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static String parameter(String query, String name) throws IOException {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) > 0;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + ";charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
