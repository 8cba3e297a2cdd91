/*
 * Shows video files in a RecyclerView, one row per File. Each row gets a title cut from the file
 * name, the file's size, a duration read from its metadata, and a thumbnail loaded by Glide. Taps
 * and long presses are passed on as adapter positions to listeners the caller sets. The adapter
 * keeps the caller's list itself rather than a copy, so the caller removes an entry from that list
 * and then calls removeItem.
 */
package com.beldalio.videoplayerindian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.media.Keys;
import com.beldalio.videoplayerindian.media.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    /**
     * Each adapter holds its own listeners, so a screen is not kept past the adapter it set them on.
     */
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    List<File> files = new ArrayList<>();
    Context context;

    public FileAdapter(Context context, List<File> files) {
        // This clears only the field's own new empty list before it is replaced, so the caller's
        // list is not touched.
        this.files.clear();
        // From here on the adapter and the caller share one list, and any change the caller makes
        // shows up in getItemCount and onBindViewHolder.
        this.files = files;
        this.context = context;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final File file = files.get(position);

        // Every file name must contain Keys.separator at least once. For a name without it, split
        // returns a single element and arr[1] throws ArrayIndexOutOfBoundsException.
        String[] arr = file.getName().split(Keys.separator);
        String name = arr[1];
        holder.title.setText(name);

        long size = file.length();
        holder.size.setText("Size: " + MediaFiles.formatSize(size));

        // MediaFiles.getDuration opens the file with MediaMetadataRetriever on every bind, on the
        // thread that binds the row.
        long duration = MediaFiles.getDuration(file, context);
        holder.duration.setText(MediaFiles.formatTime(duration));

        // Glide loads the file's image into the row's ImageView without blocking the bind, and the
        // load is tied to the adapter's context.
        RequestBuilder<Drawable> rb = Glide.with(context).load(file);
        rb.thumbnail(Glide.with(context).load(file));
        rb.into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The caller cuts the shared list itself, so this only tells the RecyclerView the row is gone.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(ItemClickListener itemClick) {
        clickListener = itemClick;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemClick) {
        longClickListener = itemClick;
    }

    /**
     * The holder registers itself as both click and long-click listener on the whole row view.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public ImageView thumbnail;
        TextView duration, size, title;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgIcon);
            duration = (TextView) itemView.findViewById(R.id.txtduration);
            size = (TextView) itemView.findViewById(R.id.txtSize);
            title = (TextView) itemView.findViewById(R.id.txtTitle);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // clickListener must be set before the first tap, because it is called without a null
            // check. The position can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed.
            clickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            longClickListener.onItemLongClick(getAdapterPosition());
            // Returning true consumes the long press, so a click is not also delivered for the
            // same touch.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }
}
