/* Stand-in for the maker's and the partner's servers, on port 8888 (stubs/hosts points their names here).
 * It serves the files of a folder (500 when one can't be read), answers POST /api/get_yy_code_n.php
 * with one jsid per IMEI, keeps multipart uploads to UPLOAD_PATH, and answers 404 to anything else. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	public static final String UPLOAD_PATH = "/v20/upload_photo";
	public final List<String> uploads = new CopyOnWriteArrayList<>();
	private final Map<String, String> jsids = new ConcurrentHashMap<>();
	private final File root;
	private final HttpServer server;

	public StandInServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(8888), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		File file = new File(root, path);
		byte[] answer = new byte[0];
		int code = 200;
		if (path.equals("/api/get_yy_code_n.php")) {
			String imei = body.replaceAll(".*(^|&)p1=([^&]*).*", "$2");
			answer = ("{\"jsid\":\"" + jsids.computeIfAbsent(imei, k -> UUID.randomUUID().toString()) + "\"}").getBytes();
		} else if (path.equals(UPLOAD_PATH) && body.contains("name=\"file\"")) {
			uploads.add(body);
		} else if (file.exists()) {
			try {
				answer = Files.readAllBytes(file.toPath());
			} catch (IOException e) {
				code = 500;
			}
		} else {
			code = 404;
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
