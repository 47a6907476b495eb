/*
 * Parses the store catalogue asset into a list of group records. readCatalogue reads the whole
 * asset as one string, parses it as a JSON array and turns each element into a record through
 * fromJson, keeping array order.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * One group record of the store catalogue (assets/filter_shop/catalogue.json).
 */
public class JsonFilterData {
    public String directory;
    public String name;
    public String groupClass;
    public String groupName;

    /**
     * Each key is read with getString, so a record missing "directory", "name", "class" or "group"
     * throws JSONException instead of leaving a field null.
     */
    public static JsonFilterData fromJson(JSONObject json) throws JSONException {
        JsonFilterData data = new JsonFilterData();
        data.directory = json.getString("directory");
        data.name = json.getString("name");
        data.groupClass = json.getString("class");
        data.groupName = json.getString("group");
        return data;
    }

    /**
     * Reads the catalogue (assets/filter_shop/catalogue.json, one record per group in row order).
     */
    public static List<JsonFilterData> readCatalogue(Context context) {
        List<JsonFilterData> groups = new ArrayList<>();
        try (InputStream in = context.getAssets().open("filter_shop/catalogue.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONArray(scanner.next());
            for (int i = 0; i < array.length(); i++) {
                groups.add(fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Every failure (missing asset, empty file, bad JSON, missing key) becomes one
            // unchecked exception, so callers get the whole list or nothing.
            throw new IllegalStateException("filter catalogue", e);
        }
        return groups;
    }
}
