// Stand-in for the account server, a sign-in service that can't be had here: it keeps the
// accounts it is sent and answers with HttpResponseCode's values.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class AccountServer implements HttpHandler {
	private static final int SUCCESS = 0, SERVER_ERROR = 1, MOBILE_EXISTS = 101, EMAIL_EXISTS = 102;

	/** Account name to the password's MD5. */
	private final Map<String, String> accounts = new HashMap<String, String>();

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		int code;
		try {
			JsonObject prg = JsonParser.parseString(StandIns.params(body.toString("UTF-8")).get("prg")).getAsJsonObject();
			String name = prg.get("userName").getAsString();
			if (accounts.containsKey(name)) {
				code = name.contains("@") ? EMAIL_EXISTS : MOBILE_EXISTS;
			} else {
				accounts.put(name, prg.get("password").getAsString());
				code = SUCCESS;
			}
		} catch (RuntimeException e) {
			code = SERVER_ERROR;
		}
		StandIns.reply(exchange, 200, "{\"code\":" + code + "}");
	}
}
