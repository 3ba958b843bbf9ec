/*
 * Plays a one-shot sound effect for the code passed to playMusic, unless the saved sound setting
 * turns sounds off. Any code other than 2 or 3 plays nothing, and the caller keeps no reference to
 * the player.
 */
package com.talmevex.countryandcapital;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays the game's short sounds: 2 when a card is flipped, 3 when a pair is found.
 */
public class MediaPlayers {
    Activity activity;

    public MediaPlayers(Activity activity) {
        this.activity = activity;
    }

    public void playMusic(int sound) {
        // "Disable sound" in the settings dialog stores "1" under "sound".
        if ("1".equals(MainActivity.getDefaults("sound", activity)))
            return;

        int resID;
        switch (sound) {
            case 2:
                resID = R.raw.flip;
                break;
            case 3:
                resID = R.raw.pair;
                break;
            default:
                return;
        }

        // A new player per call lets overlapping sounds play together, and releasing it from its
        // completion listener frees it without anyone else tracking it.
        MediaPlayer player = MediaPlayer.create(activity, resID);
        // Each sound gets its own player, released once it has played.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        player.start();
    }
}
