/*
 * Sends raw touch events to a laid-out RecyclerView with three rows and records what
 * RecyclerItemClickListener reports. This shows that a short press and a held press are each
 * mapped to the row under the touch point.
 */
package com.beldalio.videoplayerindian.listener;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerItemClickListenerTest {

    @Test
    public void tapAndLongPressReportTheRowUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(activity);
                // Rows are 100 px tall, so in the 300 px list row 0 spans y 0 to 100, row 1 spans
                // 100 to 200 and row 2 spans 200 to 300.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 3; }
        });
        activity.setContentView(list);
        // Measuring and laying out by hand puts the rows in place now, so the touch points hit
        // them without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);

        List<String> calls = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerItemClickListener(activity, list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) { calls.add("tap " + position); }
                    public void onItemLongClick(View view, int position) { calls.add("long " + position); }
                }));

        long down = SystemClock.uptimeMillis();
        // y 150 lies in row 1, and the up event 50 ms later is well inside the long-press timeout,
        // so this counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 150, 0));
        assertEquals(List.of("tap 1"), calls);

        down = SystemClock.uptimeMillis();
        // y 250 lies in row 2, and no up event follows.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 250, 0));
        // Advancing the main looper past the long-press timeout, with 100 ms to spare, lets the
        // pending long press fire, so row 2 is reported as long and no tap is added.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("tap 1", "long 2"), calls);
    }
}
