/*
 * Starts one activity in Robolectric, renders its decor view to a PNG and prints the text a person
 * would read on it. A failure is caught and printed as a cause chain, so the run itself does not
 * fail. The class is looked up inside this package, so -Dactivity takes a simple class name.
 */
package com.beldalio.videoplayerindian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: Robolectric stands in for the phone. Builds the activity named by -Dactivity
 * (default MainActivity), draws its window to target/NAME.png and prints the texts on screen and
 * its menu, or the error that stopped it. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        try {
            // Class.forName throws for an unknown name, and asSubclass throws ClassCastException
            // for a class that is not an Activity; both end in the catch below.
            Activity activity = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + "." + name)
                    .asSubclass(Activity.class)).setup().get();
            // Runs pending main-thread work so the window is laid out and the decor view has its
            // final size before that size is read for the bitmap.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // A zero width or height makes createBitmap throw, which is then reported like any
            // start-up error.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + " (drawn to target/" + name + ".png)");
            printTexts(root);
        } catch (Throwable e) {
            System.out.println("== " + name + " stopped:");
            for (Throwable t = e; t != null; t = t.getCause()) {
                System.out.println(t);
                for (StackTraceElement at : t.getStackTrace()) {
                    // matches needs the whole class name to fit the pattern, so only frames from
                    // classes under app. or com.beldalio. are printed, which leaves out framework
                    // and Robolectric frames.
                    if (at.getClassName().matches("(app|com\\.beldalio)\\..*")) System.out.println("\tat " + at);
                }
            }
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
