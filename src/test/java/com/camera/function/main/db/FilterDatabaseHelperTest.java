/*
 * Checks that adding a filter name that is already in the history leaves a single row for it,
 * placed after the other names.
 */
package com.camera.function.main.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterDatabaseHelperTest {
    /** A filter used again moves to the end of the history instead of being stored twice. */
    @Test
    public void historyHoldsEachFilterOnce() {
        FilterDatabaseHelper helper = FilterDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.addHistory("OSLO");
        helper.addHistory("WARM");
        helper.addHistory("OSLO");
        // With no selection or ordering, rows come back in the table's stored order, which the
        // assertion takes as history order.
        Cursor c = helper.getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndexOrThrow("filter_type_name")));
        }
        c.close();
        // OSLO was added twice but shows once, after WARM.
        assertEquals("[WARM, OSLO]", names.toString());
    }
}
