package com.camera.function.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * filter_table: the camera's filter history (filter_type_name, a FilterType name) and
 * favourites (filter_favorite_name); a row holds one or the other.
 */
public class FilterDatabaseHelper extends SQLiteOpenHelper {
    private static FilterDatabaseHelper instance;

    private FilterDatabaseHelper(Context context) {
        super(context, "filter.db", null, 1);
    }

    public static synchronized FilterDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FilterDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filter_table (filter_type_name TEXT, filter_favorite_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Puts a used filter at the end of the history; a filter is in the history only once. */
    public void addHistory(String filterTypeName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("filter_table", "filter_type_name = ?", new String[]{filterTypeName});
        ContentValues values = new ContentValues();
        values.put("filter_type_name", filterTypeName);
        db.insert("filter_table", null, values);
    }
}
