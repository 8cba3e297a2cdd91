/*
 * Pins down the stored theme encoding from both sides: what App reads at start-up and what the
 * settings switch writes. The value is the int "themeType" in the "PREF" preferences, with 0 for
 * dark and 1 for light.
 */
package com.beldalio.videoplayerindian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme: App applies the stored themeType at start-up, SettingsActivity's switch stores it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void appStartsInNightModeOnlyForStoredZero() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application, so onCreate is called again by hand to
        // make it reread the preferences. With nothing stored it gives light mode.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // commit writes synchronously, so the next onCreate sees the value.
        prefs().edit().putInt("themeType", 0).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        prefs().edit().putInt("themeType", 1).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void switchTurnedOnStoresDarkMode() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat themeSwitch = activity.findViewById(R.id.theme_btn);
        // Robolectric gives each test fresh preferences, so with nothing stored the switch starts
        // off.
        assertFalse(themeSwitch.isChecked());

        // The assertions expect setChecked alone, with no click, to store the value and change the
        // night mode at once.
        themeSwitch.setChecked(true);
        assertEquals(0, prefs().getInt("themeType", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void switchTurnedOffStoresLightMode() {
        prefs().edit().putInt("themeType", 0).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat themeSwitch = activity.findViewById(R.id.theme_btn);
        assertTrue(themeSwitch.isChecked());

        themeSwitch.setChecked(false);
        assertEquals(1, prefs().getInt("themeType", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
