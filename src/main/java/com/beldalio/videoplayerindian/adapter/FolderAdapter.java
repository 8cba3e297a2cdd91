/*
 * Shows one row per FolderItem with a folder icon, the folder name and a count followed by a unit
 * word. The icon depends on the app-wide default night mode. The unit gets a plural "s" only when
 * the count is above one.
 */
package com.beldalio.videoplayerindian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.model.FolderItem;
import com.beldalio.videoplayerindian.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FolderItem> folders;
    private String unit;
    private Activity activity;

    public FolderAdapter(Activity activity, int orientation, ArrayList<FolderItem> folders, String unit, ArrayList<ArrayList<VideoItem>> videos) {
        this.unit = unit;
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false. It gets the parent's
        // layout params, and RecyclerView attaches it itself.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.folder_list_item, parent, false);
        return new FolderViewHolder(rowView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        FolderItem mFolder = folders.get(position);
        // 2: night mode on
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            folderViewHolder.icon.setBackgroundResource(R.drawable.ic_folder_light);
        else folderViewHolder.icon.setBackgroundResource(R.drawable.ic_folder_dark);

        folderViewHolder.folderName.setText(mFolder.getName());

        // For example, with a unit of "video", a count of 3 gives "3 videos" and a count of 1
        // gives "1 video". A count of 0 also stays "0 video", because only counts above one add
        // the "s".
        String mUnit = " " + unit;
        if (mFolder.getCount() > 1) mUnit = mUnit + "s";

        folderViewHolder.videoCount.setText(mFolder.getCount() + mUnit);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView folderName, videoCount;
        ImageView icon;

        public FolderViewHolder(View view, int listMode) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            folderName = (TextView) view.findViewById(R.id.folder_name);
            videoCount = (TextView) view.findViewById(R.id.no_of_videos);
        }
    }
}
