package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the bus company's server (ServerURL.IP_MAIN), which can't be had here. It answers the
 * four requests of shared/API.md, computed from the request and data.txt beside it (read anew for
 * each request), and serves the splash image named there.
 * Run from the project root: java stubs/server/BusServer.java [port]   (default 17001, on 127.0.0.1)
 */
public class BusServer {
	static final Path DIR = Path.of("stubs/server");
	static final double METRES_PER_MINUTE = 250;

	record Station(String name, double lng, double lat) {}

	record Bus(String busNo, String line, int dir, int stationNo) {}

	record Near(String line, int dir, double metres) {}

	final Map<String, List<Station>> lines = new LinkedHashMap<>();
	final List<Bus> buses = new ArrayList<>();
	String[] splash;

	BusServer(List<String> data) {
		List<Station> line = null;
		for (String text : data) {
			String[] f = text.trim().split("\\s+");
			switch (f[0]) {
			case "splash" -> splash = f;
			case "line" -> lines.put(f[1], line = new ArrayList<>());
			case "station" -> line.add(new Station(f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3])));
			case "bus" -> buses.add(new Bus(f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4])));
			default -> { }
			}
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 17001);
		System.out.println("bus server on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BusServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			BusServer data = new BusServer(Files.readAllLines(DIR.resolve("data.txt")));
			Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = exchange.getRequestURI().getPath();
			String json;
			if (path.endsWith("/portal!getImages.action")) {
				json = "[{\"path\":" + q(data.splash[1]) + ",\"url\":" + q(data.splash[2]) + "}]";
			} else if (path.endsWith("/line!getNearLine.action")) {
				json = data.nearLines(Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")),
						Double.parseDouble(p.get("length")));
			} else if (path.endsWith("/bus!getBusWaiting.action")) {
				json = data.busWaiting(p.get("lineName"), Integer.parseInt(p.get("isUpDown")));
			} else if (path.endsWith("/bus!queryBusRunMsg.action")) {
				json = "{\"state\":true,\"message\":" + q(data.runMsg(p.get("busNo"))) + "}";
			} else if (path.equals(data.splash[1])) {
				send(exchange, "image/png", Files.readAllBytes(DIR.resolve(Path.of(path).getFileName().toString())));
				return;
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			send(exchange, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	String nearLines(double lng, double lat, double length) {
		List<Near> near = new ArrayList<>();
		lines.forEach((name, stations) -> {
			double metres = stations.stream().mapToDouble(s -> metres(lng, lat, s.lng(), s.lat())).min().orElse(Double.MAX_VALUE);
			if (metres <= length) {
				near.add(new Near(name, 0, metres));
				near.add(new Near(name, 1, metres));
			}
		});
		near.sort(Comparator.comparingDouble(Near::metres));
		StringJoiner json = new StringJoiner(",", "[", "]");
		near.forEach(n -> json.add("{\"lineName\":" + q(n.line()) + ",\"isUpDown\":" + n.dir() + "}"));
		return json.toString();
	}

	String busWaiting(String line, int dir) {
		StringJoiner names = new StringJoiner(",", "[", "]");
		stations(line, dir).forEach(s -> names.add(q(s.name())));
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (Bus bus : buses) {
			if (bus.line().equals(line) && bus.dir() == dir) {
				json.add("{\"busNo\":" + q(bus.busNo()) + ",\"stationNo\":" + bus.stationNo() + "}");
			}
		}
		return "{\"stations\":" + names + ",\"buses\":" + json + "}";
	}

	/** "station,minutes;..." for each station after the bus's own, "" for an unknown bus. */
	String runMsg(String busNo) {
		StringJoiner message = new StringJoiner(";");
		for (Bus bus : buses) {
			if (bus.busNo().equals(busNo)) {
				List<Station> stations = stations(bus.line(), bus.dir());
				double metres = 0;
				for (int i = bus.stationNo() + 1; i < stations.size(); i++) {
					Station from = stations.get(i - 1), to = stations.get(i);
					metres += metres(from.lng(), from.lat(), to.lng(), to.lat());
					message.add(to.name() + "," + Math.max(1, Math.round(metres / METRES_PER_MINUTE)));
				}
			}
		}
		return message.toString();
	}

	/** A line's stations in travel order: as in the data for direction 0, reversed for 1. */
	List<Station> stations(String line, int dir) {
		List<Station> stations = new ArrayList<>(lines.getOrDefault(line, List.of()));
		if (dir == 1) {
			Collections.reverse(stations);
		}
		return stations;
	}

	/** Great-circle distance in metres. */
	static double metres(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String q(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
