/*
 * A plain stand-in for the ad server the SDK talks to; not the real service. It serves, from one
 * JSON data file, on 127.0.0.1 only:
 *   GET /list?app=&type=&page=&size=   a page of the offers whose "types" hold type (pages from 1)
 *   GET /detail/<adType>.js            {"d": the offer's "detail"}
 *   GET /share?app=&page=&size=        a page of share ads
 *   GET /limit?app=                    the app's install times and limit, from "limits"
 *   GET /report?r=<record JSON>        the status changes ("report") of the offer whose key the
 *                                      record's data holds
 *   GET /files/<name>                  a file from the "files" folder beside the data file
 * Answers are {"c": code, "d": data}; code 2 is a bad page or size. "{base}" in the data file
 * stands for this server's own address.
 *
 * Run: java stubs/AdServer.java <port, 0 for any> <data file>
 * It prints "listening on http://127.0.0.1:<port>" once it answers.
 */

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    private final Map<String, Object> data;
    private final Path files;

    AdServer(Map<String, Object> data, Path files) {
        this.data = data;
        this.files = files;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/AdServer.java <port> <data file>");
            System.exit(2);
        }
        Path dataFile = Path.of(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = Files.readString(dataFile).replace("{base}", base);
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) new Json(text).value();
        AdServer ads = new AdServer(data, dataFile.toAbsolutePath().getParent().resolve("files"));
        server.createContext("/", ads::handle);
        server.start();
        System.out.println("listening on " + base);
        System.out.flush();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                Path file = files.resolve(path.substring("/files/".length())).normalize();
                if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file));
                }
                return;
            }
            Object answer;
            switch (path) {
                case "/list":
                    answer = list(query);
                    break;
                case "/share":
                    answer = page(list("shares"), query, new LinkedHashMap<>());
                    break;
                case "/limit":
                    answer = ok(limit(query.get("app")));
                    break;
                case "/report":
                    answer = report(query.get("r"));
                    break;
                default:
                    answer = detail(path);
            }
            if (answer == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object list(Map<String, String> query) {
        long type = number(query.get("type"));
        List<Object> offers = new ArrayList<>();
        for (Object offer : list("offers")) {
            if (((List<?>) ((Map<?, ?>) offer).get("types")).contains(type)) {
                Map<String, Object> shown = new LinkedHashMap<>(map(offer));
                shown.keySet().removeAll(List.of("types", "detail", "report"));
                offers.add(shown);
            }
        }
        Map<String, Object> head = new LinkedHashMap<>(limit(query.get("app")));
        return page(offers, query, head);
    }

    private Object page(List<Object> items, Map<String, String> query, Map<String, Object> head) {
        long page = number(query.get("page"));
        long size = number(query.get("size"));
        if (page < 1 || size < 1) {
            return error(2);
        }
        int from = (int) Math.min(items.size(), (page - 1) * size);
        int to = (int) Math.min(items.size(), from + size);
        head.put("page", page);
        head.put("size", size);
        head.put("list", items.subList(from, to));
        return ok(head);
    }

    private Map<String, Object> limit(String app) {
        Object limit = map(data.get("limits")).get(app);
        return limit == null ? new LinkedHashMap<>() : map(limit);
    }

    private Object detail(String path) {
        if (!path.startsWith("/detail/") || !path.endsWith(".js")) {
            return null;
        }
        String adType = path.substring("/detail/".length(), path.length() - ".js".length());
        for (Object offer : list("offers")) {
            if (String.valueOf(map(offer).get("adType")).equals(adType)) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("d", map(offer).get("detail"));
                return answer;
            }
        }
        return null;
    }

    /**
     * The record's data names the ad by its key, among its values; the offer with that key
     * answers with its status changes.
     */
    private Object report(String record) {
        if (record == null) {
            return error(2);
        }
        Object payload = map(new Json(record).value()).get("data");
        Map<?, ?> values = payload instanceof String ? map(new Json((String) payload).value()) : Map.of();
        List<Object> changes = new ArrayList<>();
        for (Object offer : list("offers")) {
            Object key = map(offer).get("key");
            if (values.containsValue(key)) {
                for (Object change : (List<?>) map(offer).get("report")) {
                    List<?> pair = (List<?>) change;
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("k", key);
                    item.put("t", pair.get(0));
                    item.put("v", pair.get(1));
                    changes.add(item);
                }
            }
        }
        return ok(changes);
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String name) {
        return (List<Object>) data.get(name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> ok(Object d) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("c", 0);
        answer.put("d", d);
        return answer;
    }

    private static Map<String, Object> error(int code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("c", code);
        return answer;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Just enough JSON: objects, arrays, strings, whole numbers (Long), other numbers (Double),
     * true, false and null.
     */
    static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> obj = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return obj;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    obj.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == '}');
                return obj;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return array;
                }
                do {
                    array.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == ']');
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            check(!number.isEmpty());
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            char c;
            while ((c = text.charAt(pos++)) != '"') {
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private void expect(char c) {
            check(text.charAt(pos++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("bad JSON at " + pos);
            }
        }

        static String write(Object value) {
            if (value == null || value instanceof Number || value instanceof Boolean) {
                return String.valueOf(value);
            }
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(String.valueOf(e.getKey())))
                            .append(':').append(write(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(item));
                }
                return sb.append(']').toString();
            }
            StringBuilder sb = new StringBuilder("\"");
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }
    }
}
