/*
 * Checks that getDuration returns the platform's duration metadata unchanged, in milliseconds:
 * "83500" comes back as 83500, which is 83.5 seconds.
 */
package com.beldalio.videoplayerindian.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

    @Test
    public void durationIsWhatThePlatformReportsInMs() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "clip.mp4");
        // The file need not exist, because the shadow answers by data source. The lookup hits only
        // if getDuration opens the file through the same context and file Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "83500");

        assertEquals(83500L, MediaFiles.getDuration(file, context));
    }
}
