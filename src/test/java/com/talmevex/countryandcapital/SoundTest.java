/*
 * Confirms that the settings dialog's disable-sound box stops flips from creating players. The
 * choice is kept across levels, and unchecking it brings sound back at once.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class SoundTest extends GameTestBase {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Test
    public void disableSoundSilencesTapsAndIsKept() {
        // Records every shadow player created, so the test can count the sounds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CountryActivity game = start("easy");
        ((CheckBox) openSettings(game).findViewById(R.id.disableSound)).setChecked(true);
        game.gridLayout.getChildAt(0).performClick();
        // A flip creates its player within the click, so none existing means the sound was
        // skipped.
        assertEquals(0, players.size());

        CountryActivity again = start("medium");
        CheckBox box = openSettings(again).findViewById(R.id.disableSound);
        assertTrue(box.isChecked());
        box.setChecked(false);
        again.gridLayout.getChildAt(0).performClick();
        // The one flip after unchecking created exactly one player, and it has already started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
