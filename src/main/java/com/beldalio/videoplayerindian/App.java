/*
 * Applies the stored theme choice app-wide when the process starts, before any activity is
 * created, so every screen inflates in the matching night mode.
 */
package com.beldalio.videoplayerindian;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {
    SharedPreferences preferences;
    int themeType;

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = this.getSharedPreferences("PREF",
                Context.MODE_PRIVATE);


        // A missing key defaults to 1, which selects light mode; any other stored value selects
        // dark mode.
        themeType  = preferences
                .getInt("themeType", 1);

        if(themeType ==1){

            AppCompatDelegate.setDefaultNightMode(

                    AppCompatDelegate.MODE_NIGHT_NO);
        }else{

            AppCompatDelegate.setDefaultNightMode(

                    AppCompatDelegate.MODE_NIGHT_YES);
        }
    }
}
