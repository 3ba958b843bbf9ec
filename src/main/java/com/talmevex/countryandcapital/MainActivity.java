/*
 * Serves as the start screen and as the app's settings store. Each level button calls chooseLevel,
 * which opens CountryActivity with the button's tag as the "level" extra. The two static helpers
 * read and write strings in the default shared preferences. Other classes use them to keep sound,
 * countdown and best-score values between runs.
 */
package com.talmevex.countryandcapital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //Starts the game at the level named by the tapped button's tag ("easy", "medium" or "hard")
    public void chooseLevel(View v) {
        Intent intent = new Intent(this, CountryActivity.class);
        intent.putExtra("level", v.getTag().toString());
        startActivity(intent);
    }

    //The stored value of key, or null when it was never set
    public static String getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setDefaults(String key, String value, Context context) {
        // apply writes to disk in the background, but the new value is already visible to the next
        // getDefaults call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
