/*
 * Stand-in for the outside servers the app talks to, which can't be had here: the download hosts
 * (files with HTTP Range support) and the favourites API (/fav/getownfavlist). A JDK HttpServer on
 * 127.0.0.1; runs point the app at it through what the app already takes (a download's URL, the
 * favourites fetch's url argument, the music download page's loadUrl extra).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class HostWebServer {

    private final File root;
    private final HttpServer server;
    /** When off, a Range request gets the whole file with 200 and no Accept-Ranges. */
    public volatile boolean rangesSupported = true;
    /** When off, ranges are still announced, but a Range request gets the whole file with 200. */
    public volatile boolean rangesHonoured = true;
    /** The favourite songs the API answers with, each a JSON object of the API's fields. */
    public final List<String> favorites = new ArrayList<>();
    /** The Range header of the last file request, or null. */
    public volatile String lastRange;
    /** The form fields of the last favourites request. */
    public volatile String lastForm;

    /** Serves the files under root on a free port of 127.0.0.1. */
    public HostWebServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().equals("/fav/getownfavlist")) {
                favorites(ex);
            } else {
                file(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** Answers with the favourites when the form carries the encrypted payload, else code 1. */
    private void favorites(HttpExchange ex) throws IOException {
        String form = new String(IOUtils.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8);
        lastForm = form;
        boolean ok = false;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("edata")
                    && !URLDecoder.decode(pair.substring(eq + 1), "UTF-8").isEmpty()) {
                ok = true;
            }
        }
        String body = "{\"status\":{\"code\":" + (ok ? 0 : 1) + "},\"result\":{\"favlist\":["
                + (ok ? String.join(",", favorites) : "") + "]}}";
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void file(HttpExchange ex) throws IOException {
        File file = new File(root, URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        long length = file.length();
        String range = ex.getRequestHeaders().getFirst("Range");
        lastRange = range;
        long from = 0;
        if (range != null && rangesSupported && rangesHonoured && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = Math.min(Long.parseLong(start), length);
        }
        if (rangesSupported) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        int code = 200;
        if (from > 0) {
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, length - from);
        try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.skip(from);
            IOUtils.copy(in, out);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
