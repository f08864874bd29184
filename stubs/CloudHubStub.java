/*
 * Stand-in for CloudHub's deployed applications, for running and testing the service without
 * the internet. The JVM that asks for http://APP.cloudhub.io reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests arrive with an absolute URI
 * (GET http://APP.cloudhub.io/ HTTP/1.1). It answers 200 for an app that runs, 404 for any other.
 *
 * Usage: java stubs/CloudHubStub.java PORT [APP ...]   (no APP: every app runs)
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class CloudHubStub {

	public static void main(String[] args) throws IOException {
		List<String> apps = Arrays.asList(args).subList(1, args.length);
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("CloudHub stand-in listening on port " + args[0]);
			while (true) {
				try (Socket socket = server.accept()) {
					answer(socket, apps);
				} catch (IOException | RuntimeException e) {
					System.out.println("CloudHub stand-in: " + e);
				}
			}
		}
	}

	private static void answer(Socket socket, List<String> apps) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] requestLine = in.readLine().split(" ");
		String host = URI.create(requestLine[1]).getHost();
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			if (host == null && header.toLowerCase().startsWith("host:")) {
				host = header.substring(5).trim().replaceAll(":\\d+$", "");
			}
		}
		String app = host != null && host.endsWith(".cloudhub.io") ? host.substring(0, host.length() - ".cloudhub.io".length()) : null;
		boolean running = app != null && (apps.isEmpty() || apps.contains(app));
		String body = running ? app + " is running\n" : "No application at " + host + "\n";
		OutputStream out = socket.getOutputStream();
		out.write(((running ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
				+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
