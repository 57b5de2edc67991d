/*
 * Answers for any point with the nearest listed place, ignoring every query parameter except q,
 * such as a key or a format.
 */
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the weather service that CreateWidgets asks: an HTTP server on 127.0.0.1 that
 * answers /free/v1/weather.ashx?q=LATITUDE+LONGITUDE with the current condition of the place
 * nearest to that point, from a data file of lines "latitude,longitude,temp_C,description".
 * A q it can't read gets HTTP 400. Alone: java -cp target/classes weather.WeatherStandIn PORT FILE
 */
public final class WeatherStandIn {

	public static HttpServer start(int port, String dataFile) throws IOException {
		List<String[]> places = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(dataFile)))
			if (!line.isBlank() && !line.startsWith("#"))
				places.add(line.split(",", 4));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/free/v1/weather.ashx", exchange -> {
			int status = 200;
			String body;
			try {
				String q = null;
				for (String parameter : exchange.getRequestURI().getRawQuery().split("&"))
					if (parameter.startsWith("q="))
						q = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
				String[] point = q.split(" ");
				double latitude = Double.parseDouble(point[0]), longitude = Double.parseDouble(point[1]);
				String[] nearest = null;
				double best = Double.MAX_VALUE;
				for (String[] place : places) {
					// Distance is in plain degrees with no limit, so even a far-off point gets the
					// nearest listed place's weather.
					double distance = Math.hypot(Double.parseDouble(place[0]) - latitude, Double.parseDouble(place[1]) - longitude);
					if (distance < best) {
						best = distance;
						nearest = place;
					}
				}
				body = "{\"data\":{\"current_condition\":[{\"temp_C\":\"" + nearest[2].trim()
						+ "\",\"weatherDesc\":[{\"value\":\"" + nearest[3].trim() + "\"}]}]}}";
			} catch (RuntimeException e) {
				status = 400;
				body = "can't read q";
			}
			System.out.println("weather stand-in: " + exchange.getRequestURI() + " -> " + status + " " + body);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("weather stand-in on 127.0.0.1:" + args[0]);
	}
}
