/*
 * Part of the stand-in for the app's backend: the HTTP server and its routing. The app's server
 * can't be had, so this one answers the app's calls from state it keeps in memory, started from
 * the seed files in stubs/backend/data/, one per domain (what other parties' systems hold).
 *
 * - route(path, h): POST whose body is the app's AESEncrypt ciphertext of a JSON object; the reply
 *   is HTTP 200 {"retAESJsonStr": encrypt({code, message, data})}.
 * - plainRoute(path, h): POST with a JSON body (plain, or encrypted as Retrofit's @Encrypt routes
 *   send it) or a multipart one; the reply is plain {code, message, data}.
 * - page(path, h): GET, an HTML page or bytes; a path ending in "/" serves everything under it.
 * Paths are matched with repeated slashes collapsed and the leading one dropped (the app also sends
 * "//V9/..."). An unknown path answers 404 and is logged. Each domain is a Module created from
 * MODULES: its constructor registers its routes, reset() (re)loads its state.
 *
 * Run: java backend.Server (port from the setting backend.port / BACKEND_PORT, default 8080; seed
 * file from backend.data / BACKEND_DATA). Tests: Server.start(0), url(), reset(), stop().
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Server {
    /** Every domain of the stand-in; a new domain adds its line here. */
    private static final List<Function<Server, Module>> MODULES = Arrays.asList(
            Files::new,
            Pages::new,
            Sms::new,
            Accounts::new,
            Reference::new,
            Ocr::new,
            Messages::new,
            Complaints::new,
            Certification::new,
            ESign::new,
            Waybills::new,
            Vehicles::new,
            Fuel::new,
            Contracts::new,
            Transport::new,
            Wallet::new,
            TaxInvoices::new,
            InvoiceRegistrations::new);

    interface Module {
        /** Back to the seed state; called once all modules exist, and again by Server.reset(). */
        void reset();
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    interface PageHandler {
        Page handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> plainRoutes = new HashMap<>();
    private final Map<String, PageHandler> pages = new HashMap<>();
    private JSONObject data = new JSONObject();
    private long nextId;
    /** The Host header of the request being handled. */
    private String host;

    public static void main(String[] args) throws IOException {
        Server server = start(Integer.parseInt(setting("backend.port", "BACKEND_PORT", "8080")));
        System.out.println("[backend] listening on " + server.url() + " (seed data " + dataDir() + ")");
    }

    /** Starts a server on port (0 = a free port), in its seed state. */
    public static Server start(int port) throws IOException {
        Server server = new Server(HttpServer.create(new InetSocketAddress(port), 0));
        for (Function<Server, Module> create : MODULES) {
            Module module = create.apply(server);
            server.modules.put(module.getClass(), module);
        }
        server.reset();
        server.http.start();
        return server;
    }

    private Server(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** The server's address as the request being handled named it (its Host header), else url(). */
    String requestUrl() {
        return host == null ? url() : "http://" + host + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed data and puts every module back in its seed state. */
    public synchronized void reset() {
        data = new JSONObject();
        File[] parts = new File(dataDir()).listFiles((dir, name) -> name.endsWith(".json"));
        if (parts == null) {
            throw new IllegalStateException("backend seed data " + dataDir() + " can't be read");
        }
        for (File part : parts) {
            try (InputStream in = new FileInputStream(part)) {
                data.put(part.getName().replaceFirst("\\.json$", ""),
                        JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("backend seed data " + part + " can't be read", e);
            }
        }
        nextId = 100000;
        for (Module module : modules.values()) {
            module.reset();
        }
    }

    public <T> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    void route(String path, Handler handler) {
        register(routes, path, handler);
    }

    void plainRoute(String path, Handler handler) {
        register(plainRoutes, path, handler);
    }

    void page(String path, PageHandler handler) {
        register(pages, path, handler);
    }

    /** A fresh copy of one domain's seed data (stubs/backend/data/<key>.json) (an empty object when absent). */
    JSONObject data(String key) {
        JSONObject part = data.getJSONObject(key);
        return part == null ? new JSONObject() : JSON.parseObject(part.toJSONString());
    }

    /** A new id, unique across all domains until the next reset. */
    String newId() {
        return String.valueOf(++nextId);
    }

    /** The time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A setting: the system property, else the environment variable, else the default. */
    static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property, System.getenv(env));
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The seed data: one file per domain, named by its top-level key. */
    private static String dataDir() {
        return setting("backend.data", "BACKEND_DATA", "stubs/backend/data");
    }

    private static <H> void register(Map<String, H> map, String path, H handler) {
        if (map.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // From the request line as sent: java.net.URI would read "//V9/..." as a host name.
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        String path = URLDecoder.decode((mark < 0 ? target : target.substring(0, mark)).replace("+", "%2B"),
                StandardCharsets.UTF_8).replaceAll("/+", "/").replaceFirst("^/", "");
        try {
            Map<String, String> query = query(mark < 0 ? null : target.substring(mark + 1));
            String token = exchange.getRequestHeaders().getFirst("token");
            host = exchange.getRequestHeaders().getFirst("Host");
            byte[] in = exchange.getRequestBody().readAllBytes();
            if ("POST".equals(method) && routes.containsKey(path)) {
                String text = new String(in, StandardCharsets.UTF_8).trim();
                JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(Crypto.decrypt(text));
                Reply reply = routes.get(path).handle(new Call(this, path, query, token, body, new HashMap<>()));
                log(method, path, reply);
                JSONObject outer = new JSONObject();
                outer.put("retAESJsonStr", Crypto.encrypt(json(reply.toJson())));
                send(exchange, 200, "application/json;charset=UTF-8", json(outer).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && plainRoutes.containsKey(path)) {
                JSONObject body = new JSONObject();
                Map<String, Call.Part> parts = new HashMap<>();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.startsWith("multipart/") && boundary.find()) {
                    multipart(in, boundary.group(1), body, parts);
                } else {
                    // Retrofit's @Encrypt routes send the JSON as AESEncrypt ciphertext, the others plain.
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    if (!text.isEmpty()) {
                        body = JSON.parseObject(text.startsWith("{") ? text : Crypto.decrypt(text));
                    }
                }
                Reply reply = plainRoutes.get(path).handle(new Call(this, path, query, token, body, parts));
                log(method, path, reply);
                send(exchange, 200, "application/json;charset=UTF-8", json(reply.toJson()).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && pageHandler(path) != null) {
                Page page = pageHandler(path).handle(new Call(this, path, query, token, new JSONObject(), new HashMap<>()));
                System.out.println("[backend] GET " + path + " -> " + page.status);
                send(exchange, page.status, page.contentType, page.bytes);
            } else {
                System.out.println("[backend] 404 no route for " + method + " " + path);
                send(exchange, 404, "text/plain; charset=utf-8", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.out.println("[backend] 500 " + method + " " + path);
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private PageHandler pageHandler(String path) {
        PageHandler exact = pages.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String prefix : pages.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : pages.get(best);
    }

    private static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void log(String method, String path, Reply reply) {
        System.out.println("[backend] " + method + " " + path + " -> " + reply.code + " " + reply.message);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Splits a multipart/form-data body: text fields into fields, file parts into parts. */
    private static void multipart(byte[] in, String boundary, JSONObject fields, Map<String, Call.Part> parts) {
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.writeBytes("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        framed.writeBytes(in);
        byte[] body = framed.toByteArray();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headersEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + headersEnd.length, next);
            String name = header(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
            String filename = header(headers, "filename=\"([^\"]*)\"");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                parts.put(name, new Call.Part(filename, header(headers, "(?im)^content-type:\\s*(\\S+)"), content));
            }
            at = next;
        }
    }

    private static String header(String headers, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
