/*
 * Drives the settings dialog opened by imageButton2. Its disable-countdown box is saved per level
 * and restored on the next start. Its seconds field is checked for length before it sets the next
 * countdown.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends GameTestBase {

    @Test
    public void disableCountdownIsSavedPerLevelAndRestored() {
        CountryActivity game = start("easy");
        ((CheckBox) openSettings(game).findViewById(R.id.disableChrono)).setChecked(true);
        // Checking the box writes "1" under "chrono" at once, with no OK click.
        assertEquals("1", MainActivity.getDefaults("chrono", game));
        tap(game, 0);
        // With the countdown off, the first tap leaves the timer text empty.
        assertEquals("", text(game, R.id.textView));

        assertTrue(((CheckBox) openSettings(start("easy")).findViewById(R.id.disableChrono)).isChecked());
        // Medium reads its own key, so easy's choice does not carry over.
        assertFalse(((CheckBox) openSettings(start("medium")).findViewById(R.id.disableChrono)).isChecked());
    }

    @Test
    public void theSecondsFieldRefusesBadLengthsAndSetsTheNextCountdown() {
        CountryActivity game = start("easy");
        Dialog dialog = openSettings(game);
        EditText seconds = dialog.findViewById(R.id.setChrono);
        // An empty field and a four-digit one both fail: the toast shows, the dialog stays open
        // and defaultChrono keeps 60100.
        for (String bad : new String[] {"", "1234"}) {
            seconds.setText(bad);
            dialog.findViewById(R.id.dialogButtonOK).performClick();
            assertEquals(game.getString(R.string.correct_second), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertEquals(60100, game.defaultChrono);
        }

        seconds.setText("5");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        tap(game, 0);
        idle(5000);
        // Five seconds after the first tap, the countdown has ended and the results panel shows.
        assertEquals(View.VISIBLE, game.rejouer.getVisibility());
    }
}
