package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the update server (market.example: the version check of AppVersionUtil and the APK
 * download of FileDownloadUtil) and the feedback server (feedback.example: FeedbackActivity's
 * posts). A local HTTP server on 127.0.0.1 that the app reaches as an HTTP proxy: start() sets
 * http.proxyHost/http.proxyPort, which OkHttp and HttpURLConnection (okdownload's connection)
 * honour, so the code's URLs stay as they are and requests are routed by host and path.
 * The version check is answered from server/release.json; the APK is server/update.apk, whose
 * size and MD5 are computed at start. Feedback posts are kept in memory.
 * <p>
 * Written on a plain ServerSocket rather than the JDK's HttpServer because that one capitalises
 * header names, while FileDownloadUtil looks up "content-range" by that exact key in
 * HttpURLConnection's case-sensitive header map.
 */
public class LocalServer {

    private static final String MARKET_HOST = "market.example";

    private static final String FEEDBACK_HOST = "feedback.example";

    private static final String CHECK_PATH = "/market/checkupdatev2.do";

    private static final String FEEDBACK_PATH = "/api/feedback.do";

    private static LocalServer running;

    private final ServerSocket serverSocket;

    private final JSONObject release;

    private final byte[] apk;

    private final String apkMD5;

    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on a free port and points the JVM's HTTP proxy at it; returns the running
     * server if there is one already.
     */
    public static synchronized LocalServer start() {
        if (null == running) {
            try {
                running = new LocalServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Only the http.* properties are set, so URLs with https are not routed to this server
            // and still go to the real hosts.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.getPort()));
        }
        return running;
    }

    /**
     * Stops the running server and clears the proxy settings.
     */
    public static synchronized void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (null != running) {
            try {
                running.serverSocket.close();
            } catch (IOException ignored) {
            }
            running = null;
        }
    }

    private LocalServer() throws IOException {
        release = JSON.parseObject(new String(readResource("release.json"), StandardCharsets.UTF_8));
        apk = readResource(release.getString("file"));
        apkMD5 = md5(apk);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "LocalServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Publishes a newer release of the app's file: the version check answers with it from now on.
     */
    public void publish(int versionCode, String versionName) {
        release.put("versioncode", versionCode);
        release.put("versionname", versionName);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The feedback posts received so far, each as its form fields.
     */
    public List<Map<String, String>> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> handle(socket), "LocalServer-connection");
                worker.setDaemon(true);
                worker.start();
            }
        } catch (IOException closed) {
            // stop() closed the socket
        }
    }

    /**
     * One request per connection. The request line carries an absolute URI when the client came
     * through the proxy setting, a plain path (with a Host header) otherwise.
     */
    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();

            // Only the first two fields of the request line are used: the request's HTTP version
            // is ignored, and the answer always says HTTP/1.1.
            String[] requestLine = readLine(in).split(" ");
            String method = requestLine[0];
            URI uri = URI.create(requestLine[1]);

            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }

            // Only a body with a Content-Length is read. A chunked request body, which HTTP/1.1
            // also allows, is taken as empty here, so its form would parse to no fields.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) {
                    throw new EOFException();
                }
                read += n;
            }

            String host = null != uri.getHost() ? uri.getHost() : headers.get("host").replaceFirst(":\\d+$", "");
            String path = uri.getPath();

            if (MARKET_HOST.equals(host) && CHECK_PATH.equals(path) && "POST".equals(method)) {
                sendJson(out, checkVersion(parseForm(body)));
            } else if (MARKET_HOST.equals(host) && release.getString("filePath").equals(path)
                    && ("GET".equals(method) || "HEAD".equals(method))) {
                sendApk(out, headers.get("range"), "HEAD".equals(method));
            } else if (FEEDBACK_HOST.equals(host) && FEEDBACK_PATH.equals(path) && "POST".equals(method)) {
                sendJson(out, feedback(parseForm(body)));
            } else {
                send(out, "404 Not Found", "text/plain; charset=utf-8",
                        ("no such resource: " + method + " " + uri).getBytes(StandardCharsets.UTF_8), new HashMap<>(), false);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /**
     * Answers with the release record when the form's "name" is its package, with success false
     * otherwise. The app compares the version code with its own.
     */
    private JSONObject checkVersion(Map<String, String> form) {
        JSONObject answer = new JSONObject();
        boolean known = release.getString("packageName").equals(form.get("name"));
        answer.put("success", known);
        if (known) {
            JSONObject apkInfo = new JSONObject();
            apkInfo.put("versioncode", release.getIntValue("versioncode"));
            apkInfo.put("versionname", release.getString("versionname"));
            apkInfo.put("size", apk.length);
            apkInfo.put("fileMD5", apkMD5);
            apkInfo.put("introduction", release.getString("introduction"));
            apkInfo.put("forceUpdate", release.getBooleanValue("forceUpdate"));
            apkInfo.put("updatedate", release.getDate("updatedate"));
            apkInfo.put("mirror", "http://" + MARKET_HOST);
            apkInfo.put("filePath", release.getString("filePath"));
            answer.put("apk", apkInfo);
        }
        return answer;
    }

    /**
     * Keeps a feedback with text and answers code 200; an empty text gets code 400 and the reason
     * in "result", the key FeedbackActivity shows.
     */
    private JSONObject feedback(Map<String, String> form) {
        JSONObject answer = new JSONObject();
        String text = form.get("feedback");
        if (null == text || text.trim().isEmpty()) {
            answer.put("code", 400);
            answer.put("result", "反馈内容不能为空！");
        } else {
            feedbacks.add(form);
            answer.put("code", 200);
            answer.put("result", "感谢您的反馈！");
        }
        return answer;
    }

    /**
     * The whole file, or the part a "Range: bytes=from-[to]" header asks for (okdownload first
     * asks for bytes=0-0 to learn the length from Content-Range).
     */
    private void sendApk(OutputStream out, String range, boolean headOnly) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("accept-ranges", "bytes");
        if (null == range) {
            send(out, "200 OK", "application/vnd.android.package-archive", apk, headers, headOnly);
            return;
        }
        // Only one "bytes=from-[to]" range is handled. A suffix range such as bytes=-500 or a list
        // of ranges, both valid in HTTP, is not read as such.
        String[] bounds = range.substring(range.indexOf('=') + 1).split("-", -1);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds[1].trim().isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(bounds[1].trim()), apk.length - 1);
        // lower case on purpose, see the class comment
        headers.put("content-range", "bytes " + from + "-" + to + "/" + apk.length);
        send(out, "206 Partial Content", "application/vnd.android.package-archive",
                Arrays.copyOfRange(apk, from, to + 1), headers, headOnly);
    }

    private static void sendJson(OutputStream out, JSONObject answer) throws IOException {
        send(out, "200 OK", "application/json; charset=utf-8",
                answer.toJSONString().getBytes(StandardCharsets.UTF_8), new HashMap<>(), false);
    }

    private static void send(OutputStream out, String status, String contentType, byte[] body,
                             Map<String, String> headers, boolean headOnly) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("content-type: ").append(contentType).append("\r\n");
        head.append("content-length: ").append(body.length).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        // Every answer closes the connection, unlike HTTP/1.1's default keep-alive, so a client
        // opens a new connection for each request.
        head.append("connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly) {
            out.write(body);
        }
        out.flush();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
