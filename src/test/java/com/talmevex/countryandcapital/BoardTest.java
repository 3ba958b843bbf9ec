/*
 * Checks the board's core rules through GameTestBase's helpers. A matched pair reveals the
 * country's facts and blanks both cells, and a mismatch or a double tap turns the cards face down
 * again. Every dealt board holds each chosen country on exactly two cells.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talmevex.countryandcapital.Model.Country;

import org.junit.Test;

public class BoardTest extends GameTestBase {

    @Test
    public void aPairShowsItsAnswerThenStaysBlankAndInert() {
        CountryActivity game = start("easy");
        int other = partner(game, 0);
        Country c = game.userSelectedCountries.get(game.puzzleState[0]);
        tap(game, 0);
        // A face-up cell shows the drawable whose resource name is the country's flag string.
        assertEquals(game.getResources().getIdentifier(c.getFlag(), "drawable", game.getPackageName()), shown(game, 0));
        tap(game, other);

        assertEquals(View.VISIBLE, game.findViewById(R.id.scrollView).getVisibility());
        assertEquals(c.getName(), text(game, R.id.paysReponse));
        assertEquals(c.getCapital(), text(game, R.id.capitaleReponse));
        assertEquals(c.getPopulation(), text(game, R.id.populationReponse));
        assertEquals(c.getSuperficie() + " km²", text(game, R.id.superficieReponse));
        // Matched cells are emptied, and size counts the pairs still hidden: easy starts with 8,
        // so one match leaves 7.
        assertEquals(0, shown(game, 0));
        assertEquals(0, shown(game, other));
        assertEquals(7, game.size);

        // Tapping a blank, solved cell counts no move and finds no pair.
        tap(game, 0);
        assertEquals(0, shown(game, 0));
        assertEquals(1, game.moves);
        assertEquals(7, game.size);
    }

    @Test
    public void aMismatchOrOneCellTappedTwiceFlipsBackToTheCardBack() {
        CountryActivity game = start("medium");
        // Only one of cells 1 and 2 can be cell 0's partner, so this picks the other one and
        // forces a mismatch.
        int other = partner(game, 0) == 1 ? 2 : 1;
        tap(game, 0);
        tap(game, other);
        idle(1000);
        assertEquals(R.drawable.star2, shown(game, 0));
        assertEquals(R.drawable.star2, shown(game, other));

        tap(game, 0);
        tap(game, 0);
        idle(1000);
        assertEquals(R.drawable.star2, shown(game, 0));
        // Tapping one cell twice must not count as a pair, so the cell keeps its country index
        // instead of -1.
        assertNotEquals(-1, game.puzzleState[0]);
        assertEquals(12, game.size);
    }

    @Test
    public void everyBoardHoldsEachOfItsCountriesExactlyTwice() {
        CountryActivity game = start("hard");
        // Ten deals through playAgain give the shuffle several chances to break the two-cells
        // rule.
        for (int board = 0; board < 10; board++) {
            int[] count = new int[game.userSelectedCountries.size()];
            for (int country : game.puzzleState)
                count[country]++;
            int pairs = 0;
            for (int n : count) {
                assertTrue("a country on " + n + " cells", n == 0 || n == 2);
                pairs += n / 2;
            }
            // Hard has 36 cells, so every deal must hold 18 pairs.
            assertEquals(18, pairs);
            game.playAgain(null);
        }
    }
}
