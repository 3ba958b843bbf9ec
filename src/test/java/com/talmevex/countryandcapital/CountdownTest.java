/*
 * Covers the countdown that the first tap starts. At zero the board locks and the results panel
 * (rejouer) appears, with its labels switched to moves and flags found. The timer button cancels a
 * running countdown. Play again hides the panel, restores the labels and deals a fresh face-down
 * board.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import org.junit.Test;

public class CountdownTest extends GameTestBase {

    /** Finds one pair, then lets the countdown that the first tap started run out. */
    private static CountryActivity runOutAfterOnePair() {
        CountryActivity game = start("easy");
        int other = partner(game, 0);
        tap(game, 0);
        tap(game, other);
        // During play, efficacite holds the number of pairs found so far.
        assertEquals("1", text(game, R.id.efficacite));
        // defaultChrono starts at 60100 ms, so idling a full minute after the first tap brings the
        // countdown to zero.
        idle(60000);
        return game;
    }

    @Test
    public void atZeroTheBoardLocksAndShowsTheCounts() {
        CountryActivity game = runOutAfterOnePair();
        assertEquals("0", text(game, R.id.textView));
        assertEquals(View.VISIBLE, game.rejouer.getVisibility());
        assertEquals(game.getString(R.string.coups), text(game, R.id.movesText));
        assertEquals(game.getString(R.string.drapeaux), text(game, R.id.efficaciteText));
        assertEquals("1", text(game, R.id.efficacite));

        // Cell 0 and its partner are blank; if cell 1 was that partner, cell 2 is the unsolved
        // one.
        int unsolved = game.puzzleState[1] == -1 ? 2 : 1;
        tap(game, unsolved);
        // After time-up a tap leaves the card back showing.
        assertEquals(R.drawable.star, shown(game, unsolved));
    }

    @Test
    public void theTimerButtonCancelsARunningCountdown() {
        CountryActivity game = start("easy");
        View timer = game.findViewById(R.id.imageButton1);
        timer.performClick();
        idle(2000);
        // The second click cancels the countdown that the first click started, so even a minute
        // later the results panel stays hidden.
        timer.performClick();
        idle(60000);
        assertEquals(View.INVISIBLE, game.rejouer.getVisibility());
    }

    @Test
    public void playAgainDealsAFreshBoardOfTheSameLevel() {
        CountryActivity game = runOutAfterOnePair();
        // R.id.button is the results panel's play-again button.
        game.findViewById(R.id.button).performClick();

        assertEquals(View.INVISIBLE, game.rejouer.getVisibility());
        assertEquals(game.getString(R.string.resolu_en), text(game, R.id.movesText));
        assertEquals(game.getString(R.string.efficacite), text(game, R.id.efficaciteText));
        for (int i = 0; i < 16; i++) {
            assertNotEquals(-1, game.puzzleState[i]);
            assertEquals(R.drawable.star, shown(game, i));
        }
        // The fresh board accepts taps again.
        tap(game, 0);
        assertNotEquals(R.drawable.star, shown(game, 0));
    }
}
