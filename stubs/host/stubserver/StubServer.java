// Stand-in for the maker's server (http://apps.sample-vendor.example/NorlaTiaServices/) and for
// the YouTube Data API v3, which can't be had here: one small HTTP server on 127.0.0.1 that
// answers from a JSON catalogue (stubs/catalogue.json unless another file is named).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Service calls (absolute-form requests that come through it as the http proxy of the vendor's
 * host): GetMainPageData, GetSubPageData, GetImagePageData (JSON bodies), AddUserForRegistration
 * (form fields, kept). YouTube: /youtube/v3/search and /youtube/v3/playlistItems. Any other GET
 * path is an image and gets a small placeholder PNG.
 */
public class StubServer {
    private final JsonObject catalogue;
    private final HttpServer server;
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    public StubServer(String cataloguePath, int port) throws IOException {
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(cataloguePath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, to put in place of YouTube's host. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The token registrations received so far, each with its form fields. */
    public List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            if (path.startsWith("/NorlaTiaServices/")) {
                service(exchange, path.substring("/NorlaTiaServices/".length()), body);
            } else if (path.startsWith("/youtube/v3/")) {
                // The query's key parameter is never read, so calls are answered without the API
                // key that YouTube demands of each request.
                youtube(exchange, path.substring("/youtube/v3/".length()),
                        form(exchange.getRequestURI().getRawQuery()));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "image/png", placeholder(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void service(HttpExchange exchange, String call, String body) throws IOException {
        JsonObject answer;
        JsonObject request = json(body);
        switch (call) {
            case "GetMainPageData":
                answer = mainPage(request);
                break;
            case "GetSubPageData":
                answer = subPage(request.has("categoryId") ? request.get("categoryId").getAsInt() : 0);
                break;
            case "GetImagePageData":
                answer = imagePage(request.has("subCategoryId") ? request.get("subCategoryId").getAsInt() : 0);
                break;
            case "AddUserForRegistration":
                Map<String, String> fields = form(body);
                registrations.add(fields);
                sendJson(exchange, new Gson().toJson("Registered " + fields.get("packageName")));
                return;
            default:
                answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, answer.toString());
        }
    }

    /** Categories without their subcategories, the ad settings and the banners; {} for an unknown app. */
    private JsonObject mainPage(JsonObject request) {
        JsonObject account = catalogue.getAsJsonObject("account");
        for (String key : new String[]{"userName", "password", "packageName"}) {
            if (!request.has(key) || !request.get(key).equals(account.get(key))) {
                return new JsonObject();
            }
        }
        JsonArray categories = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.remove("subcategories");
            categories.add(category);
        }
        JsonArray banners = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("banners")) {
            JsonObject banner = new JsonObject();
            banner.add("image", element.getAsJsonObject().get("image"));
            banner.add("subcategory", subcategory(element.getAsJsonObject().get("subcategoryId").getAsInt()));
            banners.add(banner);
        }
        JsonObject answer = new JsonObject();
        answer.add("maincategorieslist", categories);
        answer.add("appAdds", catalogue.get("appAdds"));
        answer.add("bannerslist", banners);
        return answer;
    }

    private JsonObject subPage(int categoryId) {
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            if (element.getAsJsonObject().get("id").getAsInt() == categoryId) {
                JsonObject answer = new JsonObject();
                answer.add("subcategories", element.getAsJsonObject().get("subcategories"));
                return answer;
            }
        }
        return null;
    }

    private JsonObject imagePage(int subCategoryId) {
        JsonObject wallpapers = catalogue.getAsJsonObject("wallpapers");
        if (!wallpapers.has(String.valueOf(subCategoryId))) {
            return null;
        }
        JsonArray images = new JsonArray();
        for (JsonElement name : wallpapers.getAsJsonArray(String.valueOf(subCategoryId))) {
            JsonObject image = new JsonObject();
            image.add("image", name);
            images.add(image);
        }
        JsonObject answer = new JsonObject();
        answer.add("imagecategorieslist", images);
        return answer;
    }

    private JsonObject subcategory(int id) {
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("subcategories")) {
                if (sub.getAsJsonObject().get("id").getAsInt() == id) {
                    return sub.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no subcategory " + id + " in the catalogue");
    }

    /** search: videos whose title or description holds q; playlistItems: the playlist's videos. */
    private void youtube(HttpExchange exchange, String call, Map<String, String> query) throws IOException {
        boolean search = call.equals("search");
        if (!search && !call.equals("playlistItems")) {
            // YouTube reports errors as a JSON body; an unknown call here gets a plain-text 404
            // instead.
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Unlike YouTube's search, which ranks by relevance, this keeps catalogue order and
        // matches q only as a lowercase substring of title plus description; an absent q matches
        // every video.
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            // YouTube rejects playlistItems without playlistId; here a missing id reads as an
            // empty string and matches no video unless the catalogue lists an empty playlist id.
            boolean match = search
                    ? (video.get("title").getAsString() + " " + video.get("description").getAsString())
                            .toLowerCase(Locale.ROOT).contains(q)
                    : video.getAsJsonArray("playlists").contains(new JsonPrimitive(query.getOrDefault("playlistId", "")));
            if (match) {
                found.add(video);
            }
        }
        // YouTube accepts maxResults from 0 to 50 only; this stub takes any integer, and a
        // non-numeric value throws NumberFormatException in the handler.
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(0, Math.min(max, found.size()))) {
            // YouTube's snippets also carry fields such as thumbnails, channelId and publishedAt;
            // here only title and description (and resourceId for playlist items) are present.
            JsonObject snippet = new JsonObject();
            snippet.add("title", video.get("title"));
            snippet.add("description", video.get("description"));
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.add("videoId", video.get("videoId"));
            JsonObject item = new JsonObject();
            if (search) {
                item.add("id", id);
            } else {
                snippet.add("resourceId", id);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", search ? "youtube#searchListResponse" : "youtube#playlistItemListResponse");
        // The pageToken of a request is never read, so, unlike YouTube, asking for the next page
        // returns the first again: with 7 matches and max 5, the answer holds items 0 to 4 and the
        // token "page-5", and sending that token gives items 0 to 4 once more.
        if (found.size() > max) {
            answer.addProperty("nextPageToken", "page-" + max);
        }
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        sendJson(exchange, answer.toString());
    }

    /** A solid 64x64 image whose colour follows from the path, so that images tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The body as a JSON object; a body that is no JSON object (a form) reads as {}. */
    private static JsonObject json(String body) {
        return body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
