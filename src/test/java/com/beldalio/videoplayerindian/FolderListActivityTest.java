/*
 * With no videos on Robolectric's external storage, the scan adds no folder and the list has no
 * rows. The settings and lock menu items each start the activity they name.
 */
package com.beldalio.videoplayerindian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    @Test
    public void emptyStorageListsNoFolderAndTheMenuOpensEachScreen() {
        FolderListActivity activity = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(activity);
        // clickMenuItem runs onOptionsItemSelected. getNextStartedActivity removes the intent it
        // returns, so the second check sees only the lock launch.
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_lock);
        assertEquals(LockActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
