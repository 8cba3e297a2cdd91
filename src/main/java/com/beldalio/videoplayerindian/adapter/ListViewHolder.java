/*
 * Looks up a list row's title, size and duration text views and its icon once, so
 * VideoArrayAdapter.getView can fill them through fields.
 */
package com.beldalio.videoplayerindian.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalio.videoplayerindian.R;

public class ListViewHolder {

    TextView title, size, duration;
    ImageView icon;

    ListViewHolder(View rowView, int i) {
        title = (TextView) rowView.findViewById(R.id.txtTitle);
        size = (TextView) rowView.findViewById(R.id.txtSize);
        duration = (TextView) rowView.findViewById(R.id.txtduration);
        icon = (ImageView) rowView.findViewById(R.id.imgIcon);
    }
}
