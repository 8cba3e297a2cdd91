/*
 * Drives TrackSelectionDialog with a real DefaultTrackSelector whose mapping comes from fake
 * renderer capabilities rather than from a player. mapped builds that state: one single-track
 * group per MIME type, matched against a video renderer at index 0 and an audio renderer at index
 * 1. The mapping is then activated so the selector reports it as current. The tests check when the
 * dialog counts tracks and what picking the first row of its view does.
 */
package com.beldalio.videoplayerindian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {

    /** A renderer of the given type that handles formats of its type only. */
    private static RendererCapabilities renderer(int type) {
        return new RendererCapabilities() {
            public String getName() { return "renderer" + type; }
            public int getTrackType() { return type; }
            public int supportsFormat(Format format) {
                // The track type is read from the sample MIME type, so AUDIO_AAC is handled only
                // by the audio renderer and VIDEO_H264 only by the video one; every other pairing
                // is unsupported.
                return RendererCapabilities.create(MimeTypes.getTrackType(format.sampleMimeType) == type
                        ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE);
            }
            public int supportsMixedMimeTypeAdaptation() { return ADAPTIVE_NOT_SUPPORTED; }
        };
    }

    /** A selector that has mapped one track of each MIME type onto a video and an audio renderer. */
    private static DefaultTrackSelector mapped(String... mimeTypes) throws Exception {
        // init has to come before selectTracks; the empty lambda ignores the selector's requests
        // to reselect.
        DefaultTrackSelector selector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        selector.init(() -> { }, new DefaultBandwidthMeter.Builder(RuntimeEnvironment.getApplication()).build());
        TrackGroup[] groups = new TrackGroup[mimeTypes.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(new Format.Builder().setSampleMimeType(mimeTypes[i]).build());
        }
        // This order fixes the renderer indices that the disabled-renderer checks rely on: 0 is
        // video and 1 is audio.
        RendererCapabilities[] renderers = {renderer(C.TRACK_TYPE_VIDEO), renderer(C.TRACK_TYPE_AUDIO)};
        // selectTracks maps each group to the renderer that handles it, and onSelectionActivated
        // stores that mapping as the current one. No media is prepared: the period id wraps a
        // fresh object and the timeline is empty.
        selector.onSelectionActivated(selector.selectTracks(renderers, new TrackGroupArray(groups),
                new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY).info);
        return selector;
    }

    @Test
    public void onlyAnAudioTrackGroupCountsAsTracks() throws Exception {
        // A selector that was never activated has no mapping, so it has no tracks. Once mapped, an
        // audio group counts, but a lone video group does not.
        assertFalse(TrackSelectionDialog.hasTracks(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())));
        assertTrue(TrackSelectionDialog.hasTracks(mapped(MimeTypes.AUDIO_AAC)));
        assertFalse(TrackSelectionDialog.hasTracks(mapped(MimeTypes.VIDEO_H264)));
    }

    @Test
    public void choosingNoneDisablesTheAudioRendererAndCloses() throws Exception {
        DefaultTrackSelector selector = mapped(MimeTypes.VIDEO_H264, MimeTypes.AUDIO_AAC);
        boolean[] dismissed = {false};
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrackSelectionDialog dialog = TrackSelectionDialog.newInstance(selector, d -> dismissed[0] = true);
        dialog.show(host.getSupportFragmentManager(), null);
        // Runs the pending fragment transaction so the dialog and its views exist.
        shadowOf(Looper.getMainLooper()).idle();

        TrackSelectionView view = dialog.getDialog().findViewById(R.id.exo_track_selection_view);
        ((ViewGroup) view).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only renderer 1, the audio one, is disabled, and the dismiss listener has run, so one
        // choice both applied the change and closed the dialog.
        assertTrue(selector.getParameters().getRendererDisabled(1));
        assertFalse(selector.getParameters().getRendererDisabled(0));
        assertTrue(dismissed[0]);
    }
}
