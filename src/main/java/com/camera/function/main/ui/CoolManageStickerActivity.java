/*
 * Shows the effect folders under the effect directory in a sorted, multiple-choice list. When the
 * user presses delete, it removes each ticked folder and the preference keyed by that folder's
 * name. It then rebuilds the list from disk. The checked positions index into names, so the list
 * and the adapter's data must stay in the same order between display and delete.
 */
package com.camera.function.main.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.camera.function.main.effect.resource.EffectInstaller;
import com.camera.function.main.effect.resource.EffectPaths;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the user's downloaded ("my") effects and deletes the ones the user ticks: their folders
 * go, and their download state is cleared so the strips offer them for download again.
 */
public class CoolManageStickerActivity extends AppCompatActivity implements View.OnClickListener {
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sticker);
        listView = (ListView) findViewById(R.id.manage_list);
        // The adapter is backed by the names list itself, so clearing and refilling names followed
        // by notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.manage_delete).setOnClickListener(this);
        loadNames();
    }

    private void loadNames() {
        names.clear();
        // listFiles returns null if the directory is missing or unreadable, which leaves an empty
        // list. Plain files in the directory are skipped.
        File[] folders = new File(EffectPaths.getEffectDir()).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    names.add(folder.getName());
                }
            }
        }
        // Sorting gives stable alphabetical positions, and the checked positions depend on them.
        Collections.sort(names);
        // Ticks are cleared because positions shift after a delete. Stale ticks would otherwise
        // mark different names.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        } else if (v.getId() == R.id.manage_delete) {
            // Positions that were never ticked read as false.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < names.size(); i++) {
                if (checked.get(i)) {
                    EffectInstaller.deleteRecursively(EffectPaths.getEffectDir() + File.separator + names.get(i));
                    PreferenceManager.getDefaultSharedPreferences(this).edit().remove(names.get(i)).apply();
                }
            }
            // Rebuilding from disk makes the list show what remains, including any folder whose
            // deletion did not succeed.
            loadNames();
        }
    }
}
