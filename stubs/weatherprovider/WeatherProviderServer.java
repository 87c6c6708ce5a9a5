/*
 * Stand-in for the outside weather provider that WeatherService calls (weather.provider.url). The real
 * provider can't be reached here, so this small HTTP server answers from a CSV data file:
 *   GET /city?name=NAME          -> JSON list of the cities whose name contains NAME
 *   GET /weather?cityCode=CODE   -> JSON of that city's current weather, 404 when unknown
 * Run: java stubs/weatherprovider/WeatherProviderServer.java [port] [csv file]   (default 8091 and weather.csv beside it)
 */
package weatherprovider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WeatherProviderServer {

    private final List<Map<String, String>> cities = new ArrayList<>();

    private HttpServer server;

    public WeatherProviderServer(Path csv) throws IOException {
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split(",", -1);
            Map<String, String> city = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                city.put(columns[i], values[i]);
            }
            cities.add(city);
        }
    }

    public WeatherProviderServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/city", exchange -> {
            String name = query(exchange).getOrDefault("name", "");
            String body = cities.stream().filter(city -> city.get("cityName").contains(name))
                    .map(city -> json(city, "cityCode", "cityName", "province"))
                    .collect(Collectors.joining(",", "[", "]"));
            answer(exchange, 200, body);
        });
        server.createContext("/weather", exchange -> {
            String code = query(exchange).get("cityCode");
            Map<String, String> found = cities.stream().filter(city -> city.get("cityCode").equals(code))
                    .findFirst().orElse(null);
            if (found == null) {
                answer(exchange, 404, "{\"error\":\"unknown city\"}");
            } else {
                answer(exchange, 200, json(found, found.keySet().toArray(new String[0])));
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String json(Map<String, String> row, String... fields) {
        List<String> parts = new ArrayList<>();
        for (String field : fields) {
            parts.add("\"" + field + "\":\"" + row.get(field).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return "{" + String.join(",", parts) + "}";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path csv = args.length > 1 ? Path.of(args[1]) : Path.of("stubs", "weatherprovider", "weather.csv");
        new WeatherProviderServer(csv).start(port);
        System.out.println("weather provider stand-in listening on 127.0.0.1:" + port);
    }
}
