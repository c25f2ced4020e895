// Stand-in for the app's catalog server, used for runs and tests: request parsing, JSON replies,
// error bodies and the {count,next,previous,results} paging envelope shared by every endpoint.
package stubs.catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Web {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Web() {
    }

    /** An error reply: HTTP status plus a JSON body that always carries "code" and "detail". */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final transient Map<String, Object> body;

        ApiError(int status, String code, String detail) {
            super(status + " " + code);
            this.status = status;
            this.body = map("code", code, "detail", detail);
        }

        ApiError with(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    static ApiError bad(String code, String detail) {
        return new ApiError(400, code, detail);
    }

    static ApiError notFound(String code) {
        return new ApiError(404, code, "Not found.");
    }

    /** Ordered map from alternating keys and values. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** One HTTP request: method, path, query, headers and a lazily read body. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, List<String>> query;
        String[] groups = new String[0];
        private byte[] body;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getPath();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
        }

        String group(int i) {
            return groups[i];
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** First value of a query parameter, trimmed; null when absent or blank. */
        String q(String name) {
            List<String> values = query.get(name);
            if (values == null) return null;
            for (String v : values) {
                if (v != null && !v.isBlank()) return v.trim();
            }
            return null;
        }

        Integer qInt(String name) {
            String v = q(name);
            if (v == null) return null;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw bad("invalid_parameter", "Query parameter '" + name + "' must be an integer.");
            }
        }

        boolean qFlag(String name) {
            String v = q(name);
            return v != null && (v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes"));
        }

        /** Comma-separated or repeated values of a query parameter. */
        List<String> qList(String name) {
            List<String> out = new ArrayList<>();
            List<String> values = query.get(name);
            if (values == null) return out;
            for (String v : values) {
                if (v == null) continue;
                for (String part : v.split(",")) {
                    if (!part.isBlank()) out.add(part.trim());
                }
            }
            return out;
        }

        byte[] bodyBytes() {
            if (body == null) {
                try {
                    body = ex.getRequestBody().readAllBytes();
                } catch (IOException e) {
                    body = new byte[0];
                }
            }
            return body;
        }

        boolean hasJsonContentType() {
            String ct = header("Content-Type");
            return ct == null || ct.toLowerCase(Locale.ROOT).startsWith("application/json");
        }

        /** The body as a JSON object; 400 invalid_json when it is not one. */
        JsonObject json() {
            byte[] b = bodyBytes();
            String text = new String(b, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) throw bad("invalid_json", "Body must be a JSON object.");
                return e.getAsJsonObject();
            } catch (RuntimeException e) {
                if (e instanceof ApiError) throw e;
                throw bad("invalid_json", "Body is not valid JSON.");
            }
        }

        /** The token of an "Authorization: Bearer ..." header, or null. */
        String bearer() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
            return h.isEmpty() ? null : h;
        }

        String remote() {
            return ex.getRemoteAddress() == null ? "" : ex.getRemoteAddress().getAddress().getHostAddress();
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ---- JSON body field readers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw bad("invalid_" + key, "Field '" + key + "' must be a string.");
        return e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw bad("invalid_" + key, "Field '" + key + "' must be an integer.");
        }
    }

    static Long longValue(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw bad("invalid_" + key, "Field '" + key + "' must be an integer.");
        }
    }

    static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsBoolean();
        } catch (RuntimeException ex) {
            throw bad("invalid_" + key, "Field '" + key + "' must be a boolean.");
        }
    }

    /** An integer list field; null when absent. Accepts numbers or numeric strings. */
    static List<Integer> intList(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonArray()) throw bad("invalid_" + key, "Field '" + key + "' must be a list.");
        List<Integer> out = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) {
            try {
                out.add(x.getAsInt());
            } catch (RuntimeException ex) {
                throw bad("invalid_" + key, "Field '" + key + "' must hold integers.");
            }
        }
        return out;
    }

    static List<String> strList(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        List<String> out = new ArrayList<>();
        if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
            return out;
        }
        if (!e.isJsonArray()) throw bad("invalid_" + key, "Field '" + key + "' must be a list.");
        for (JsonElement x : (JsonArray) e) {
            if (x != null && x.isJsonPrimitive()) out.add(x.getAsString());
        }
        return out;
    }

    // ---- replies ----

    static void sendJson(HttpExchange ex, int status, Object body, Map<String, String> headers) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, status, bytes);
    }

    static void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (status == 204 || status == 304) {
            ex.sendResponseHeaders(status, -1);
        } else if (head) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    // ---- paging ----

    /**
     * One page of a list. page/page_size are the app's parameters; limit stands in for page_size
     * and offset for page when a caller sends those instead. next/previous are absolute links that
     * repeat the request's query with another page number, or null at either end.
     */
    static final class Page<T> {
        final int count;
        final List<T> items;
        final String next;
        final String previous;

        Page(int count, List<T> items, String next, String previous) {
            this.count = count;
            this.items = items;
            this.next = next;
            this.previous = previous;
        }

        Map<String, Object> envelope(Function<T, Object> mapper) {
            List<Object> results = new ArrayList<>(items.size());
            for (T t : items) results.add(mapper.apply(t));
            return map("count", count, "next", next, "previous", previous, "results", results);
        }
    }

    static <T> Page<T> page(Req r, List<T> all, int defaultSize, String baseUrl) {
        Integer size = r.qInt("page_size");
        if (size == null) size = r.qInt("limit");
        if (size == null) size = defaultSize;
        size = Math.max(1, Math.min(size, 500));
        boolean offsetStyle = r.q("offset") != null && r.q("page") == null;
        int offset;
        int page;
        if (offsetStyle) {
            offset = Math.max(0, r.qInt("offset"));
            page = offset / size + 1;
        } else {
            Integer p = r.qInt("page");
            page = p == null ? 1 : p;
            if (page < 1) throw new ApiError(404, "invalid_page", "Invalid page.");
            offset = (page - 1) * size;
        }
        int count = all.size();
        if (offset >= count && offset > 0) throw new ApiError(404, "invalid_page", "Invalid page.");
        List<T> items = new ArrayList<>(all.subList(Math.min(offset, count), Math.min(offset + size, count)));
        String next = null;
        String previous = null;
        if (offset + size < count) {
            next = offsetStyle ? link(r, baseUrl, "offset", String.valueOf(offset + size))
                : link(r, baseUrl, "page", String.valueOf(page + 1));
        }
        if (offset > 0) {
            previous = offsetStyle ? link(r, baseUrl, "offset", String.valueOf(Math.max(0, offset - size)))
                : link(r, baseUrl, "page", String.valueOf(page - 1));
        }
        return new Page<>(count, items, next, previous);
    }

    /** The request's own URL with one query parameter replaced. */
    static String link(Req r, String baseUrl, String param, String value) {
        StringBuilder sb = new StringBuilder();
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        sb.append(base).append(r.ex.getRequestURI().getRawPath());
        Map<String, List<String>> q = new LinkedHashMap<>(r.query);
        q.put(param, List.of(value));
        char sep = '?';
        for (Map.Entry<String, List<String>> e : q.entrySet()) {
            for (String v : e.getValue()) {
                sb.append(sep).append(encode(e.getKey())).append('=').append(encode(v));
                sep = '&';
            }
        }
        return sb.toString();
    }
}
