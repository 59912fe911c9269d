// Replacement for the app's REST and media server, which cannot be had here. A CRUD-style API:
//   GET  /api/api.php/records/<table>[?join=noises]  -> {"records":[...]} from data/<table>.json
//   POST /api/api.php/records/request                -> stores the posted object, answers its new id
//   GET  /hololive_ringtone/<file>                   -> a file of data/files
// Run: java stubs/server/StubServer.java [port] [data folder]   (defaults: 8089, beside this file)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final String RECORDS = "/api/api.php/records/";
    private static final String FILES = "/hololive_ringtone/";

    private final Path dataDir;
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();

    StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String table : new String[] {"characters", "noises", "app_version", "request"}) {
            Path file = dataDir.resolve(table + ".json");
            List<Object> rows = new ArrayList<>();
            if (Files.exists(file)) {
                for (Object row : (List<?>) new Json(Files.readString(file)).value()) rows.add(row);
            }
            tables.put(table, rows);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Paths.get(args[1])
                : Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/server/StubServer.java"))
                        .toAbsolutePath().getParent().resolve("data");
        StubServer stub = new StubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", Json.write(error(1008, "Bad request: " + e.getMessage())));
            }
        });
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/ serving " + data);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith(FILES) && method.equals("GET")) {
            String name = URLDecoder.decode(path.substring(FILES.length()), StandardCharsets.UTF_8);
            Path file = dataDir.resolve("files").resolve(name).normalize();
            if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
            return;
        }
        if (!path.startsWith(RECORDS)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String table = path.substring(RECORDS.length());
        List<Object> rows = tables.get(table);
        if (rows == null) {
            send(exchange, 404, "application/json", Json.write(error(1001, "Table '" + table + "' not found")));
            return;
        }
        synchronized (tables) {
            if (method.equals("POST")) {
                Map<String, Object> row = new LinkedHashMap<>();
                int id = 1;
                for (Object old : rows) id = Math.max(id, Integer.parseInt(String.valueOf(((Map<?, ?>) old).get("id"))) + 1);
                row.put("id", String.valueOf(id));
                Object body = new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) body).entrySet()) {
                    if (!field.getKey().equals("id")) row.put((String) field.getKey(), field.getValue());
                }
                rows.add(row);
                send(exchange, 200, "application/json", String.valueOf(id));
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            List<Object> records = new ArrayList<>();
            for (Object row : rows) {
                Map<String, Object> record = new LinkedHashMap<>();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) row).entrySet()) record.put((String) field.getKey(), field.getValue());
                if (query != null && query.contains("join=noises") && table.equals("characters")) {
                    List<Object> noises = new ArrayList<>();
                    for (Object noise : tables.get("noises")) {
                        if (String.valueOf(((Map<?, ?>) noise).get("id_character")).equals(String.valueOf(record.get("id")))) {
                            noises.add(noise);
                        }
                    }
                    record.put("noises", noises);
                }
                records.add(record);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("records", records);
            send(exchange, 200, "application/json", Json.write(answer));
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skip();
                if (text.charAt(pos) == '}') { pos++; return map; }
                while (true) {
                    skip();
                    String key = (String) value();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                    // Whatever character follows a member is taken as the separator without
                    // checking that it is a comma, so this reader is looser than standard JSON,
                    // which allows only a comma or a closing brace there.
                    if (text.charAt(pos++) == '}') return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skip();
                if (text.charAt(pos) == ']') { pos++; return list; }
                while (true) {
                    list.add(value());
                    skip();
                    if (text.charAt(pos++) == ']') return list;
                }
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                pos++;
                while (text.charAt(pos) != '"') {
                    char ch = text.charAt(pos++);
                    if (ch == '\\') {
                        char esc = text.charAt(pos++);
                        switch (esc) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                            // An unknown escape keeps its character as is, where standard JSON
                            // rejects any escape outside its fixed set.
                            default: out.append(esc);
                        }
                    } else {
                        out.append(ch);
                    }
                }
                pos++;
                return out.toString();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) pos++;
            if (start == pos) throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
            String number = text.substring(start, pos);
            // Numbers are read from any run of sign, dot, exponent and digit characters, so "01"
            // gives 1 and "+1" gives 1.0, although standard JSON rejects both; whole numbers
            // become Long and the rest Double.
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private void expect(char c) {
            if (text.charAt(pos++) != c) throw new IllegalArgumentException("expected '" + c + "' at " + (pos - 1));
        }

        static String write(Object value) {
            if (value == null) return "null";
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    if (ch == '"' || ch == '\\') out.append('\\').append(ch);
                    else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
                    else out.append(ch);
                }
                return out.append('"').toString();
            }
            if (value instanceof Map) {
                List<String> parts = new ArrayList<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) parts.add(write(e.getKey()) + ":" + write(e.getValue()));
                return "{" + String.join(",", parts) + "}";
            }
            if (value instanceof List) {
                List<String> parts = new ArrayList<>();
                for (Object item : (List<?>) value) parts.add(write(item));
                return "[" + String.join(",", parts) + "]";
            }
            return String.valueOf(value);
        }
    }
}
