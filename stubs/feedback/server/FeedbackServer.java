// Stands in for the feedback server's two PHP endpoints (web_feedback_wallpaper/feedback/
// insertdb_back.php and reply.php): a small HTTP server on this machine that stores the messages
// sent to it and answers each user with the replies stored for them.
package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackServer {
    private static final String PATH = "/web_feedback_wallpaper/feedback/";
    /** The messages received, each the JSON object the app sent. */
    public final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> replies = new ArrayList<>();
    private final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH + "insertdb_back.php", exchange -> {
            try {
                JSONObject message = new JSONObject(read(exchange));
                synchronized (this) {
                    messages.add(message);
                    notifyAll();
                }
                answer(exchange, 200, "1");
            } catch (Exception e) {
                answer(exchange, 400, "0");
            }
        });
        server.createContext(PATH + "reply.php", exchange -> {
            try {
                JSONObject request = new JSONObject(read(exchange));
                JSONArray answer = new JSONArray();
                synchronized (this) {
                    for (JSONObject reply : replies) {
                        if (reply.getString("uid").equals(request.optString("uid"))
                                && reply.getLong("timestamp") > request.optLong("time")) {
                            answer.put(reply);
                        }
                    }
                }
                answer(exchange, 200, answer.length() == 0 ? "" : answer.toString());
            } catch (Exception e) {
                answer(exchange, 400, "");
            }
        });
        server.start();
    }

    /** The address the app's "feedback_server" setting is pointed at. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores a reply to the user with this id; reply.php hands it out. */
    public synchronized void reply(String uid, String content) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject reply = new JSONObject();
        reply.put("uid", uid);
        reply.put("content", content);
        reply.put("timestamp", now);
        reply.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        replies.add(reply);
    }

    /** Waits up to timeoutMs until count messages have arrived. */
    public synchronized boolean awaitMessages(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (messages.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return messages.size() >= count;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the server on its own: java feedback.server.FeedbackServer [port]. */
    public static void main(String[] args) throws Exception {
        FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("feedback server at " + server.address());
    }
}
