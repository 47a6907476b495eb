package com.camera.function.main.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The feedback chat's helpers: the user's id, the server address, and the chat as JSON.
 * The chat file and a reply are JSON arrays of {"time", "content", "kind", "isMine",
 * "timestamp"} objects.
 */
public final class FeedBackUtil {
    /** The setting (a system property) that names the feedback server. */
    public static final String SERVER_SETTING = "feedback_server";
    public static final String DEFAULT_SERVER = "http://203.0.113.10:8000";
    /** kind of a reply from the server; the user's own messages are kind 0. */
    public static final int KIND_REPLY = 1;

    private FeedBackUtil() {
    }

    public static String getServerUrl() {
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    /** The running application, for the helpers that are called without a Context. */
    static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random id made on first use and kept for this install. */
    public static synchronized String getUserId() {
        SharedPreferences prefs = app().getSharedPreferences("feedback", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static List<FeedBackMessage> parseHistory(String json) {
        return parse(json, false);
    }

    /** The replies the server sent, newest first. */
    public static List<FeedBackMessage> parseReply(String json) {
        return parse(json, true);
    }

    private static List<FeedBackMessage> parse(String json, boolean reply) {
        List<FeedBackMessage> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FeedBackMessage message = new FeedBackMessage();
                message.time = item.optString("time");
                message.content = item.optString("content");
                message.timestamp = item.optLong("timestamp");
                message.kind = reply ? KIND_REPLY : item.optInt("kind");
                message.isMine = !reply && item.optBoolean("isMine");
                if (reply) {
                    messages.add(0, message);
                } else {
                    messages.add(message);
                }
            }
        } catch (Exception ignored) {
        }
        return messages;
    }

    public static JSONArray toJsonArray(List<FeedBackMessage> messages) {
        JSONArray array = new JSONArray();
        try {
            for (FeedBackMessage message : messages) {
                JSONObject item = new JSONObject();
                item.put("time", message.time);
                item.put("content", message.content);
                item.put("kind", message.kind);
                item.put("isMine", message.isMine);
                item.put("timestamp", message.timestamp);
                array.put(item);
            }
        } catch (Exception ignored) {
        }
        return array;
    }
}
