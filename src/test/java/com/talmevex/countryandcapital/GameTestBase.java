/*
 * Shared Robolectric base for the game tests. start builds CountryActivity from the same "level"
 * extra that MainActivity sends. tap, shown, partner and solve drive and read the board through
 * gridLayout and puzzleState. Time advances only when a test idles the main looper, so delayed
 * flips and countdowns run exactly when asked.
 */
package com.talmevex.countryandcapital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts boards as MainActivity does and taps them as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    // The host's part: Robolectric's MediaPlayer needs a duration for each sound it plays.
    @Before
    public void giveSoundsADuration() {
        // Every data source reports 100 ms and no preparation delay, so each sound starts at once
        // and ends soon after.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static CountryActivity start(String level) {
        // setup runs create, start and resume, so the board is already dealt when the test gets
        // the activity.
        return Robolectric.buildActivity(CountryActivity.class, new Intent().putExtra("level", level)).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a cell and waits out the flip and the one-second judgement. */
    static void tap(CountryActivity game, int cell) {
        game.gridLayout.getChildAt(cell).performClick();
        idle(1000);
    }

    static Dialog openSettings(CountryActivity game) {
        game.findViewById(R.id.imageButton2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String text(CountryActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The drawable a cell shows, or 0 when it is blank. */
    static int shown(CountryActivity game, int cell) {
        ImageView v = (ImageView) game.gridLayout.getChildAt(cell);
        // getCreatedFromResId gives the resource a drawable was loaded from, so results compare
        // directly with R.drawable ids.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The other cell holding the same country. */
    static int partner(CountryActivity game, int cell) {
        // A solved cell's -1 would match other solved cells, so callers ask only about unsolved
        // ones.
        for (int i = 0; i < game.puzzleState.length; i++)
            if (i != cell && game.puzzleState[i] == game.puzzleState[cell])
                return i;
        throw new AssertionError("no partner for cell " + cell);
    }

    static void solve(CountryActivity game) {
        // Cells are walked in order; a partner further on is already -1 when reached, so each pair
        // is tapped only once.
        for (int i = 0; i < game.puzzleState.length; i++)
            if (game.puzzleState[i] != -1) {
                int other = partner(game, i);
                tap(game, i);
                tap(game, other);
            }
    }
}
