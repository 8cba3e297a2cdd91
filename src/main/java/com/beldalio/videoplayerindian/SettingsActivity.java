/*
 * Settings screen with one switch that toggles between light and dark themes. The switch state is
 * read from the "PREF" file's "themeType" value, where 1 means light and 0 means dark. Flipping it
 * stores the new value, sets the app-wide night mode and recreates the screen so the change shows
 * at once.
 */
package com.beldalio.videoplayerindian;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends AppCompatActivity {


    Toolbar toolbar;
    SwitchCompat themeSwitch;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    int themeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //setting dark theme
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        prefs = this.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        editor = prefs.edit();

        //getting saved theme from shared prefs
        themeType = prefs.getInt("themeType", 1);

        // Attaching the listener only after setChecked keeps the initial state from firing a
        // change and looping through recreate.
        themeSwitch = findViewById(R.id.theme_btn);
        // initial state is set before the listener is attached
        if(themeType == 1)
            themeSwitch.setChecked(false);
        else
            themeSwitch.setChecked(true);


        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean toggle) {
                // Checked means dark: night mode on and themeType 0. Unchecked stores 1, the same
                // value used as the default when nothing is saved.
                if (toggle) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putInt("themeType", 0);

                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putInt("themeType", 1);
                }
                editor.apply();
                // recreate runs onCreate again, where the night mode check applies DarkTheme
                // before the layout is inflated.
                recreate();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
