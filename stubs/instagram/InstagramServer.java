/*
 * Runs a loopback HTTP server that answers the paths InstaAction requests, using the accounts
 * parsed once from data.json. Login checks the posted password and, on success, records a random
 * sessionid in the sessions map and sends csrftoken, ds_user_id and sessionid cookies. Every other
 * path except /media/ looks that cookie up and gets 403 when it is unknown. The story paths build
 * their JSON from the account's follows and stories, with media URLs pointing back at this
 * server's /media/ path, which serves the file of that name from the folder. Any exception while
 * handling a request becomes a 500 carrying the exception text.
 */
package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Instagram's server, which can't be had here. It listens on 127.0.0.1 and answers
 * exactly the requests InstaAction makes, from the accounts (password, follows, stories) in
 * data.json in its folder, and serves the media files named there from the same folder.
 */
public class InstagramServer {
    private final File folder;
    private final JSONObject users;
    private final HttpServer server;
    // sessionid cookie -> username
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Starts serving; port 0 picks a free one.
     */
    public InstagramServer(File folder, int port) throws Exception {
        this.folder = folder;
        users = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                send(exchange, 200, Files.readAllBytes(new File(folder, new File(path).getName()).toPath()));
                return;
            }
            if (path.equals("/accounts/login/")) {
                login(exchange);
                return;
            }
            String username = sessions.get(cookie(exchange, "sessionid"));
            String[] parts = path.split("/");
            if (username == null) {
                send(exchange, 403, new JSONObject().put("message", "login_required"));
            } else if (path.equals("/accounts/current_user/")) {
                send(exchange, 200, new JSONObject().put("user", new JSONObject().put("username", username)));
            } else if (path.equals("/feed/reels_tray/")) {
                JSONArray tray = new JSONArray();
                JSONArray follows = users.getJSONObject(username).getJSONArray("follows");
                for (int i = 0; i < follows.length(); i++) {
                    if (users.getJSONObject(follows.getString(i)).getJSONArray("stories").length() > 0) {
                        tray.put(new JSONObject().put("user", new JSONObject().put("username", follows.getString(i))));
                    }
                }
                send(exchange, 200, new JSONObject().put("tray", tray));
            } else if (parts.length == 5 && path.startsWith("/feed/user/") && parts[4].equals("reel_media") && users.has(parts[3])) {
                send(exchange, 200, new JSONObject().put("items", items(users.getJSONObject(parts[3]).getJSONArray("stories"))));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Checks the form's password; on success a new session goes out in the cookies.
     */
    private void login(HttpExchange exchange) throws Exception {
        String username = null, password = null;
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            String value = URLDecoder.decode(pair.length > 1 ? pair[1] : "", "UTF-8");
            if (pair[0].equals("username")) {
                username = value;
            } else if (pair[0].equals("password")) {
                password = value;
            }
        }
        JSONObject user = users.optJSONObject(String.valueOf(username));
        boolean authenticated = user != null && user.getString("password").equals(password);
        if (authenticated) {
            String sessionid = UUID.randomUUID().toString();
            sessions.put(sessionid, username);
            exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + user.getString("pk") + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + sessionid + "; Path=/; HttpOnly");
        }
        send(exchange, 200, new JSONObject().put("authenticated", authenticated).put("user", user != null));
    }

    /**
     * Stories as Instagram lists them: each with its image, and a video's file too.
     */
    private JSONArray items(JSONArray stories) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = stories.getJSONObject(i);
            JSONObject item = new JSONObject().put("media_type", story.has("video") ? 2 : 1)
                    .put("image_versions2", new JSONObject().put("candidates", media(story.getString("image"))));
            if (story.has("video")) {
                item.put("video_versions", media(story.getString("video")));
            }
            items.put(item);
        }
        return items;
    }

    private JSONArray media(String file) throws Exception {
        return new JSONArray().put(new JSONObject().put("url", url() + "/media/" + file));
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : header == null ? new String[0] : header.split("; *")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
