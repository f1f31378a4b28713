package com.mimelio.storym;

import com.mimelio.storym.Model.Story;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The Instagram session and its requests. Every screen shares the static state: the cookies that
 * login receives (and SplashActivity restores), and the stories of the account opened last.
 */
public class InstaAction {
    // The server every request goes to; tests and the start point it at the local stand-in.
    public static String server = "https://i.instagram.com/api/v1";
    public static List<Story> storyList = new ArrayList<>();
    private static String cookies, csrf, ds_user_id, sessionid;

    /**
     * Returns "true" when the server accepts the username and password, "false" when it refuses
     * them, and throws when it can't be reached.
     */
    public static String login(String username, String password) throws Exception {
        HttpURLConnection connection = open("/accounts/login/");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        boolean authenticated = new JSONObject(read(connection.getInputStream())).getBoolean("authenticated");
        if (authenticated) {
            StringBuilder received = new StringBuilder();
            for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                    received.append(connection.getHeaderField(i).split(";")[0]).append("; ");
                }
            }
            setCookies(received.toString());
            setCsrf(null, cookies);
            setDs_user_id(cookie(cookies, "ds_user_id"));
            setSessionId(cookie(cookies, "sessionid"));
        }
        return String.valueOf(authenticated);
    }

    /**
     * True when the server still knows the session in the cookies.
     */
    public static boolean sessionCheck() throws Exception {
        return open("/accounts/current_user/").getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * The usernames of the followed accounts that have stories up.
     */
    public static List<String> getStoryUsers() throws Exception {
        JSONArray tray = get("/feed/reels_tray/").getJSONArray("tray");
        List<String> users = new ArrayList<>();
        for (int i = 0; i < tray.length(); i++) {
            users.add(tray.getJSONObject(i).getJSONObject("user").getString("username"));
        }
        return users;
    }

    /**
     * Loads one account's stories into storyList: media_type 1 is an image, 2 a video.
     */
    public static void getStories(String username) throws Exception {
        JSONArray items = get("/feed/user/" + URLEncoder.encode(username, "UTF-8") + "/reel_media/").getJSONArray("items");
        List<Story> stories = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String thumb = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
            if (item.getInt("media_type") == 2) {
                stories.add(new Story("video", thumb, item.getJSONArray("video_versions").getJSONObject(0).getString("url")));
            } else {
                stories.add(new Story("image", thumb, thumb));
            }
        }
        storyList = stories;
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (csrf != null) {
            connection.setRequestProperty("X-CSRFToken", csrf);
        }
        return connection;
    }

    private static JSONObject get(String path) throws Exception {
        return new JSONObject(read(open(path).getInputStream()));
    }

    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String cookie(String cookies, String name) {
        for (String pair : cookies.split("; *")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    public static String getCookies() {
        return cookies;
    }

    public static void setCookies(String cookies) {
        InstaAction.cookies = cookies;
    }

    public static String getCsrf() {
        return csrf;
    }

    /**
     * Takes the token as given, or when it is null the csrftoken in cookies (if any).
     */
    public static void setCsrf(String csrf, String cookies) {
        InstaAction.csrf = csrf != null || cookies == null ? csrf : cookie(cookies, "csrftoken");
    }

    public static String getDs_user_id() {
        return ds_user_id;
    }

    public static void setDs_user_id(String ds_user_id) {
        InstaAction.ds_user_id = ds_user_id;
    }

    public static String getSessionid() {
        return sessionid;
    }

    public static void setSessionId(String sessionid) {
        InstaAction.sessionid = sessionid;
    }
}
