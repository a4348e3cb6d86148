/*
 * Stand-in for the servers behind the https://*.example addresses the app calls: the gallery lists and package
 * records (api.example, skins.example), short links, the statistics reports (report.example), the images and APK
 * files the lists name, and the privacy page. One JDK HttpServer on 127.0.0.1 at a free port serves the data in
 * stubs/data; a URL handler, installed once per JVM, sends every https URL to it with the same path and query.
 * The state lives with the server the first start() made; setFailing and reports reach it over HTTP (/standin/...),
 * so they work from any Robolectric sandbox (each has its own copy of this class).
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String PORT = "standin.port";
    private static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/data"));
    private static final int PAGE = 6;
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> SHORT = new ConcurrentHashMap<>();
    private static volatile boolean failing;

    /** Starts the server once per JVM and returns its port. */
    public static synchronized int start() {
        String known = System.getProperty(PORT);
        if (known != null) return Integer.parseInt(known);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon, so the JVM can end
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int port = server.getAddress().getPort();
            System.setProperty(PORT, String.valueOf(port));
            try {
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL("http", "127.0.0.1", port, u.getFile()).openConnection(Proxy.NO_PROXY);
                    }
                });
            } catch (Error alreadySet) {
                // set before in this JVM
            }
            return port;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** While set, every request answers HTTP 500. */
    public static void setFailing(boolean on) {
        control("/standin/failing?" + on);
    }

    /** The statistics reports received so far, un-gzipped, in order. */
    public static List<String> reports() {
        List<String> out = new ArrayList<>();
        for (String line : new String(control("/standin/reports"), UTF_8).split("\n")) {
            if (!line.isEmpty()) out.add(new String(Base64.getDecoder().decode(line), UTF_8));
        }
        return out;
    }

    private static byte[] control(String pathAndQuery) {
        try (InputStream in = new URL("http", "127.0.0.1", start(), pathAndQuery).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
            if (path.equals("/standin/failing")) {
                failing = Boolean.parseBoolean(q);
                send(x, 200, "text/plain", "ok".getBytes(UTF_8));
            } else if (path.equals("/standin/reports")) {
                StringBuilder b = new StringBuilder();
                synchronized (REPORTS) {
                    for (String r : REPORTS) b.append(Base64.getEncoder().encodeToString(r.getBytes(UTF_8))).append('\n');
                }
                send(x, 200, "text/plain", b.toString().getBytes(UTF_8));
            } else if (failing) {
                send(x, 500, "text/plain", "failing".getBytes(UTF_8));
            } else {
                route(x, path, q);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    private static void route(HttpExchange x, String path, String q) throws IOException {
        switch (path) {
            case "/skins/androidI18n/getApkRec": list(x, "themes.json", q); return;
            case "/smallapp/sticker/androidI18n/getStickerRec": list(x, "stickers.json", q); return;
            case "/smallapp/emoji/androidI18n/getEmojiRec": list(x, "emojis.json", q); return;
            case "/skins/androidI18n/getSkinByPkg":
            case "/smallapp/sticker/androidI18n/getStickerByPkg":
            case "/smallapp/emoji/androidI18n/getEmojiByPkg":
                String key = "\"package\":\"" + param(q, "package") + "\"";
                for (String line : Files.readAllLines(DATA.resolve("packages.json"), UTF_8)) {
                    if (line.contains(key)) {
                        send(x, 200, "application/json; charset=utf-8", line.trim().getBytes(UTF_8));
                        return;
                    }
                }
                break;
            case "/shorturl":
                String url = param(q, "url");
                if (url == null) break;
                String code = String.format("%08x", url.hashCode());
                SHORT.put(code, url);
                send(x, 200, "text/plain", ("https://s.example/s/" + code).getBytes(UTF_8));
                return;
            case "/privacy.html":
                send(x, 200, "text/html; charset=utf-8", Files.readAllBytes(DATA.resolve("privacy.html")));
                return;
            default:
                if (path.startsWith("/s/") && SHORT.containsKey(path.substring(3))) {
                    x.getResponseHeaders().set("Location", SHORT.get(path.substring(3)));
                    send(x, 302, null, new byte[0]);
                    return;
                }
                if (path.startsWith("/report/") && "POST".equals(x.getRequestMethod())) {
                    byte[] body = x.getRequestBody().readAllBytes();
                    if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding"))) {
                        body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                    }
                    REPORTS.add(new String(body, UTF_8));
                    send(x, 200, "text/plain", "ok".getBytes(UTF_8));
                    return;
                }
                String name = path.startsWith("/files/") ? path.substring(7) : "";
                Path file = DATA.resolve("files").resolve(name);
                if (!name.isEmpty() && !name.contains("/") && !name.startsWith(".") && Files.isRegularFile(file)) {
                    file(x, file);
                    return;
                }
        }
        send(x, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    // {"total_page": T, "list": [page N]} from a JSON array file with one item per line
    private static void list(HttpExchange x, String name, String q) throws IOException {
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(name), UTF_8)) {
            line = line.trim();
            if (line.startsWith("{")) items.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
        }
        String p = param(q, "page");
        int page = p == null ? 1 : Integer.parseInt(p.trim()), n = items.size();
        int from = page < 1 ? n : Math.min(n, (page - 1) * PAGE);
        String json = "{\"total_page\":" + (n + PAGE - 1) / PAGE + ",\"list\":["
                + String.join(",", items.subList(from, Math.min(n, from + PAGE))) + "]}";
        send(x, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    // The whole file, or with "Range: bytes=a-", "a-b" or "-n" only those bytes (206)
    private static void file(HttpExchange x, Path file) throws IOException {
        byte[] bytes = Files.readAllBytes(file);
        String type = file.toString().endsWith(".png") ? "image/png"
                : file.toString().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(x, 200, type, bytes);
            return;
        }
        String[] ab = range.substring(6).split("-", -1);
        int len = bytes.length, from, to = len - 1;
        if (ab[0].trim().isEmpty()) {
            from = Math.max(0, len - Integer.parseInt(ab[1].trim()));
        } else {
            from = Integer.parseInt(ab[0].trim());
            if (!ab[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
        }
        if (from > to) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(x, 416, null, new byte[0]);
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        send(x, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), UTF_8);
        }
        return null;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }
}
