package com.solrolio.caixiangji.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in of the app's shop server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on the loopback address, its state in memory ({@link ShopData}, seeded
 * from seed.json beside this file). It undoes HttpRequestUtil's encryption with the keys of the
 * CAIXIANGJI_* environment variables, refuses a request whose APP_ID does not match, routes by
 * the path under cxj/ and answers {"code":0,...} with the keys the calling screen reads. It also
 * serves the images it names (img/NAME.png, one plain colour each), the pages it links (page/NAME)
 * and the files it offers.
 * Run alone: ShopServer PORT (from the project's root, with the CAIXIANGJI_* variables set).
 */
public class ShopServer {

    /** One endpoint: the request's decrypted params in, the answer out. */
    public interface Api {
        JSONObject answer(JSONObject params) throws Exception;
    }

    public final ShopData data;
    private final HttpServer http;
    private final Map<String, Api> routes = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = new ShopData(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        FeedsApi.register(this);
        AccountApi.register(this);
        ProductApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        CouponApi.register(this);
        http.start();
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(Integer.parseInt(args[0]));
        System.out.println("shop server at " + server.base());
    }

    /** The base URL the app's setting points at, ending in a slash. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String image(String name) {
        return base() + "img/" + name + ".png";
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Writes a line to the server's log (standard output), where e.g. the SMS codes it sends go. */
    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[shop server] " + line);
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** A JSON object of the given keys and values (org.json's put throws a checked exception). */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A success answer with the given keys and values. */
    public static JSONObject ok(Object... keysAndValues) {
        JSONObject answer = json(keysAndValues);
        try {
            return answer.put("code", 0).put("msg", "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject fail(int code, String msg) {
        return json("code", code, "msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/cxj/")) {
                Map<String, String> form = form(read(exchange.getRequestBody()));
                Api api = routes.get(path.substring("/cxj/".length()));
                if (api == null) {
                    send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject params = decrypt(form.get("key"), form.get("value"));
                JSONObject answer;
                if (params == null) {
                    answer = fail(1, "非法请求");
                } else {
                    synchronized (data) {
                        answer = api.answer(params);
                    }
                }
                send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                String page = "<html><body><h3>" + path.substring(6) + "</h3></body></html>";
                send(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path.substring(5)));
            } else if (path.startsWith("/files/") && data.files.containsKey(path.substring(7))) {
                send(exchange, 200, "application/octet-stream", data.files.get(path.substring(7)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Undoes HttpRequestUtil.encrypt(): key is DES(APP_ID + four "g"-marked characters of it,
     * APP_SECRET), value is DES(params as JSON, those four characters + "0000"); Base64 with
     * "+" sent as "@". Null when the key is not this app's.
     */
    static JSONObject decrypt(String key, String value) {
        try {
            String appId = System.getenv("CAIXIANGJI_APP_ID");
            String plainKey = des(key, System.getenv("CAIXIANGJI_APP_SECRET"));
            if (appId == null || !plainKey.startsWith(appId)) {
                return null;
            }
            String contentKey = plainKey.substring(appId.length()).replace("g", "") + "0000";
            return new JSONObject(des(value, contentKey));
        } catch (Exception e) {
            return null;
        }
    }

    private static String des(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.replace('@', '+'))), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour, taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        byte[] raw = new byte[64 * (1 + 64 * 3)];
        for (int y = 0, i = 0; y < 64; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 64; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.write(int32(body.length));
        out.write(typeBytes);
        out.write(body);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
