/*
 * Lists the videos kept in a hidden folder and lets the user play, unlock or delete them.
 * LoadVideosTask reads the folder off the main thread and hands the files to setupList, which
 * sorts them newest first and binds a FileAdapter. A long press records the file and row in
 * selectedFile and selectedPosition and opens a bottom sheet. Its Unlock and Delete buttons act on
 * that recorded pair, so the pair must stay in step with both videoFiles and the adapter. A tap
 * turns every listed file into a VideoItem and opens ExoplayerActivity at that index.
 */
package com.beldalio.videoplayerindian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldalio.videoplayerindian.adapter.FileAdapter;
import com.beldalio.videoplayerindian.media.Keys;
import com.beldalio.videoplayerindian.media.MediaFiles;
import com.beldalio.videoplayerindian.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LockActivity extends AppCompatActivity implements View.OnClickListener, FileAdapter.ItemClickListener, FileAdapter.ItemLongClickListener{

    /**
     * Backing list for the adapter: index i here is row i on screen, so removals must hit both at
     * the same index. A finished load replaces the whole list rather than editing it.
     */
    private ArrayList<File> videoFiles = new ArrayList<>();

    Toolbar toolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    TextView emptyView;

    ProgressBar progressBar;

    FileAdapter adapter;

    /**
     * Rebuilt from videoFiles on every tap, so it always matches the list that is shown.
     */
    private final ArrayList<VideoItem> folderItems = new ArrayList<>();

    TextView lockButton, deleteButton;

    BottomSheetDialog bottomSheet;


    TextView fileNameView;

    /**
     * Set only by a long press; the bottom sheet buttons and the delete dialog act on it.
     */
    File selectedFile;

    /**
     * Row of selectedFile, also reused by setupList after a resume to scroll back to where the
     * user was.
     */
    int selectedPosition;

    LoadVideosTask loadTask;

    SharedPreferences prefs;
    /**
     * 1 picks the light sheet and dialog backgrounds, any other value the dark ones; read once
     * here, so a change in settings shows only after this screen is recreated.
     */
    int themeType;

    LinearLayout bottomSheetLayout;
    /**
     * Set in onResume so that only the next finished load restores the scroll position, then
     * cleared in setupList.
     */
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //setting dark mode
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Same "PREF" file and "themeType" key that SettingsActivity writes, with the same default
        // of 1.
        prefs = this.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        themeType = prefs.getInt("themeType", 1);
        toolbar = findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        refreshLayout = findViewById(R.id.pullToRefresh);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // Started before recyclerView and emptyView are looked up; this works because
        // onPostExecute runs later on the main thread, after onCreate has returned.
        loadTask = new LoadVideosTask();
        loadTask.execute();

        emptyView = findViewById(R.id.textView);

        recyclerView = findViewById(R.id.recyclerView);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(R.layout.bottom_sheet_dialog_lock);
        lockButton = bottomSheet.findViewById(R.id.lock);
        deleteButton = bottomSheet.findViewById(R.id.delete);
        bottomSheetLayout = bottomSheet.findViewById(R.id.bottom_sheet);
        fileNameView = bottomSheet.findViewById(R.id.fileName);
        deleteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);


        // Pull to refresh starts a fresh load; the spinner is hidden at once and the progress bar
        // shows the load instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                loadTask = new LoadVideosTask();
                loadTask.execute();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showDeleteDialog(final File file) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);

        LinearLayout layout = dialog.findViewById(R.id.dialog_layout);
        TextView fileName = dialog.findViewById(R.id.fileName);
        TextView cancel = dialog.findViewById(R.id.cancel_btn);
        TextView ok = dialog.findViewById(R.id.ok_btn);

        // Hidden names are "<folder part><separator><name>", so index 1 is the name to show; split
        // treats Keys.separator as a regular expression.
        String name = file.getName().split(Keys.separator)[1];
        fileName.setText("Do you want to delete following video?\n " + name);

        if(themeType == 1)
            layout.setBackgroundResource(R.drawable.bottomsheet_background_lite);
        else
            layout.setBackgroundResource(R.drawable.bottomsheet_background);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                // Removing at the same index from videoFiles and the adapter keeps rows and files
                // in step. The file removed from disk is selectedFile, which is the file this
                // dialog was opened with.
                videoFiles.remove(selectedPosition);
                adapter.removeItem(selectedPosition);
                recyclerView.scrollToPosition(selectedPosition);
                selectedFile.delete();
                String title = file.getName();
                Toast.makeText(LockActivity.this, "Deleted: " + title, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onItemLongClick(int position) {
        // Records the pair that the bottom sheet buttons use later; the sheet's background follows
        // themeType like the delete dialog does.
        selectedFile = videoFiles.get(position);

        if(themeType == 1)
            bottomSheetLayout.setBackgroundResource(R.drawable.bottomsheet_background_lite);
        else
            bottomSheetLayout.setBackgroundResource(R.drawable.bottomsheet_background);

        selectedPosition = position;
        String fileName = videoFiles.get(position).getName().split(Keys.separator)[1];
        fileNameView.setText(fileName);
        bottomSheet.show();
    }

    @Override
    public void onItemClick(int position) {
        // Each VideoItem gets the shown name, the size in bytes, the duration from MediaFiles cast
        // to int through setPosition, and the absolute path through setDuration.
        folderItems.clear();
        for(int i = 0; i < videoFiles.size(); i++){
            VideoItem fileItem;
            File file = videoFiles.get(i);

            String fileName = file.getName().split(Keys.separator)[1];
            long fileSize = file.length();
            int durationInt = (int) MediaFiles.getDuration(file, this);
            fileItem = new VideoItem();
            fileItem.setPosition(durationInt);
            fileItem.setSize(fileSize);
            fileItem.setTitle(fileName);
            fileItem.setDuration(file.getAbsolutePath());
            folderItems.add(fileItem);
        }

        Intent i = new Intent(this, ExoplayerActivity.class);
        i.putExtra("ITEM_POSITION", position);
        // An ArrayList goes through the Serializable overload of putExtra, so VideoItem must be
        // serializable for the launch to work.
        i.putExtra("FOLDER_ITEMS", folderItems);

        // When the player closes, onResume reloads the folder, so the list reflects any changes.
        startActivityForResult(i, 100);
    }



    @Override
    public void onClick(View view) {
        // Both cases act on selectedFile, which is set only by a long press, since that is the
        // only thing that opens this sheet.
        switch (view.getId()){
            case R.id.delete:
                showDeleteDialog(selectedFile);
                break;

            case R.id.lock:
                // Rebuilds the original location from the hidden name: every match of Keys.suffix
                // in the folder part becomes "/", then the name is appended. For example, a folder
                // part "Xsdcard" with suffix "X" gives the path "/sdcard" plus the name.
                String encryptedFile = selectedFile.getName();
                String[] data = encryptedFile.split(Keys.separator);
                String originalPath = data[0];
                String originalName = data[1];
                originalPath = originalPath.replaceAll(Keys.suffix, "/");
                File dest = new File(originalPath + originalName);
                // The hidden copy is kept, and the row too, when the copy back fails.
                if (!MediaFiles.copyFile(dest, selectedFile, this)) {
                    Toast.makeText(this, "Unlock failed", Toast.LENGTH_LONG).show();
                    break;
                }
                // Reached only after the copy succeeded, so the hidden file is deleted only once a
                // copy exists at its original location.
                bottomSheet.dismiss();
                videoFiles.remove(selectedPosition);
                adapter.removeItem(selectedPosition);
                recyclerView.scrollToPosition(selectedPosition);
                selectedFile.delete();
                Toast.makeText(this, "Unlocked successfully", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Loads the hidden folder's files into a new list off the main thread. The shown list keeps
     * reading videoFiles until onPostExecute, on the main thread, clears it and swaps the new
     * list in.
     */
    class LoadVideosTask extends AsyncTask<String, Void, ArrayList<File>> {

        @Override
        protected ArrayList<File> doInBackground(String... strings) {
            // The hidden folder is the external storage root with Keys.prefix appended.
            File hiddenPath = new File(Environment.getExternalStorageDirectory().toString() + Keys.prefix);
            return MediaFiles.listVideos(hiddenPath);
        }

        @Override
        protected void onPostExecute(ArrayList<File> arrayList) {
            videoFiles.clear();
            // The old list is cleared before the swap; the adapter keeps pointing at it until
            // setupList binds a new one.
            videoFiles = arrayList;
            // An empty result keeps whatever adapter was bound before and only shows the empty
            // message.
            if (!videoFiles.isEmpty()) {
                setupList();
                emptyView.setVisibility(View.GONE);
            }
            else
                emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Every return to this screen, including from the player and after onCreate, triggers a
        // reload.
        resumed = true;
        loadTask = new LoadVideosTask();
        loadTask.execute();
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public void setupList() {
        // Newest first: files modified at 200 and 100 compare as -1, so 200 comes first. Equal
        // times return 0 and keep their order.
        if(videoFiles.size()>1){
            Collections.sort(videoFiles, new Comparator<File>() {
                @Override public int compare(File p1, File p2) {
                    if (p1.lastModified() > p2.lastModified())
                        return -1;
                    else if (p1.lastModified() < p2.lastModified())
                        return 1;
                    else
                        return 0;
                }
            });
        }

        // A new adapter is built on each load instead of updating the old one, which resets the
        // scroll position; hence the restore just below.
        adapter = new FileAdapter(this, videoFiles);
        recyclerView.setAdapter(adapter);
        if(resumed){
            recyclerView.scrollToPosition(selectedPosition);
            resumed = false;
        }
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }
}
