/*
 * Stand-in for the maker's update server, which can't be had here: an HTTP server
 * on this machine that answers as the HTTP proxy base.Updater talks to. A GET of
 * .../workhourmanager/Version.txt returns the text of the given version file,
 * anything else gets 404.
 *
 * Start: UpdateServer PORT VERSION_FILE
 */
package updateserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	private static final String VERSION_PATH = "/workhourmanager/Version.txt";

	public static HttpServer start(int port, final File versionFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			byte[] body = new byte[0];
			int status = 404;
			if ("GET".equals(exchange.getRequestMethod())
					&& exchange.getRequestURI().getPath().endsWith(VERSION_PATH)) {
				body = Files.readAllBytes(versionFile.toPath());
				status = 200;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: UpdateServer PORT VERSION_FILE");
			System.exit(1);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Update server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
