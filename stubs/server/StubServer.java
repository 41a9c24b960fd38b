// Replacement for the app's config server and its account API (player_api.php), for this machine only.
// Run: java stubs/server/StubServer.java (from the project's root). It reads config.json and accounts.json
// in its data folder (stubs/server, or the system property stub.dir) at each request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** The port of the app's config_urls setting. */
    public static final int PORT = 8089;
    /** The key string that the app's splash screen hands to NativeCrypto, used as given. */
    static final String KEY = "dVBKOWttSGxKUUNFdnRobQ==";
    static final Pattern ACCOUNT = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private static boolean started;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on http://127.0.0.1:" + PORT);
    }

    /** Starts the server once per class loader; a server that this JVM already runs is left to serve. */
    public static synchronized void start() throws IOException {
        if (started) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (BindException alreadyServed) {
            // another class loader of this JVM serves the port
        }
        started = true;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = "";
        try {
            if (path.equals("/config.php")) {
                body = encrypt(Files.readString(dataFile("config.json")));
            } else if (path.equals("/player_api.php")) {
                body = account(query(exchange.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Path dataFile(String name) {
        return Path.of(System.getProperty("stub.dir", "stubs/server"), name);
    }

    /** Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5Padding ciphertext, keyed by KEY's UTF-8 bytes. */
    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(encrypted, 0, all, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : String.valueOf(rawQuery).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** accounts.json is an array of flat objects with string values: user_info as the API gives it. */
    static String account(Map<String, String> params) throws IOException {
        Matcher accounts = ACCOUNT.matcher(Files.readString(dataFile("accounts.json")));
        while (accounts.find()) {
            Map<String, String> fields = new HashMap<>();
            Matcher field = FIELD.matcher(accounts.group());
            while (field.find()) fields.put(field.group(1), field.group(2));
            if (fields.get("username").equals(params.get("username")) && fields.get("password").equals(params.get("password"))) {
                fields.put("auth", "1");
                long now = System.currentTimeMillis();
                Map<String, String> serverInfo = Map.of("url", "127.0.0.1", "port", String.valueOf(PORT),
                        "https_port", "", "server_protocol", "http", "rtmp_port", "", "timezone", TimeZone.getDefault().getID(),
                        "timestamp_now", String.valueOf(now / 1000),
                        "time_now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
                return "{\"user_info\": " + json(fields) + ", \"server_info\": " + json(serverInfo) + "}";
            }
        }
        return "{\"user_info\": {\"auth\": 0}}";
    }

    static String json(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        fields.forEach((key, value) -> json.append(json.length() > 1 ? ", " : "").append('"').append(key).append("\": \"").append(value).append('"'));
        return json.append('}').toString();
    }
}
