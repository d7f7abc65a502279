package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the app's backend, which can't be had here. A small HTTP server on loopback that
 * answers the app's posted requests from a JSON data file (data.json beside it). The app posts one
 * form field whose value is {"action": {params}}; the answer is {"action": {"code", "msg", "data"}},
 * plus "currentPage" and "pageSize" for pages. The action names are hidden strings, so requests
 * are told apart by the parameters each request class sets:
 * modulePath: the upload token; id equal to the app key: the app item; another id: that pack;
 * apiKey with page: packs filtered by categoryId and searchValue, paged by page and page_size;
 * apiKey alone: the category records; none of these: the update item.
 */
public class BackendStub {
    private final JSONObject data;
    private final HttpServer server;
    /** The parameters of every request received, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public BackendStub(Path dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the base URL to give the app. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String value = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
        JSONObject request = JSON.parseObject(value);
        String action = request.keySet().iterator().next();
        JSONObject params = request.getJSONObject(action);
        requests.add(params);
        JSONObject answer = new JSONObject();
        answer.put(action, answer(params));
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject params) {
        if (params.containsKey("modulePath")) {
            return ok(data.get("upload"));
        }
        String id = params.getString("id");
        if (id != null) {
            if (id.equals(data.getString("appKey"))) {
                return ok(data.get("item"));
            }
            for (Object pack : data.getJSONArray("packs")) {
                if (id.equals(((JSONObject) pack).getString("id"))) {
                    return ok(pack);
                }
            }
            return fail(404, "no pack " + id);
        }
        if (!data.getString("appKey").equals(params.getString("apiKey"))) {
            return ok(data.get("update"));
        }
        if (!params.containsKey("page")) {
            return ok(data.get("categories"));
        }
        return page(params);
    }

    private JSONObject page(JSONObject params) {
        String category = params.getString("categoryId");
        String word = params.getString("searchValue");
        JSONArray found = new JSONArray();
        for (Object item : data.getJSONArray("packs")) {
            JSONObject pack = (JSONObject) item;
            if (category != null && !pack.getJSONArray("categoryIds").contains(category)) {
                continue;
            }
            if (word != null && !(pack.getString("giftPackName") + " " + pack.getString("giftPackDescription"))
                    .toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                continue;
            }
            found.add(pack);
        }
        int page = Math.max(1, params.getIntValue("page"));
        int size = Math.max(1, params.getIntValue("page_size"));
        int from = Math.min(found.size(), (page - 1) * size);
        JSONObject answer = ok(new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        answer.put("currentPage", page);
        answer.put("pageSize", size);
        return answer;
    }

    private static JSONObject ok(Object value) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("data", value);
        return answer;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", message);
        return answer;
    }
}
