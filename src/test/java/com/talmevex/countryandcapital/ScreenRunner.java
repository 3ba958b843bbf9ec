/*
 * Renders the start screen and one level's board to PNG files. It builds MainActivity with a
 * launcher intent and saves it, then clicks the button tagged with the chosen level. The intent
 * that click produced is built into a CountryActivity, which is saved too.
 */
package com.talmevex.countryandcapital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, as the launcher would, and saves what it shows:
 * mvn test -Dtest=ScreenRunner [-Dlevel=medium]. The PNGs are written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        save(main, "target/screen-main.png");

        String level = System.getProperty("level", "easy");
        main.getWindow().getDecorView().findViewWithTag(level).performClick();
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // here and built by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(CountryActivity.class, started).setup().get();
        save(game, "target/screen-" + level + ".png");
    }

    private static void save(Activity activity, String file) throws Exception {
        // Runs pending main-thread work so layout is done before drawing.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
