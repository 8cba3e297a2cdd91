/*
 * An ArrayAdapter version of the VideoItem list for AdapterView lists. It fills rows the same way
 * VideoAdapter does: a stored bitmap, or else a Glide request, then the title, size and duration.
 * A new row is inflated on every getView call and the passed-in view is not reused, which is why
 * the ViewHolder lint check is suppressed.
 */
package com.beldalio.videoplayerindian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.model.VideoItem;
import com.beldalio.videoplayerindian.util.Formatter;

import app.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class VideoArrayAdapter extends ArrayAdapter {
    List<VideoItem> videos;
    Context context;

    public VideoArrayAdapter(Activity activity, int orientation, ArrayList<VideoItem> videos) {
        super(activity, orientation, videos);
        // The same list object is given to super and kept here, so getCount and getItem agree with
        // ArrayAdapter's own view of the data.
        this.videos = videos;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed ahead of them.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false gives the row the parent's layout params. The ListView
        // then adds the returned view itself.
        View listItem = inflater.inflate(R.layout.video_list_item, viewGroup, false);
        ListViewHolder listViewHolder = new ListViewHolder(listItem, position);

        // getItem is declared to return Object, so the cast is needed to reach the VideoItem
        // accessors.
        VideoItem video = (VideoItem) getItem(position);
        if (video.getThumbnail() == null){
            RequestBuilder<Drawable> rb = Glide.with(context).load(video.getDuration());
            rb.transition(new DrawableTransitionOptions().crossFade());
            rb.apply(new RequestOptions().placeholder(R.drawable.bg_file).error(R.drawable.bg_file).centerCrop()).into(listViewHolder.icon);
        } else {
            // The bitmap is set directly. A Glide request started earlier for this ImageView is
            // not cleared here.
            listViewHolder.icon.setImageBitmap(video.getThumbnail());
        }

        listViewHolder.title.setText(video.getTitle());
        listViewHolder.title.setSelected(true);
        // The size text is a decoded prefix followed by Formatter.formatSize's 1024-based result.
        listViewHolder.size.setText(StringDecoder.decode(235)+ Formatter.formatSize(video.getSize()));
        listViewHolder.duration.setText(Formatter.formatDuration(video.getPosition()));
        return listItem;
    }
}
