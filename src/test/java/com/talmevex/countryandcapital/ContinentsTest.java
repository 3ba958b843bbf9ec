/*
 * Exercises the continents dialog opened by imageButton. Dismiss closes it and leaves the board as
 * it is. OK rebuilds the board from the checked continents' countries and toasts their names. A
 * choice with too few countries for the level's pairs leaves the board unplayable until a larger
 * choice is made.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContinentsTest extends GameTestBase {

    /** Opens the continents dialog and leaves only Europe (index 4) checked. */
    private static AlertDialog keepEuropeOnly(CountryActivity game) {
        game.findViewById(R.id.imageButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Lets the dialog finish showing before its list items are clicked.
        idle(0);
        // Each click toggles an item, so Europe ends up the only one checked only because all six
        // start checked.
        for (int i : new int[] {0, 1, 2, 3, 5})
            shadowOf(dialog).clickOnItem(i);
        return dialog;
    }

    @Test
    public void okRebuildsTheBoardFromTheChosenContinentsAndDismissCloses() {
        CountryActivity game = start("easy");
        game.findViewById(R.id.imageButton).performClick();
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(first.isShowing());

        keepEuropeOnly(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(ShadowToast.showedToast("Europe"));
        // All 16 easy cells come from Europe and start face down with the easy card back.
        for (int i = 0; i < 16; i++) {
            assertEquals(4, game.userSelectedCountries.get(game.puzzleState[i]).getContinent());
            assertEquals(R.drawable.star, shown(game, i));
        }
    }

    @Test
    public void tooFewCountriesForTheLevelBlocksTheBoard() {
        CountryActivity game = start("medium");
        keepEuropeOnly(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Europe alone has fewer countries than medium's 12 pairs need, so the board is refused
        // with this toast.
        assertTrue(ShadowToast.showedToast(game.getString(R.string.more_continent)));

        tap(game, 0);
        // The tap flips nothing, and the cell keeps medium's card back.
        assertEquals(R.drawable.star2, shown(game, 0));

        // Dismiss keeps the choice, so the next play again has too few countries too.
        game = start("medium");
        keepEuropeOnly(game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(game, 0);
        // Lets the countdown started by the tap run out, so the play-again button appears and can
        // be pressed.
        idle(60000);
        game.findViewById(R.id.button).performClick();
        tap(game, 1);
        assertEquals(R.drawable.star2, shown(game, 1));
    }
}
