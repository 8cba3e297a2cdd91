/*
 * Plays videos from a folder list in a small overlay window that floats over other apps and can be
 * dragged and resized. onStartCommand reads the seek position, item index and list from the
 * intent, then shows the overlay, builds a new ExoPlayer, wires the controls and starts playback,
 * in that order, since each step uses fields the one before it sets. The window manager, overlay
 * view, layout params, player and item index are fields shared by the touch handler, the button
 * listeners and playVideo. Maximize hands playback over to ExoplayerActivity, and dismiss stops
 * the service; onDestroy removes whatever is left.
 */
package com.beldalio.videoplayerindian.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.ui.PlayerView;
import com.beldalio.videoplayerindian.ExoplayerActivity;
import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class FloatWidgetService extends Service {
    /**
     * Set to null whenever the overlay is torn down, so the isShown checks and onDestroy can tell
     * whether a window is still attached.
     */
    private WindowManager windowManager;
    private View popupView;
    PlayerView floatingPlayerView;
    ImageView nextButton, prevButton, dismissButton, maximizeButton;
    TextView resizeButton;
    TrackSelector trackSelector;
    DefaultDataSourceFactory dataSourceFactory;
    SimpleExoPlayer player;
    VideoItem currentItem;
    /**
     * Start offset in milliseconds passed to player.seekTo; next and previous reset it to 0 so a
     * newly chosen item starts from the beginning.
     */
    int seekPosition;
    /**
     * Index into folderItems of the item playing now; the next and previous buttons keep it
     * between 0 and size minus 1.
     */
    int itemPosition;
    /**
     * Replaced by the FOLDER_ITEMS extra on each start command, so this empty list only matters
     * before the first intent arrives.
     */
    ArrayList<VideoItem> folderItems = new ArrayList<>();
    /**
     * One instance is shared by the drag handler and the resize button, so a window that was
     * dragged keeps its position after a resize.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Ranges from 0 to 2 and selects one of three window sizes; the resize button advances it and
     * wraps from 2 back to 0.
     */
    int sizeMode=0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Each null check matters because the dismiss and maximize paths already null these fields
        // before calling stopSelf, and a second removeView or release must not happen.
        super.onDestroy();
        if (popupView != null)
        windowManager.removeView(popupView);

        if (player != null)
        player.release();

        // 100 is the same id used by notify in showNotification, so this removes the playback
        // notification.
        if (notificationManager != null)
            notificationManager.cancel(100);
    }

    /**
     * Converts density-independent pixels to raw pixels for the current screen; for example, 200
     * dp on a density-2.0 display gives 400 px, truncated to an int.
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored entirely, so no window or player is created.
        if (intent!=null){
            currentItem = new VideoItem();
            seekPosition=intent.getIntExtra("SEEK_POSITION",0);
            itemPosition=intent.getIntExtra("ITEM_POSITION",0);
            folderItems=(ArrayList<VideoItem>)intent.getSerializableExtra("FOLDER_ITEMS");
            // Release a popup that is still showing before its player is replaced
            showPopupWindow();
            // Setup must come after showPopupWindow, because setupViews finds its views inside the
            // newly inflated popupView and playVideo uses those views and this player.
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            setupViews();
            playVideo();

        }
        // Returns whatever the base Service returns; nothing custom is chosen for restart
        // behaviour.
        return super.onStartCommand(intent, flags, startId);
    }



    NotificationManager notificationManager;

    void showPopupWindow() {

        // On the first call windowManager is still null, so the check stops before popupView is
        // touched; the old window is removed only when a player also exists.
        if (windowManager != null && popupView.isShown()) {
            if (player != null) {
                windowManager.removeView(popupView);
                popupView = null;
                windowManager = null;
                player.setPlayWhenReady(false);
                player.release();
                player = null;

            }
        }

        popupView = LayoutInflater.from(this).inflate(R.layout.custom_pop_up_window, null);
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O onward, and older
        // versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE lets key input keep going to the app
        // underneath.
        layoutParams = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT) :
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);


        // With gravity at the top left, x and y are offsets from the top-left corner of the
        // screen; the window opens 200 px in from each edge at the smallest of the three sizes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 200;
        layoutParams.y = 200;
        layoutParams.height=dpToPx(200);
        layoutParams.width=dpToPx(270);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, layoutParams);
        // Dragging the player moves the floating window
        popupView.findViewById(R.id.simplePlayerPopUp).setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float touchX;
            private float touchY;


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch, whatever its action, shows the overlay buttons and the player
                // controller before the drag logic runs.
                dismissButton.setVisibility(View.VISIBLE);
                maximizeButton.setVisibility(View.VISIBLE);
                resizeButton.setVisibility(View.VISIBLE);
                floatingPlayerView.showController();
                switch (motionEvent.getAction()) {
                    // Records where the window and the finger were when the touch began; returning
                    // true here is what makes the later MOVE and UP events arrive.
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        touchX = motionEvent.getRawX();
                        touchY = motionEvent.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Hides the three buttons 3000 ms after the finger lifts; each touch posts
                        // another delayed hide without cancelling the earlier ones.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                dismissButton.setVisibility(View.GONE);
                                maximizeButton.setVisibility(View.GONE);
                                resizeButton.setVisibility(View.GONE);
                            }
                        }, 3000);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The new window position is the starting position plus how far the finger
                        // has moved. For example, with initialX 200 and touchX 500, a raw x of 560
                        // gives x = 260; any fractional part of the offset is truncated.
                        int x = initialX + (int) (motionEvent.getRawX() - touchX);
                        int y = initialY + (int) (motionEvent.getRawY() - touchY);
                        layoutParams.x = x;
                        layoutParams.y = y;
                        windowManager.updateViewLayout(popupView, layoutParams);
                        return true;
                }
                return false;
            }

        });

    }

    void setupViews() {
        floatingPlayerView = popupView.findViewById(R.id.simplePlayerPopUp);
        nextButton = floatingPlayerView.findViewById(R.id.next_btn);
        prevButton = floatingPlayerView.findViewById(R.id.prev_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only when an item exists after the current one; with 5 items and
                // itemPosition 4, the click does nothing.
                if (folderItems.size() - 1 > itemPosition) {
                    seekPosition = 0;
                    ++itemPosition;
                    playVideo();
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemPosition > 0) {
                    seekPosition = 0;
                    --itemPosition;
                    playVideo();
                }
            }
        });

        dismissButton = popupView.findViewById(R.id.imageViewDismiss);
        maximizeButton = popupView.findViewById(R.id.imageViewMaximize);
        resizeButton=popupView.findViewById(R.id.resize_btn);
        // Cycles through three window sizes
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a third click takes sizeMode from 2 to 3, which wraps to 0, restoring
                // 200 by 270 dp and setting the label to "1".
                sizeMode++;
                if (sizeMode>2){
                    sizeMode=0;
                }
                // The window is removed and added again with the new size, instead of having its
                // layout updated in place.
                if (popupView!=null)
                windowManager.removeView(popupView);
                switch (sizeMode){
                    case 0:
                        layoutParams.height=dpToPx(200);
                        layoutParams.width=dpToPx(270);
                        windowManager.addView(popupView, layoutParams);
                        resizeButton.setText("1");
                        break;
                    case 1:
                        layoutParams.height=dpToPx(240);
                        layoutParams.width=dpToPx(300);
                        windowManager.addView(popupView, layoutParams);
                        resizeButton.setText("2");
                        break;
                    case 2:
                        layoutParams.height=dpToPx(270);
                        layoutParams.width=dpToPx(320);
                        windowManager.addView(popupView, layoutParams);
                        resizeButton.setText("3");
                        break;

                }
            }
        });
        maximizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (windowManager != null && popupView.isShown()) {
                    if (player!=null) {
                        // The current playback position, the index and the list are passed under
                        // the same extra keys that onStartCommand reads, so the activity can
                        // continue from the same point.
                        int position = (int) player.getCurrentPosition();
                        Intent intent = new Intent(FloatWidgetService.this, ExoplayerActivity.class);
                        intent.putExtra("SEEK_POSITION", position);
                        intent.putExtra("ITEM_POSITION", itemPosition);
                        intent.putExtra("FOLDER_ITEMS", folderItems);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The window and player are cleared before stopSelf, so that onDestroy
                        // skips them and does not release them a second time.
                        windowManager.removeView(popupView);
                        popupView = null;
                        windowManager = null;
                        player.setPlayWhenReady(false);
                        player.release();
                        player = null;


                        stopSelf();
                    }
                }
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (windowManager != null && popupView.isShown()) {

                    if (player != null) {

                    // Same teardown as maximize, but no activity is started.
                    windowManager.removeView(popupView);
                    popupView = null;
                    windowManager = null;
                    player.setPlayWhenReady(false);
                    player.release();
                    player = null;
                    stopSelf();
                    }
                }
            }
        });
    }

    void playVideo() {
        try {
            // Any exception in this block, for example an itemPosition outside the list or a null
            // list, is caught and logged, and playback simply does not start.
            currentItem = folderItems.get(itemPosition);
            String userAgent = Util.getUserAgent(this, "Video Player");
            dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // The file path is taken from the item's getDuration() value and wrapped as a file URI
            // for a progressive (non-streaming) source.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(new File(currentItem.getDuration())));
            floatingPlayerView.setPlayer(player);
            floatingPlayerView.getSubtitleView().setVisibility(View.GONE);
            // The same player is prepared again with each new source, so next and previous reuse
            // one ExoPlayer instance; the seek is applied after prepare.
            player.prepare(videoSource);
            player.seekTo(seekPosition);
            player.setPlayWhenReady(true);

            // Hides the overlay buttons 3000 ms after playback starts, just as happens after a
            // touch ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dismissButton.setVisibility(View.GONE);
                    maximizeButton.setVisibility(View.GONE);
                    resizeButton.setVisibility(View.GONE);
                }
            }, 3000);
            // The notification is posted only on Android O and later, where the channel it needs
            // can be created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification();
            }


        } catch (Exception e) {
            e.printStackTrace();

            Log.e("error", e.getMessage());
        }
    }

    void showNotification() {
        long[] pattern = {0, 1000, 500, 1000};

        NotificationChannel mChannel;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // calling this on every playVideo is harmless.
            mChannel = new NotificationChannel(
                    "Status_channel1", "Your Notifications", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(pattern);


            mChannel.enableVibration(false);

            notificationManager.createNotificationChannel(mChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel("Status_channel1").canBypassDnd();
        }

        NotificationCompat.Builder notificationBuilder = null;
        // The builder uses the channel id created above; the content text is the current item's
        // title.
        notificationBuilder = new NotificationCompat.Builder(this, "Status_channel1");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(currentItem.getTitle());
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.ic_play_notification);
        notificationBuilder.setAutoCancel(true);
        // Posting again with id 100 replaces the earlier notification, so it always shows the
        // latest title, and onDestroy cancels it by the same id.
        notificationManager.notify(100, notificationBuilder.build());

    }


}
