package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group record of the store catalogue (assets/filter_shop/catalogue.json).
 */
public class JsonFilterData {
    public String directory;
    public String name;
    public String groupClass;
    public String groupName;

    public static JsonFilterData fromJson(JSONObject json) throws JSONException {
        JsonFilterData data = new JsonFilterData();
        data.directory = json.getString("directory");
        data.name = json.getString("name");
        data.groupClass = json.getString("class");
        data.groupName = json.getString("group");
        return data;
    }
}
