package com.camera.function.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.base.common.util.CodeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

/**
 * The camera's download settings: which of the two download servers is used, whether the
 * backup lists are in use after a slow or failed download, the label of the timeout events, and
 * per strip the number of items and the backup address lists. The counts and lists are read
 * from the default preferences ("<strip>_count", "<strip>_cn_urls", "<strip>_us_urls", a JSON
 * array of hidden addresses each), where the fetched configuration is kept.
 */
public final class AppConfig {
    /** The strips' configuration on the download server (the README gives its form). */
    public static final String CONFIG_DOCUMENT = "strips_config.json";
    private static final String[] STRIPS = {"new", "summer", "scenes", "frame", "glasses"};

    public static boolean useCnServer;
    public static boolean useBackupServer;
    public static String serverLabel = "";

    public static int onlineEffectCount;
    public static int scenesEffectCount;
    public static int onlineFrameCount;
    public static int effectCount;
    public static int itemCount;
    public static int newEffectCount;

    public static ArrayList<String> cnBackupUrls = new ArrayList<>();
    public static ArrayList<String> usBackupUrls = new ArrayList<>();
    public static ArrayList<String> cnScenesBackupUrls = new ArrayList<>();
    public static ArrayList<String> usScenesBackupUrls = new ArrayList<>();
    public static ArrayList<String> cnFrameBackupUrls = new ArrayList<>();
    public static ArrayList<String> usFrameBackupUrls = new ArrayList<>();
    public static ArrayList<String> cnServerUrls = new ArrayList<>();
    public static ArrayList<String> usServerUrls = new ArrayList<>();
    public static ArrayList<String> cnEffectUrls = new ArrayList<>();
    public static ArrayList<String> usEffectUrls = new ArrayList<>();

    private AppConfig() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Picks the server by the user's country. */
    public static void init(Context context) {
        String country = Locale.getDefault().getCountry();
        useCnServer = "CN".equalsIgnoreCase(country);
        ServerConfig.useAlternateServer = useCnServer;
        serverLabel = country;
    }

    /**
     * Fetches the strips' configuration from the download server and keeps its counts and lists
     * in the preferences read below; without a server, or with a document missing one of them,
     * nothing changes. Network work: the loader's worker thread calls it.
     */
    public static void fetch(Context context) {
        String server = System.getProperty(CodeUtils.SERVER_SETTING, CodeUtils.DEFAULT_SERVER).replaceAll("/+$", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + "/" + CONFIG_DOCUMENT).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            JSONObject config;
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                config = new JSONObject(in.next());
            }
            SharedPreferences.Editor editor = prefs(context).edit();
            editor.putInt("new_red_point_count", config.getInt("new_red_point_count"));
            for (String strip : STRIPS) {
                editor.putInt(strip + "_count", config.getInt(strip + "_count"));
                editor.putString(strip + "_cn_urls", config.getJSONArray(strip + "_cn_urls").toString());
                editor.putString(strip + "_us_urls", config.getJSONArray(strip + "_us_urls").toString());
            }
            editor.apply();
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The "new" strip: its size and how many of its first items carry the red dot. */
    public static void load(Context context) {
        itemCount = prefs(context).getInt("new_count", itemCount);
        newEffectCount = prefs(context).getInt("new_red_point_count", newEffectCount);
        readList(context, "new_cn_urls", cnEffectUrls);
        readList(context, "new_us_urls", usEffectUrls);
    }

    /** The "glasses" strip. */
    public static void prepare(Context context) {
        onlineEffectCount = prefs(context).getInt("glasses_count", onlineEffectCount);
        readList(context, "glasses_cn_urls", cnBackupUrls);
        readList(context, "glasses_us_urls", usBackupUrls);
    }

    /** The "scenes" strip. */
    public static void restore(Context context) {
        scenesEffectCount = prefs(context).getInt("scenes_count", scenesEffectCount);
        readList(context, "scenes_cn_urls", cnScenesBackupUrls);
        readList(context, "scenes_us_urls", usScenesBackupUrls);
    }

    /** The "frame" strip. */
    public static void sync(Context context) {
        onlineFrameCount = prefs(context).getInt("frame_count", onlineFrameCount);
        readList(context, "frame_cn_urls", cnFrameBackupUrls);
        readList(context, "frame_us_urls", usFrameBackupUrls);
    }

    /** The "summer" strip. */
    public static void refresh(Context context) {
        effectCount = prefs(context).getInt("summer_count", effectCount);
        readList(context, "summer_cn_urls", cnServerUrls);
        readList(context, "summer_us_urls", usServerUrls);
    }

    /** Starts again on the chosen server after a run on the backup lists. */
    public static void update(Context context) {
        useBackupServer = false;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void readList(Context context, String key, ArrayList<String> into) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            into.clear();
            for (int i = 0; i < array.length(); i++) {
                into.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
    }
}
