/*
 * Scans external storage once, in onCreate, into two index-aligned lists: one summary per folder
 * and one list of video items per folder. A single RecyclerView shows either list by swapping its
 * adapter. The openFolder field is the only view state; onItemClick, onItemLongClick and
 * onBackPressed all read it to decide whether a row position indexes folders or the open folder's
 * videos.
 */
package com.beldalio.videoplayerindian;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalio.videoplayerindian.adapter.FolderAdapter;
import com.beldalio.videoplayerindian.adapter.VideoAdapter;
import com.beldalio.videoplayerindian.dialog.FolderPropertiesDialog;
import com.beldalio.videoplayerindian.dialog.MediaFilePropertiesDialog;
import com.beldalio.videoplayerindian.listener.RecyclerItemClickListener;
import com.beldalio.videoplayerindian.media.MediaFiles;
import com.beldalio.videoplayerindian.model.FileInfo;
import com.beldalio.videoplayerindian.model.FolderItem;
import com.beldalio.videoplayerindian.model.VideoItem;
import com.beldalio.videoplayerindian.util.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists every folder under external storage that directly holds videos. A tap shows that folder's
 * videos in the same list and a tap on a video plays the folder; a long press shows properties.
 */
public class FolderListActivity extends AppCompatActivity implements RecyclerItemClickListener.OnItemClickListener {

    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Parallel to videos: videos.get(i) holds the items of folders.get(i), because addFolders
     * appends to both in the same step and nothing else adds to them.
     */
    private final ArrayList<FolderItem> folders = new ArrayList<>();
    private final ArrayList<ArrayList<VideoItem>> videos = new ArrayList<>();

    /**
     * Index of the folder whose videos are shown, or -1 while the folders are shown.
     */
    int openFolder = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //setting dark theme
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, this));

        // The whole tree is walked synchronously on this thread before the first adapter is set,
        // so start-up time grows with the number of folders on storage.
        addFolders(Environment.getExternalStorageDirectory());
        showFolders();
    }

    /**
     * Walks the tree below dir and keeps each folder whose own files include videos.
     */
    private void addFolders(File dir) {
        ArrayList<File> files = MediaFiles.listVideos(dir);
        // An empty result skips this folder's own entry but not the walk into its subfolders
        // further down.
        if (!files.isEmpty()) {
            FolderItem folder = new FolderItem();
            folder.setName(dir.getName());
            folder.setPath(dir.getAbsolutePath());
            folder.setCount(files.size());
            ArrayList<VideoItem> items = new ArrayList<>();
            for (File file : files) {
                VideoItem item = new VideoItem();
                // The position field carries the duration in milliseconds, cast to int. The folder
                // totals add these up: clips of 83500 ms and 16500 ms give a folder duration of
                // 100000 and a size equal to both file lengths in bytes.
                item.setPosition((int) MediaFiles.getDuration(file, this));
                item.setSize(file.length());
                item.setTitle(file.getName());
                // The duration field carries the absolute path, which onItemLongClick turns back
                // into a File.
                item.setDuration(file.getAbsolutePath());
                items.add(item);
                folder.setSize(folder.getSize() + item.getSize());
                folder.setDuration(folder.getDuration() + item.getPosition());
            }
            folders.add(folder);
            videos.add(items);
        }
        // Only subdirectories pass the filter, and listFiles gives null for an unreadable
        // directory, hence the check. The walk is depth-first, so a folder is listed before the
        // folders below it.
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) addFolders(child);
        }
    }

    private void showFolders() {
        openFolder = -1;
        // openFolder is reset first, so the next tap is read as a folder tap. The adapter is
        // rebuilt over the lists scanned in onCreate, so nothing is rescanned.
        recyclerView.setAdapter(new FolderAdapter(this, 0, folders, "video", videos));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (openFolder == -1) {
            openFolder = position;
            // For example, tapping row 2 stores 2 and shows videos.get(2); later taps and long
            // presses index that list.
            recyclerView.setAdapter(new VideoAdapter(this, 0, videos.get(position)));
        } else {
            Intent i = new Intent(this, ExoplayerActivity.class);
            i.putExtra("ITEM_POSITION", position);
            // An ArrayList goes through the Serializable overload of putExtra, so each VideoItem
            // in it must be serializable when the intent is sent.
            i.putExtra("FOLDER_ITEMS", videos.get(openFolder));
            startActivity(i);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (openFolder == -1) {
            new FolderPropertiesDialog(this, folders.get(position));
            // The return keeps the folder case out of the code below, which would index videos
            // with -1.
            return;
        }
        VideoItem video = videos.get(openFolder).get(position);
        File file = new File(video.getDuration());
        FileInfo info = new FileInfo();
        info.setFileName(file.getName());
        info.setLocation(file.getParent());
        info.setDuration(Formatter.formatDuration(video.getPosition()));
        info.setSize(Formatter.formatSize(video.getSize()));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.fromFile(file));
        // Width and height come back as strings and are joined as, say, "1920x1080".
        info.setResolution(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                + "x" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // release() is declared to throw IOException in the SDK compiled against, so the call
        // needs this catch.
        try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        new MediaFilePropertiesDialog(this, info);
    }

    @Override
    public void onBackPressed() {
        // Back from a video list returns to the folders instead of closing the activity.
        if (openFolder != -1) showFolders();
        else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_lock:
                startActivity(new Intent(this, LockActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
