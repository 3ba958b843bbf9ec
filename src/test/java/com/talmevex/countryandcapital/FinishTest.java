/*
 * Checks the end of a solved game. The elapsed time, efficiency and move count are shown. New
 * bests are stored under the level's keys and appear on the next start, while worse scores leave
 * the stored bests untouched.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FinishTest extends GameTestBase {

    @Test
    public void theLastPairShowsTheResultsAndTheNextVisitTheBests() {
        CountryActivity game = start("easy");
        solve(game);

        assertEquals(View.VISIBLE, game.rejouer.getVisibility());
        // The stored time is in whole seconds and is shown as mm:ss, so 75 would appear as 01:15.
        long seconds = Long.parseLong(MainActivity.getDefaults("temps", game));
        String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
        assertEquals(time, text(game, R.id.chronoText));
        // Both cases in this file fit (pairs + 2) / moves, truncated: easy's 8 pairs in 8 moves
        // give 10 / 8 = 125%.
        assertEquals("125%", text(game, R.id.efficacite));
        assertEquals("8 moves", text(game, R.id.moves));
        assertEquals("125", MainActivity.getDefaults("efficacite", game));

        // A new activity loads the stored bests into bestTime and efficencyM.
        CountryActivity next = start("easy");
        assertEquals(time, text(next, R.id.bestTime));
        assertEquals("125%", text(next, R.id.efficencyM));
    }

    @Test
    public void bestsAreReplacedOnlyByBetterScoresUnderTheLevelsKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // Medium's bests live under keys ending in 1, and easy's bare keys must stay unset by a
        // medium game.
        MainActivity.setDefaults("temps1", "1", context);
        MainActivity.setDefaults("efficacite1", "200", context);
        CountryActivity game = start("medium");
        // A mismatch first makes 13 moves: 14 / 13 gives 107%.
        tap(game, 0);
        tap(game, partner(game, 0) == 1 ? 2 : 1);
        idle(1000);
        solve(game);

        assertEquals("107%", text(game, R.id.efficacite));
        assertEquals("1", MainActivity.getDefaults("temps1", context));
        assertEquals("200", MainActivity.getDefaults("efficacite1", context));
        // The unbeaten 200 is still the best efficiency shown.
        assertEquals("200%", text(game, R.id.efficencyM));
        assertNull(MainActivity.getDefaults("temps", context));
        assertNull(MainActivity.getDefaults("efficacite", context));
    }
}
