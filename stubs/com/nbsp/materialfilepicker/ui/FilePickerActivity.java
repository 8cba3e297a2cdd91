// Stand-in for com.nbsp.materialfilepicker.ui.FilePickerActivity (library com.nbsp:library, not served).
// A plain folder browser built in code; tapping a matching file returns its path.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This is a plain Activity, whereas the library's FilePickerActivity is an AppCompatActivity.
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_FILTER = "arg_filter";
    public static final String EXTRA_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private File startDir;
    private Pattern filter;
    private boolean showHidden;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String regex = getIntent().getStringExtra(EXTRA_FILTER);
        filter = regex != null ? Pattern.compile(regex) : null;
        showHidden = getIntent().getBooleanExtra(EXTRA_SHOW_HIDDEN, false);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClicked(entries.get(position));
            }
        });
        setContentView(listView);

        startDir = Environment.getExternalStorageDirectory();
        showFolder(startDir);
    }

    private void onEntryClicked(File file) {
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    private void showFolder(File dir) {
        setTitle(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<>();
        if (!dir.equals(startDir) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] children = dir.listFiles();
        List<File> found = new ArrayList<>();
        for (File child : children != null ? children : new File[0]) {
            String name = child.getName();
            if ((showHidden || !name.startsWith("."))
                    && (child.isDirectory() || filter == null || filter.matcher(name).matches())) {
                found.add(child);
            }
        }
        // Folders first, then files, each sorted by name
        Collections.sort(found, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : found) {
            entries.add(file);
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
