// Stand-in for the game's global score server, not the real one: it keeps the names and scores sent
// to it in memory and answers the list, highest first. Start it before the game, from the project
// folder: java stubs/ScoreServer.java [port]   (8090 by default, as Score-Server-URL in Wushu_N60.jad
// and the jar's manifest says).
// GET /scores answers one "score name" line a score; POST /scores with a "score name" body adds one
// and answers the list.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		List<String> names = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/scores", exchange -> {
			StringBuilder list = new StringBuilder();
			int status = 200;
			synchronized (scores) {
				if ("POST".equals(exchange.getRequestMethod())) {
					String line = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
					int space = line.indexOf(' ');
					try {
						int score = Integer.parseInt(line.substring(0, Math.max(space, 0)));
						int index = 0;
						while (index < scores.size() && scores.get(index) >= score) {
							index++;
						}
						scores.add(index, score);
						names.add(index, line.substring(space + 1));
					} catch (NumberFormatException e) {
						status = 400;
					}
				}
				for (int index = 0; index < scores.size(); index++) {
					list.append(scores.get(index)).append(' ').append(names.get(index)).append('\n');
				}
			}
			byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Score server stand-in on http://localhost:" + port + "/scores");
	}
}
