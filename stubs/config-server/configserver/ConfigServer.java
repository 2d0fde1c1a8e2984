// A stand-in for the app's config server, for tests and the start command: a local HTTP server on
// 127.0.0.1 that AES-encrypts the links given to it (key and IV of config.properties) and serves
// the config JSON at the path of aes.url, pages under /site/ (200) and /down/ (500), and an APK
// under /apk/. Run alone: java configserver.ConfigServer [port [link ... [--backup link ...]]]
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ConfigServer {
    private final String key, iv, configPath;
    private final HttpServer server;
    private final AtomicInteger fetches = new AtomicInteger();
    private volatile List<String> links = List.of(), rawLinks = List.of(), backupLinks = List.of();
    private volatile String isUpdate = "0", versionCode = "7", forceUpdate = "0";
    private volatile String apkName = "app.apk";
    private volatile byte[] apkBody = generatedApk();

    /** Key, IV, port and path from src/main/assets/config.properties (port 18088). */
    public ConfigServer() throws IOException { this(-1); }

    /** Key, IV and path from src/main/assets/config.properties; port 0 picks a free one. */
    public ConfigServer(int port) throws IOException { this(properties(), port); }

    private ConfigServer(Properties p, int port) throws IOException {
        this(p.getProperty("aes.key"), p.getProperty("aes.iv"),
                port < 0 ? URI.create(p.getProperty("aes.url")).getPort() : port,
                URI.create(p.getProperty("aes.url")).getPath());
    }

    /** Binds 127.0.0.1:port at once (0 picks a free port); serving begins with start(). */
    public ConfigServer(String key, String iv, int port, String configPath) throws IOException {
        this.key = key;
        this.iv = iv;
        this.configPath = configPath;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private static Properties properties() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Path.of("src/main/assets/config.properties"))) {
            p.load(r);
        }
        return p;
    }

    public ConfigServer links(List<String> links) { this.links = List.copyOf(links); return this; }

    /** Entries sent as they are, after the encrypted links (e.g. one the app cannot decrypt). */
    public ConfigServer rawLinks(List<String> entries) { this.rawLinks = List.copyOf(entries); return this; }

    public ConfigServer backupLinks(List<String> links) { this.backupLinks = List.copyOf(links); return this; }

    public ConfigServer update(String isUpdate, String versionCode, String forceUpdate) {
        this.isUpdate = isUpdate;
        this.versionCode = versionCode;
        this.forceUpdate = forceUpdate;
        return this;
    }

    /** The APK served at /apk/fileName (apk_name is fileName); a null body is a generated one. */
    public ConfigServer apk(String fileName, byte[] body) {
        apkName = fileName;
        apkBody = body != null ? body : generatedApk();
        return this;
    }

    public ConfigServer start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port(); }

    public String configUrl() { return base() + configPath; }

    /** A link answering 200 with a small page. */
    public String site(String name) { return base() + "/site/" + name; }

    /** A link answering 500. */
    public String down(String name) { return base() + "/down/" + name; }

    public String apkUrl() { return base() + "/apk/" + apkName; }

    /** How many times the config JSON was served. */
    public int fetchCount() { return fetches.get(); }

    /** AES/CBC/PKCS5Padding with the key and IV as UTF-8 bytes, then standard Base64. */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON that Gson reads into ApiResponse(data = FetchModel). */
    public String configJson() {
        String backup = backupLinks.stream().map(ConfigServer::quote).collect(Collectors.joining(",", "[", "]"));
        return "{\"data\":{\"links\":"
                + Stream.concat(links.stream().map(this::encrypt), rawLinks.stream()).map(ConfigServer::quote)
                        .collect(Collectors.joining(",", "[", "]"))
                + ",\"link_backup\":" + quote(encrypt(backup))
                + ",\"is_update\":" + quote(isUpdate)
                + ",\"version_code\":" + quote(versionCode)
                + ",\"force_update\":" + quote(forceUpdate)
                + ",\"link_apk\":" + quote(encrypt(apkUrl()))
                + ",\"apk_name\":" + quote(encrypt(apkName)) + "}}";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] generatedApk() {
        byte[] body = new byte[32 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        if (path.equals(configPath)) {
            fetches.incrementAndGet();
            type = "application/json; charset=utf-8";
            body = configJson().getBytes(UTF_8);
        } else if (path.equals("/apk/" + apkName)) {
            type = "application/vnd.android.package-archive";
            body = apkBody;
        } else if (path.startsWith("/site/")) {
            body = ("<!DOCTYPE html><html><head><title>" + path + "</title></head><body><h1>" + path
                    + "</h1></body></html>").getBytes(UTF_8);
        } else {
            code = path.startsWith("/down/") ? 500 : 404;
            body = (code + "\n").getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves until killed: port (default that of aes.url), links, and after --backup the backup links. */
    public static void main(String[] args) throws IOException {
        List<String> links = new ArrayList<>(), backup = new ArrayList<>();
        List<String> into = links;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--backup")) into = backup; else into.add(args[i]);
        }
        ConfigServer server = new ConfigServer(args.length > 0 ? Integer.parseInt(args[0]) : -1)
                .links(links).backupLinks(backup).start();
        System.out.println("Config server at " + server.configUrl());
    }
}
