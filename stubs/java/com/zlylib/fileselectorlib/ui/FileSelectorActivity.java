package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the file-selector library's activity (not served by any registry): lists the
 * folders under the start folder (extra "LastScanFolder"); a tap on one returns it as
 * "extra_result_selection".
 */
public class FileSelectorActivity extends Activity {
    public final ArrayList<String> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra("LastScanFolder");
        File[] files = start == null ? null : new File(start).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(folders);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> selection = new ArrayList<>();
            selection.add(folders.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection", selection));
            finish();
        });
        setContentView(list);
    }
}
