/*
 * A RecyclerView adapter for VideoItem rows built on the video_list_item layout. Each bind sets
 * the thumbnail first: a stored bitmap if the item has one, otherwise a Glide request with a
 * placeholder, an error drawable, a cross-fade and center-crop. It then fills the title, size and
 * duration. The list field is public and shared with the caller, so changes made through it need a
 * notify call.
 */
package com.beldalio.videoplayerindian.adapter;

import android.app.Activity;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.model.VideoItem;
import com.beldalio.videoplayerindian.util.Formatter;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list, not a copy. Anyone who changes it must call a notify method
     * before the RecyclerView sees the change.
     */
    public List<VideoItem> videos;

    private Context context;

    public VideoAdapter(Activity activity, int orientation, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached. It takes the parent's layout
        // params, and RecyclerView adds it itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new VideoViewHolder(inflater.inflate(R.layout.video_list_item, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        VideoItem video = videos.get(position);

        // Image loading runs only when getThumbnail() is null. Otherwise the row's earlier load is
        // cleared, so a recycled row can't keep or later get another item's image, and the
        // item's own thumbnail is shown.
        if (video.getThumbnail() == null){
            RequestBuilder<Drawable> rb = Glide.with(context).load(video.getDuration());
            rb.transition(new DrawableTransitionOptions().crossFade());
            // The placeholder shows while the load runs and the same drawable is shown if it
            // fails. centerCrop fills the ImageView and crops whatever overflows.
            rb.apply(new RequestOptions().placeholder(R.drawable.bg_file).error(R.drawable.bg_file).centerCrop()).into(videoViewHolder.thumbnail);
        } else {
            Glide.with(context).clear(videoViewHolder.thumbnail);
            videoViewHolder.thumbnail.setImageBitmap(video.getThumbnail());
        }
        videoViewHolder.title.setText(video.getTitle());
        // A TextView runs a marquee only while it is selected, so this matters when the layout
        // uses marquee ellipsizing.
        videoViewHolder.title.setSelected(true);

        videoViewHolder.size.setText(" Size: " + Formatter.formatSize(video.getSize()));
        // Formatter.formatDuration reads its argument as milliseconds. For example, 95000 becomes
        // 1 minute and 35 seconds.
        videoViewHolder.duration.setText(Formatter.formatDuration(video.getPosition()));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, size, duration;

        public VideoViewHolder(View view, int listMode) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            size = (TextView) view.findViewById(R.id.txtSize);
            duration = (TextView) view.findViewById(R.id.txtduration);
            thumbnail = (ImageView) view.findViewById(R.id.imgIcon);

        }
    }
}
