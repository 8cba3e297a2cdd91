/*
 * Full-screen player that plays one item from a playlist passed in the intent. The user can step
 * between items, attach a SubRip subtitle file, choose tracks, change scaling and rotation, lock
 * the controls, or hand playback to a floating widget service. onCreate reads the playlist, index
 * and start position; initPlayer builds the player and binds the buttons; loadMedia prepares the
 * current item again whenever the index or subtitle changes. Touches go through a GestureDetector:
 * horizontal drags seek, and vertical drags change brightness on the left half or volume on the
 * right. The position captured in onPause survives recreation through the state bundle.
 */
package com.beldalio.videoplayerindian;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.beldalio.videoplayerindian.model.VideoItem;
import com.beldalio.videoplayerindian.services.FloatWidgetService;
import com.beldalio.videoplayerindian.util.Formatter;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

// implement the VideoPlayerMarker interface
public class ExoplayerActivity extends AppCompatActivity implements View.OnClickListener, VideoPlayerMarker {

    /**
     * Read from PREF in onCreate; setupControlDialog uses it to choose the overlay background.
     */
    int themeType;
    /**
     * Kept so loadMedia can tell an intent launch with extras from one without them.
     */
    Bundle extras;
    VideoItem currentItem;
    /**
     * Replaced by the FOLDER_ITEMS list from the intent; itemPosition indexes into it.
     */
    ArrayList<VideoItem> playlist = new ArrayList<>();
    int itemPosition;
    /**
     * Start offset in milliseconds, from SEEK_POSITION or from the saved position after
     * recreation; zeroed when stepping to another item.
     */
    int seekPosition = 0;

    SharedPreferences preferences;

    //The player

    DefaultDataSourceFactory dataSourceFactory;
    SimpleExoPlayer player;
    PlayerView playerView;
    /**
     * Captured in onPause and kept in the state bundle; loadMedia seeks here when a subtitle is
     * attached.
     */
    private long resumePosition;
    private int resumeWindowIndex;

    ImageView floatingButton;
    ImageView nextButton;
    ImageView prevButton;
    ImageView lockButton;
    ImageView unlockButton;

    ImageView fullScreenButton;

    ImageView fitScreenButton;
    ImageView cropButton;

    ImageView orientationButton;
    ImageView controlIcon;
    LinearLayout controlDialogLayout;
    Dialog controlDialog;
    TextView controlText;

    /**
     * Y of the last ACTION_DOWN and ACTION_MOVE; adjustVolume compares the two to choose the
     * direction.
     */
    private float touchStartY;
    private float touchCurrentY;
    private AudioManager audioManager;
    /**
     * Timestamps for a one-second lockout between gesture kinds: a seek blocks brightness and
     * volume changes for 1000 ms, and a brightness or volume change blocks seeking for 1000 ms.
     */
    Long lastSeekTime = null;
    Long lastAdjustTime = null;
    /**
     * -1 is a sentinel meaning not yet captured for the current gesture; ACTION_UP resets both
     * this and currentVolume to it.
     */
    private float originalBrightness = -1f;
    private int currentVolume = -1;


    GestureDetector gestureDetector;

    boolean locked = false;

    PlayerControlView controlView;

    TextView scrollPositionText;

    int orientation;

    private DefaultTrackSelector trackSelector;
    private ImageButton selectTracksButton;
    /**
     * Last track groups seen by onTracksChanged. They are compared by reference, so the
     * unsupported-format toasts appear once per new set.
     */
    private TrackGroupArray lastTracks;
    /**
     * Stops a second track dialog from opening; the dialog's dismiss callback clears it.
     */
    private boolean trackDialogShowing;
    /**
     * Survives recreation through the state bundle and is reapplied in loadMedia.
     */
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    /**
     * Records which control the overlay shows, so the icon is swapped only when switching from one
     * to the other.
     */
    boolean brightnessActive = false;
    boolean volumeActive = false;
    private ImageButton subtitleButton;
    /**
     * Set from the file picker result; loadMedia plays it only when asked to attach a subtitle.
     */
    private String subtitlePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to run before super.onCreate and setContentView for the dark theme to reach
        // the inflated views.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.DarkTheme);

        }

        // Volume keys control the media volume


        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        super.onCreate(savedInstanceState);

        // Starting both timestamps at now makes onScroll ignore every drag during the first
        // second, and keeps the Long fields from being unboxed while null.
        lastAdjustTime = System.currentTimeMillis();
        lastSeekTime = lastAdjustTime;


        setContentView(R.layout.activity_exoplayer);


        // Read before initPlayer calls loadMedia, which uses resumePosition and resizeMode.
        if (savedInstanceState != null) {
            resumeWindowIndex = savedInstanceState.getInt("resumeWindow");
            resizeMode = savedInstanceState.getInt("resizeMode");
            resumePosition = savedInstanceState.getLong("resumePosition");
        }





        selectTracksButton = findViewById(R.id.select_tracks_button);
        selectTracksButton.setOnClickListener(this);
        subtitleButton = findViewById(R.id.subtitle_btn);
        subtitleButton.setOnClickListener(this);



        // read theme pref
        preferences = this.getSharedPreferences("PREF",
                Context.MODE_PRIVATE);

        // theme 1 = light, anything else = dark
        themeType  = preferences
                .getInt("themeType", 1);


        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


        currentItem = new VideoItem();

        extras = getIntent().getExtras();

        if(extras != null) {

            // The unchecked cast expects FOLDER_ITEMS to hold an ArrayList of VideoItem, and
            // playlist.get below expects ITEM_POSITION to be in range.
            playlist = (ArrayList<VideoItem>)getIntent().getSerializableExtra("FOLDER_ITEMS");

            itemPosition = getIntent().getIntExtra("ITEM_POSITION",0);

            seekPosition = getIntent().getIntExtra("SEEK_POSITION",0);

        }

        // A recreated screen (after rotation, say) goes on with the item and position it saved,
        // not with the ones the intent started it at.
        if (savedInstanceState != null) {
            itemPosition = savedInstanceState.getInt("itemPosition", itemPosition);
            seekPosition = (int) resumePosition;
        }

        currentItem  =  playlist.get(itemPosition);


        initPlayer();
        setupControlDialog();

        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(this , gestureListener);

    }


    /**
     * Builds the brightness and volume overlay once. setCancelable(false) keeps back presses and
     * outside touches from closing it; onTouchEvent dismisses it on ACTION_UP. The transparent
     * window lets the themed layout background show.
     */
    private void setupControlDialog(){


        controlDialog = new Dialog(this);
        controlDialog.setContentView(R.layout.control_dialog);
        controlDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        controlDialog.setCancelable(false);
        controlIcon = controlDialog.findViewById(R.id.control_icon);
        controlDialogLayout = controlDialog.findViewById(R.id.control_dialog_layout);
        controlText = controlDialog.findViewById(R.id.controlText);


        if(themeType ==1){

            controlDialogLayout.setBackgroundResource(R.drawable.transparent_background_white);

        }else{

            controlDialogLayout.setBackgroundResource(R.drawable.transparent_background_dark);

        }




    }


    /**
     * Builds the player around an adaptive DefaultTrackSelector that onTracksChanged and the track
     * dialog share, binds every button to onClick, and loads the current item without a subtitle.
     */
    private void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // Reset so that the first onTracksChanged after the player is built counts as a new track
        // set.
        lastTracks = null;
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        player.addListener(new PlayerEventListener());
        playerView =  findViewById(R.id.exoPlayer);
        controlView = findViewById(R.id.player_control_view);


        nextButton = findViewById(R.id.play_next_btn);
        prevButton = findViewById(R.id.play_prev_btn);
        floatingButton = findViewById(R.id.floating_btn);
        lockButton = findViewById(R.id.lock_btn);
        fitScreenButton = findViewById(R.id.fit_screen_btn);
        cropButton = findViewById(R.id.crop_btn);
        fullScreenButton = findViewById(R.id.full_screen_btn);
        unlockButton = findViewById(R.id.unlock_btn);
        orientationButton = findViewById(R.id.orientation_btn);
        scrollPositionText = findViewById(R.id.scroll_position);


        unlockButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        floatingButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        fitScreenButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);



        // The separate PlayerControlView drives this player; playerView gets the player later, in
        // loadMedia.
        controlView.setPlayer(player);

        // Subtitles stay hidden until one is attached through the picker.
        playerView.getSubtitleView().setVisibility(View.GONE);

        loadMedia(false);



    }




    /**
     * checkOverlayPermission also passes 300 when it opens the overlay settings. Only the first
     * grant result decides whether the widget starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 300: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFloatingWidget();
                } else {
                    Toast.makeText(ExoplayerActivity.this, "Overlay Permissions not granted!",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(player!=null) {
            player.release();

        }



    }


    /**
     * setSystemUiVisibility replaces the whole flag set, so this clears FULLSCREEN and
     * HIDE_NAVIGATION and the system bars reappear with the controls; hideSystemUi sets them
     * again.
     */
    private void enterImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * These keys match the ones onCreate reads back; the saved resumePosition becomes the new
     * screen's seekPosition.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resumeWindow", resumeWindowIndex);
        outState.putInt("resizeMode", resizeMode);
        outState.putLong("resumePosition", resumePosition);
        outState.putInt("itemPosition", itemPosition);
        super.onSaveInstanceState(outState);
    }


    /**
     * Stores the window and position before pausing. Recreation, the saved state and a subtitle
     * load after the picker returns all resume from here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (
                player != null) {
            resumeWindowIndex = player.getCurrentWindowIndex();
            resumePosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Only onTracksChanged does work; every other override defers to the interface default.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Runs on every track change so the button follows whether any tracks can be selected.
            updateTrackButton();

            if (trackGroups != lastTracks) {
                MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // video renderers (type 2) with only unsupported tracks (1)
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Toast.makeText(ExoplayerActivity.this, "Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                    // audio renderers (type 1) with only unsupported tracks (1)
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Toast.makeText(ExoplayerActivity.this, "Not Supported!", Toast.LENGTH_SHORT).show();
                    }

                }
                lastTracks = trackGroups;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Player.EventListener.super.onPlayerError(error);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters value) {
            Player.EventListener.super.onPlaybackParametersChanged(value);
        }

    }


    /**
     * Enabled only while a player exists and TrackSelectionDialog.hasTracks reports tracks for the
     * selector.
     */
    private void updateTrackButton() {
        selectTracksButton.setEnabled(player != null && TrackSelectionDialog.hasTracks(trackSelector));
    }

    /**
     * Receives touches that the views leave unhandled. Raw Y values are recorded before the
     * detector runs, so adjustVolume sees this event's position during onScroll. Returning true
     * keeps the rest of the gesture coming after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        String eventDetails = "";

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                eventDetails = "down!";
                Log.e("onTouchEvent", eventDetails);
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the per-gesture baselines, so the next drag captures
                // brightness afresh, and closes the overlay.
                currentVolume = -1;
                originalBrightness = -1f;
                eventDetails = "up!";
                controlDialog.dismiss();
                Log.e("onTouchEvent", eventDetails);
                break;
        }

        gestureDetector.onTouchEvent(event);


        return true;
    }


    /**
     * Moves on only when a later item exists; with 5 items at index 4 nothing happens. Both
     * positions are zeroed so loadMedia starts the new item at 0 whichever seek branch it takes.
     */
    private void playNext(){



        if((playlist.size() -1) > itemPosition){
            seekPosition = 0;
            resumePosition = 0;
            itemPosition = itemPosition +1 ;
            loadMedia(false);

        }



    }

    /**
     * distance is added to the brightness captured at the gesture's start, not to the previous
     * step, so repeated onScroll calls with the growing total drag don't compound. Example: start
     * 0.25 and a drag up a quarter of the screen give distance 0.5 and a result of 0.75. The text
     * shows 75.0 because percentage is a float.
     */
    private void adjustBrightness(float distance){

        volumeActive = false;
        // The icon changes only on first use or when coming from volume mode.
        if(!brightnessActive){

            controlIcon.setImageResource(R.drawable.ic_brightness);
        }


        brightnessActive = true;
        if(!controlDialog.isShowing()){
            controlDialog.show();
        }




        if(originalBrightness == -1f){
            originalBrightness = getWindow().getAttributes().screenBrightness;
            //Window brightness may be -1 (system default), start from the minimum then
            if(originalBrightness <= 0.01f){
                originalBrightness = 0.01f;
            }
        }

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.screenBrightness = originalBrightness + distance;
        if(layoutParams.screenBrightness >= 1.0f) {
            //Maximum brightness is 100%
            layoutParams.screenBrightness = 1.0f;
        } else if(layoutParams.screenBrightness <= 0.01f) {
            //Minimum brightness is 1%
            layoutParams.screenBrightness = 0.01f;
        }
        this.getWindow().setAttributes(layoutParams);
        float percentage = (int) (layoutParams.screenBrightness * 100);
        controlText.setText(String.valueOf(percentage));
    }



    /**
     * Width of the default display in pixels; onScroll uses it to split the screen into left and
     * right halves.
     */
    public static int getScreenWidth(Context c) {

        WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        w.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;

    }

    /**
     * Height in pixels; onScroll divides the vertical drag by it to get a fraction of the screen.
     */
    public static int getScreenHeight(Context c){

        WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        w.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;

    }

    /**
     * Mode 1 changes brightness by twice the fraction, so half a screen of drag spans the whole 0
     * to 1 range. Any other mode steps the volume and ignores percent.
     */
    public void onVerticalScroll(float percent, int mode) {


        switch (mode) {
            case 1:
                float newBrightnessPercent = percent * 2;
                adjustBrightness(newBrightnessPercent);
                break;
            default:
                adjustVolume();
                break;

        }

    }

    /**
     * Each call moves the volume one step in the drag's direction, so a drag held past the
     * threshold keeps stepping on every onScroll. Equal Y values leave the volume unchanged.
     */
    private void adjustVolume() {
        brightnessActive = false;
        if(!volumeActive){

            controlIcon.setImageResource(R.drawable.ic_volume);
        }



        volumeActive = true;

        if(!controlDialog.isShowing()){
            controlDialog.show();
        }



        // Screen Y grows downward, so a finger below its starting point lowers the volume.
        if(touchStartY < touchCurrentY) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
        } else if(touchStartY > touchCurrentY) {
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        }


        // Shows the stream's volume index from getStreamVolume, not a percentage.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        controlText.setText(String.valueOf(currentVolume));
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.unlock_btn:
            case R.id.lock_btn:
               toggleLock();
                break;

            case R.id.floating_btn:

                // canDrawOverlays exists from API 23; older versions go straight to the widget.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkOverlayPermission()) {
                        // Without permission, the settings screen opens and nothing else happens
                        // on this tap.
                        return;
                    }
                }
                startFloatingWidget();
                break;

            // The three resize buttons show one at a time and cycle FIT → ZOOM → FILL → FIT. Each
            // handler applies its mode, stores it for recreation, and reveals the button for the
            // next mode.
            case R.id.full_screen_btn:
                fullScreenButton.setVisibility(View.GONE);
                fitScreenButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.GONE);

                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;

                break;

            case R.id.fit_screen_btn:
                fullScreenButton.setVisibility(View.GONE);
                fitScreenButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.VISIBLE);

                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

                break;

            case R.id.crop_btn:
                fullScreenButton.setVisibility(View.VISIBLE);
                fitScreenButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;

                break;


            // setOrientation picks the new orientation from the current configuration, so either
            // branch flips between portrait and landscape.
            case R.id.orientation_btn:

                if (orientation == 100) {

                    setOrientation(200);

                }else{

                    setOrientation(100);

                }



                break;

            case R.id.play_next_btn:
                playNext();

                break;

            case R.id.play_prev_btn:
                playPrevious();
                break;

            case R.id.subtitle_btn: {

                // Pick a .txt or .srt subtitle file, result comes back with request code 1
                MaterialFilePicker filePicker = new MaterialFilePicker();
                filePicker.withActivity(this);
                filePicker.withRequestCode(1);
                // Matches names ending in .txt or .srt; loadMedia reads either as SubRip.
                filePicker.withFilter(Pattern.compile(".*\\.(txt|srt)$"));
                filePicker.withHiddenFiles(true);
                filePicker.start();


                break;
            }
            case R.id.select_tracks_button:
                // Ignores the tap while a dialog is already open or when no tracks can be chosen.
                if (!trackDialogShowing && TrackSelectionDialog.hasTracks(trackSelector)) {
                    trackDialogShowing = true;
                    TrackSelectionDialog.newInstance(
                            trackSelector,
                            dialog -> trackDialogShowing = false)
                            .show(getSupportFragmentManager(), null);
                }


                break;

            default:
                break;

        }

    }

    /**
     * Opening the picker paused this screen, so resumePosition already holds where playback
     * stopped, and loadMedia(true) reloads the item with the subtitle and seeks there. A cancelled
     * pick reloads nothing, and the player stays paused from onPause.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("result_file_path");

                    Toast.makeText(this,path, Toast.LENGTH_SHORT).show();

                    subtitlePath = path;
                    loadMedia(true);

                }
                break;
        }

    }


    /**
     * When forward is true, the target is 700 later than player.getCurrentPosition(); when false, it is 700 earlier.
     * The target is pinned to getDuration() or 0 once getCurrentPosition() has reached either end.
     */
    public void seekWithOverlay(boolean forward){


        // Shows the position label; the post at the end hides it 400 ms later, and each seek posts
        // another hide.
        if(scrollPositionText.getVisibility() == View.GONE){

            scrollPositionText.setVisibility(View.VISIBLE);

        }

        if(forward){


            // At or past the end, the seek stays on the duration instead of stepping 700 ms
            // further.
            if(player.getCurrentPosition() >= player.getDuration()){

                player.seekTo(player.getDuration());


            }else{

                Log.e("onTouchEvent", "move! right" + player.getCurrentPosition());
                player.seekTo(player.getCurrentPosition() + 700);
                // The parameters are set after seekTo, so they apply from the next seek on,
                // snapping to a sync frame.
                player.setSeekParameters(SeekParameters.NEXT_SYNC);
            }


        }else{


            if(player.getCurrentPosition() <= 0){

                player.seekTo(0L);

            }else{
                Log.e("onTouchEvent", "move! left" + player.getCurrentPosition());
                player.seekTo(player.getCurrentPosition() - 700);
                player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
            }

        }

        // Formatted from the position read right after the seek request.
        scrollPositionText.setText(Formatter.formatDuration(player.getCurrentPosition()));

        scrollPositionText.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(scrollPositionText.getVisibility() == View.VISIBLE){

                    scrollPositionText.setVisibility(View.GONE);

                }

            }
        },400);

    }

    /**
     * Turns scrolls, taps and double taps passed on by onTouchEvent into seeking, brightness,
     * volume and control visibility.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Below method will be invoked form the event of screen touch and scrolling:
         * @param e1 – The first down motion event that started the scrolling.
         * @param e2 – The move motion event that triggered the current onScroll.
         * @param distanceX – The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT the distance between {@code e1} and {@code e2}.
         * @param distanceY – The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT the distance between {@code e1} and {@code e2}.
         * @return – true if the event is consumed, else false
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // These are totals since the gesture's first down, not per-call distances: a positive
            // deltax means the finger moved left, and a positive deltay means it moved up.
            float deltax = e1.getRawX() - e2.getRawX();
            float deltay = e1.getRawY() - e2.getRawY();
            Long currentTime =  System.currentTimeMillis();

            // The dominant axis picks the action. A horizontal drag needs more than 20 px and no
            // brightness or volume change in the last 1000 ms; each qualifying call seeks 700 ms,
            // forward when the finger moved right.
            if(Math.abs(deltax) > Math.abs(deltay)){
                if (deltax > 20 ||  deltax < -20 ){

                    if(currentTime >= lastAdjustTime + 1000) {
                        lastSeekTime = currentTime;
                        seekWithOverlay(deltax < 0);
                    }
                }

            }else{

                //vertical


                if (deltay > 60 ||  deltay < -60) {

                    // A vertical drag needs more than 60 px and no seek in the last 1000 ms.
                    // Example: on a screen 2000 px high, a 300 px drag up on the left gives 0.15,
                    // and brightness moves by 0.3.
                    if(currentTime >= lastSeekTime + 1000 ) {

                        // A start exactly at the middle matches neither half and does nothing.
                        if (e1.getX() < (0.5 * ExoplayerActivity.getScreenWidth(ExoplayerActivity.this))) {
                            //left half of screen
                            //calculate percentage by getting the entire height and dividing by increment down
                            lastAdjustTime = currentTime;
                            onVerticalScroll(deltay / ExoplayerActivity.getScreenHeight(ExoplayerActivity.this), 1);
                        } else if (e1.getX() > (0.5 * ExoplayerActivity.getScreenWidth(ExoplayerActivity.this))) {
                            //right half of windows
                            lastAdjustTime = currentTime;
                            onVerticalScroll(deltay / ExoplayerActivity.getScreenHeight(ExoplayerActivity.this), 2);
                        }
                    }
                }



            }



            return true;
        }

        /**
         * Below method will be invoked when the user makes a single tap on the screen.
         * @param e – The down motion event of the single-tap.
         * @return If the event is consumed, else false
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // When unlocked, the full controls and system bars show; when locked, only the unlock
            // button does. scheduleHideControls then hides the extra buttons and bars after 3 s.
            if(!locked){

                orientationButton.setVisibility(View.VISIBLE);
                floatingButton.setVisibility(View.VISIBLE);
                selectTracksButton.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
                controlView.show();

            }else{
                unlockButton.setVisibility(View.VISIBLE);
            }

            enterImmersiveMode();

            scheduleHideControls();

            return super.onSingleTapConfirmed(e);
        }

        /**
         * Below method will be invoked when the user makes a double tap on the device screen.
         * @param e – The down motion event of the double-tap.
         * @return – true if the event is consumed, else false
         */
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onDoubleTap(MotionEvent e) {


            // Double taps are consumed with no action.
            return true;
        }
    }

    /**
     * Mirror of playNext: nothing happens at index 0; otherwise it steps back one and starts that
     * item at 0.
     */
    private void playPrevious(){
        if(itemPosition > 0){
            seekPosition = 0;
            resumePosition = 0;
            itemPosition = itemPosition -1 ;
            loadMedia(false);

        }



    }


    /**
     * Needs API 23 for canDrawOverlays, so callers check the version first. When the permission is
     * missing, it opens this package's overlay settings page with request code 300 and returns
     * false.
     */
    public boolean checkOverlayPermission() {  // check for permission
        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());
        if (!Settings.canDrawOverlays(this)) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, 300);
            return false;

        } else {

            return true;

        }


    }

    /**
     * All extras are filled before player.release() is called, using the same keys onCreate reads. The
     * service then receives the item index, the seek value and the whole playlist, and this
     * activity closes.
     */
    private void startFloatingWidget() {

        Intent serviceIntent = new Intent(ExoplayerActivity.this, FloatWidgetService.class);
        serviceIntent.putExtra("SEEK_POSITION", (int) player.getCurrentPosition());
        serviceIntent.putExtra("ITEM_POSITION", itemPosition);
        serviceIntent.putExtra("FOLDER_ITEMS", playlist);

        if (player != null) {
            player.release();
        }

        startService(serviceIntent);
        finish();


    }



    /**
     * Sets full immersive mode: status and navigation bars are hidden, and IMMERSIVE keeps them
     * hidden until the user swipes in from an edge.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Posts a 3000 ms timer on the calling thread's looper that hides the extra buttons and the
     * system bars; the PlayerControlView is not touched. Timers from earlier calls are not removed
     * and still fire on their own schedule.
     */
    private void scheduleHideControls() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                    floatingButton.setVisibility(View.GONE);
                    orientationButton.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.GONE);

                    selectTracksButton.setVisibility(View.GONE);
                    subtitleButton.setVisibility(View.GONE);
                    hideSystemUi();

            }
        }, 3000);
    }

    //Method to toggle on and off the orientation

    private void setOrientation(int o) {
        // Portrait requests sensor landscape and anything else requests sensor portrait; the
        // sensor variants still allow both opposite rotations within the chosen orientation.
        final int newOrientation;

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {

            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        setRequestedOrientation(newOrientation);
    }


    //Method to toggle on and off of the lock


    private void toggleLock(){

        // Locking hides the controller and the extra buttons and shows only the unlock button;
        // unlocking reverses this. Either way, the 3 s timer then hides the unlock button and the
        // extra buttons.
        if(locked){

            locked = false;
            unlockButton.setVisibility(View.GONE);
            orientationButton.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);
            floatingButton.setVisibility(View.VISIBLE);

            selectTracksButton.setVisibility(View.VISIBLE);
            subtitleButton.setVisibility(View.VISIBLE);

        }else{

            locked = true;
            unlockButton.setVisibility(View.VISIBLE);
            orientationButton.setVisibility(View.GONE);
            controlView.setVisibility(View.GONE);

            floatingButton.setVisibility(View.GONE);
            selectTracksButton.setVisibility(View.GONE);
            subtitleButton.setVisibility(View.GONE);
        }


        scheduleHideControls();


    }



    // Loads the current playlist item, merged with the chosen subtitle file if requested
    private void loadMedia(Boolean withSubtitle){



        // Any exception while building or preparing the sources is printed and not rethrown.
        try {

            // Read again on each call so playNext, playPrevious and the subtitle path all load the
            // item itemPosition now points to.
            currentItem  =  playlist.get(itemPosition);



            String userAgent = Util.getUserAgent(this, "Video Player");



            // A new data source factory is made for each load, and both the video source and the
            // subtitle source read local files through it. The video file path is the string that
            // currentItem.getDuration() returns.
            dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

            // Create a media source from the local media file url

            // This is the Factory class for creating MediaSource instances from different input media streams.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.fromFile(new File(currentItem.getDuration())));


            // Create the format of the subtitle
            Format subtitleFormat = Format.createTextSampleFormat(
                    null,
                    "application/x-subrip",
                    Format.NO_VALUE,
                    null);

            // SubRip sample source with duration C.TIME_UNSET. It is built on every load but
            // plays, merged with the video as an extra text track, only when withSubtitle is true.
            SingleSampleMediaSource textMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.fromFile(new File(subtitlePath)) ,
                            subtitleFormat, C.TIME_UNSET);

            // Merge the video with the subtitle track
            MergingMediaSource mergedSource = new MergingMediaSource(videoSource, textMediaSource);

            playerView.setPlayer(player);
            // Reapplies the stored resize mode, which a recreated screen restored from the bundle.
            playerView.setResizeMode(this.resizeMode);

            // When a subtitle is added, playback resumes at resumePosition. Otherwise seekPosition
            // (the intent's, or the saved one on a recreated screen) is used whenever extras exist,
            // and playNext and playPrevious zero it so a new item starts from 0.
            if(withSubtitle){
                player.prepare(mergedSource);
                playerView.getSubtitleView().setVisibility(View.VISIBLE);
                player.seekTo(resumePosition);

            }else{
                player.prepare(videoSource);
                playerView.getSubtitleView().setVisibility(View.GONE);
                if(extras != null)
                    player.seekTo(seekPosition);
                else
                    player.seekTo(resumePosition);
            }





            // Starts playback once prepared; onPause is what stops it.
            player.setPlayWhenReady(true);
            Log.v("track", String.valueOf(player.getCurrentTrackGroups().length));



            // Each load schedules the extra buttons and bars to hide after 3 s.
            scheduleHideControls();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
