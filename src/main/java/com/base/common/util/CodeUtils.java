package com.base.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns the download addresses that the code keeps hidden into addresses on the download server
 * that the "download_server" setting names (a system property; this machine by default). Nothing
 * is decoded: the hidden text only gives the path, as the SHA-1 of the text, so one hidden
 * address always maps to one path on that server. The result ends with '/', so callers that add
 * a file name to it get a file under that path.
 */
public final class CodeUtils {
    public static final String SERVER_SETTING = "download_server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private CodeUtils() {
    }

    public static String decode(String hidden) {
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + sha1(hidden) + "/";
    }

    public static String convert(String hidden) {
        return decode(hidden);
    }

    public static String getDownloadUrl(String hidden) {
        return decode(hidden);
    }

    public static String decrypt(String hidden) {
        return decode(hidden);
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
