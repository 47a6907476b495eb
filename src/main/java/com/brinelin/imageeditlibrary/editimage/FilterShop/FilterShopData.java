package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;

import java.util.ArrayList;

/**
 * Contents of the store: the catalogue records and the group rows made from them.
 */
public class FilterShopData {
    public ArrayList<JsonFilterData> jsonFilterDataList = new ArrayList<>();
    public ArrayList<FilterItem> filterItems = new ArrayList<>();
    public int bannerCount;
    public int itemCount;
}
