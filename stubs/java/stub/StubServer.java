/*
 * Stand-in for the two servers the app talks to that can't be reached here, on one local port:
 * - the YouTube Data API v3 endpoints the app calls, GET youtube/v3/search and youtube/v3/videos,
 *   over the made-up catalogue of pizza videos in stubs/videos.tsv;
 * - the registration backend, POST index, which records each device and answers with the
 *   settings in stubs/settings.json.
 * It is not part of the app: the tests and the README's start run start it in-process on a free
 * port and point Constants.BASE_URL and Constants.YOUTUBE_ROOT_URL at it.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    /** The backend's answer; tests may change it. */
    public final JsonObject settings;
    /** Device id to the fields of its last registration. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** How many searches were asked. */
    public final AtomicInteger searches = new AtomicInteger();
    private final List<String[]> catalogue = new ArrayList<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        settings = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/settings.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (String line : Files.readAllLines(Paths.get("stubs/videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("id\t")) catalogue.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/search", this::search);
        server.createContext("/youtube/v3/videos", this::videos);
        server.createContext("/index", this::register);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        // Counted before the key check, so rejected searches count too; the real API has no such
        // counter.
        searches.incrementAndGet();
        if (!validKey(exchange, query)) return;
        String[] words = query.getOrDefault("q", "").toLowerCase().split("[+\\s]+");
        List<String[]> hits = new ArrayList<>();
        Map<String[], Integer> matches = new HashMap<>();
        for (String[] video : catalogue) {
            // Relevance: how many of the query's words occur (as word starts), then how often.
            int count = 0;
            for (String word : words) {
                int found = 0;
                for (String token : (video[1] + " " + video[2]).toLowerCase().split("[^a-z0-9]+")) {
                    if (!word.isEmpty() && token.startsWith(word)) found++;
                }
                count += found > 0 ? 1000 + found : 0;
            }
            if (count > 0) {
                hits.add(video);
                matches.put(video, count);
            }
        }
        // Only order=viewCount changes the sort here; any other order, such as date or rating,
        // falls back to the word-match score, whereas the YouTube Data API sorts by those fields.
        hits.sort("viewCount".equals(query.get("order"))
                ? Comparator.comparingLong((String[] v) -> Long.parseLong(v[4])).reversed()
                : Comparator.comparingInt((String[] v) -> matches.get(v)).reversed());
        String token = query.get("pageToken");
        // Page tokens here are the URL-safe Base64 of "page:" and the offset, e.g. end 10 gives
        // the token for "page:10"; the real API's tokens are opaque to clients.
        int offset = token == null ? 0 : Integer.parseInt(new String(Base64.getUrlDecoder().decode(token),
                StandardCharsets.UTF_8).substring("page:".length()));
        // maxResults is taken as given with no upper bound, unlike the real API, which accepts at
        // most 50.
        int end = Math.min(hits.size(), offset + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#searchListResponse");
        if (end < hits.size()) {
            answer.addProperty("nextPageToken", Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(("page:" + end).getBytes(StandardCharsets.UTF_8)));
        }
        JsonArray items = new JsonArray();
        // Search results carry only the video id whatever part is asked, unlike the real API,
        // which adds a snippet to each result when part includes snippet.
        for (String[] video : hits.subList(offset, end)) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video[0]);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            items.add(item);
        }
        answer.add("items", items);
        send(exchange, 200, answer);
    }

    private void videos(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (!validKey(exchange, query)) return;
        List<String> parts = List.of(query.getOrDefault("part", "").split(","));
        JsonArray items = new JsonArray();
        for (String id : query.getOrDefault("id", "").split(",")) {
            for (String[] video : catalogue) {
                if (!video[0].equals(id)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#video");
                item.addProperty("id", id);
                if (parts.contains("snippet")) {
                    JsonObject thumbnail = new JsonObject();
                    thumbnail.addProperty("url", url() + "vi/" + id + "/hqdefault.jpg");
                    JsonObject thumbnails = new JsonObject();
                    thumbnails.add("high", thumbnail);
                    // The snippet holds only a title, a description and a high thumbnail, far
                    // fewer fields than the real API returns.
                    JsonObject snippet = new JsonObject();
                    snippet.addProperty("title", video[1]);
                    snippet.addProperty("description", video[2]);
                    snippet.add("thumbnails", thumbnails);
                    item.add("snippet", snippet);
                }
                if (parts.contains("contentDetails")) {
                    JsonObject details = new JsonObject();
                    details.addProperty("duration", video[3]);
                    item.add("contentDetails", details);
                }
                if (parts.contains("statistics")) {
                    JsonObject statistics = new JsonObject();
                    statistics.addProperty("viewCount", video[4]);
                    statistics.addProperty("likeCount", video[5]);
                    statistics.addProperty("dislikeCount", video[6]);
                    item.add("statistics", statistics);
                }
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#videoListResponse");
        answer.add("items", items);
        send(exchange, 200, answer);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("stub: registration " + form);
        registrations.put(String.valueOf(form.get("device_id")), form);
        JsonObject answer = new JsonObject();
        if (settings.get("app_id").getAsString().equals(form.get("app_id"))) {
            answer.addProperty("status", "1");
            answer.addProperty("message", "Success");
            JsonArray result = new JsonArray();
            result.add(settings.get("result"));
            answer.add("result", result);
            answer.add("keys", settings.get("keys"));
        } else {
            answer.addProperty("status", "0");
            answer.addProperty("message", "Unknown app");
        }
        send(exchange, 200, answer);
    }

    /** Logs the request; answers the API's error when its key is not one the backend hands out. */
    private boolean validKey(HttpExchange exchange, Map<String, String> query) throws IOException {
        String key = query.get("key");
        System.out.println("stub: " + exchange.getRequestURI().getPath() + " key=" + key + " " + query);
        for (var k : settings.getAsJsonArray("keys")) {
            if (k.getAsJsonObject().get("api_key").getAsString().equals(key)) return true;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("message", "API key not valid. Please pass a valid API key.");
        detail.addProperty("reason", "keyInvalid");
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", 400);
        error.addProperty("message", "API key not valid. Please pass a valid API key.");
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, 400, answer);
        return false;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty()) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
