// Stand-in servers for the outside services the app calls over http (the food database and the
// account server), which can't be had here. One JDK http server on loopback serves both; the app
// reaches it through the JVM's standard http proxy setting, so the URLs in the app stay as they are.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIns {
	private static HttpServer server;

	private StandIns() {
	}

	/** Starts the servers (once) and points this JVM's http proxy at them. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/ndb/", new FoodDatabaseServer());
			server.createContext("/mcs/users", new AccountServer());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Runs the servers until stopped; the app's JVM then needs -Dhttp.proxyHost/-Dhttp.proxyPort. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("http.proxyHost=127.0.0.1 http.proxyPort=" + server.getAddress().getPort());
		Thread.currentThread().join();
	}

	/** The form-encoded name=value pairs of a query string or body. */
	static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}

	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
