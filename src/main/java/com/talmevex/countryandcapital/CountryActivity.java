/*
 * Runs a flag-matching memory game for one difficulty level: a grid of face-down cells hides pairs
 * of flags drawn from countries whose continent the player has selected, and each pair found shows
 * that country's name, capital, population and area. onCreate reads the level from the intent,
 * loads that level's saved settings and records, parses the country list, and builds the board
 * through userChoices, fillPuzzle and imageGrid. Each tap goes through clickIn, which flips the
 * cell and, after a one-second delay, either stores it as the first of a pair or compares it with
 * the stored one; puzzleState, tap, tour, size and moves carry the game state between taps. An
 * optional countdown started by stopWatch can end the round early. A Chronometer measures the
 * elapsed time, and that time and the move count feed the saved best time and efficiency.
 * playAgain and the continent dialog rebuild the board at the same level.
 */
package com.talmevex.countryandcapital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevex.countryandcapital.Model.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The activity holds all game state in its fields, so every callback here (taps, delayed
 * runnables, timer ticks, dialog listeners) reads and writes the same values on the main thread.
 */
public class CountryActivity extends AppCompatActivity {
    /**
     * Every country parsed from the raw data file, in file order; filled once by AddCountries and
     * only read afterwards.
     */
    ArrayList<Country> Countries = new ArrayList<Country>();
    /**
     * The subset of Countries whose continent is currently selected; puzzleState values are
     * indexes into this list, so it must not change while a board is in play.
     */
    ArrayList<Country> userSelectedCountries = new ArrayList<Country>();
    ImageView flag, drapeau;
    TextView paysReponse, capitaleReponse, superficieReponse, populationReponse, chronoText, efficacite, deplacement, efficaciteText, deplacementText, efficencyM, efficaciteM, bestTime, timeM;
    ScrollView reponseLayout;
    /**
     * size is the number of pairs still hidden (8, 12 or 18 at the start), tap is the grid index
     * of the first cell of the current pair, and rCountry is the country index being placed,
     * shared between fillPuzzle and imageGrid.
     */
    int size, tap, rCountry;
    /**
     * Counts pairs attempted, not single taps: it only grows on the first tap of each pair, and
     * its value of zero marks the first tap of a round.
     */
    int moves = 0;
    /**
     * One entry per grid cell, holding an index into userSelectedCountries, or -1 once that cell's
     * pair has been found; its length is twice the pair count (16, 24 or 36).
     */
    int[] puzzleState;
    int actualEfficacite, bestEfficacite;
    long bestTimer, actualTimer;
    /**
     * Countdown length in milliseconds. The extra 100 ms keeps the first tick at the full number
     * of seconds: 60100 / 1000 gives 60, whereas a remaining time just under 60000 would show 59.
     */
    long defaultChrono = 60100,chronoTick;
    String niveau;
    GridLayout gridLayout;
    /**
     * True when the next accepted tap is the first of a pair, false when it is the second.
     */
    boolean tour = true;
    /**
     * True while the countdown timer is running; it is used to avoid starting a second timer on
     * later taps.
     */
    boolean counting = false;
    /**
     * When false, clickIn ignores taps. It is cleared when the round is won or the countdown ends,
     * and also when too few countries match the selected continents.
     */
    boolean gameActive = true;
    CheckBox disableChrono, disableSound;
    ImageButton param, more;
    RelativeLayout rejouer;
    CountDownTimer countDownTimer;
    EditText setChrono;
    Chronometer myChronometer;
    NumberFormat formatter = new DecimalFormat("00");
    MediaPlayers mp;
    /**
     * True means the countdown is disabled: it mirrors the "disable chrono" checkbox and the saved
     * chrono, chrono1 or chrono2 setting.
     */
    boolean chrono;

    //All dialog variables
    String[] listItems;
    /**
     * Tick state for the continent dialog, one entry per continent in listItems. The dialog
     * updates it in place, so ticks persist between openings.
     */
    boolean[] checkedItems;
    /**
     * Selected continent indexes, matched against each Country's continent number; the order in
     * which items were ticked is the order shown in the confirmation toast.
     */
    ArrayList<Integer> mUserItems = new ArrayList<>();
    /**
     * Country indexes already placed on the board, used to stop the same country from being dealt
     * twice.
     */
    ArrayList<Integer> checkDup = new ArrayList<Integer>();

    /**
     * Starting from the largest long means the first finished round always beats it, unless a
     * saved best time replaces it in onCreate.
     */
    public CountryActivity() {
        bestTimer = Long.MAX_VALUE;
    }

    //Main Game Algorithm
    public void clickIn(View v) {
        if (gameActive) {
            flag = (ImageView) v;
            // Each cell's tag is its position in the grid, so it indexes both puzzleState and
            // gridLayout's children.
            final int tappedView = Integer.parseInt(flag.getTag().toString());
            mp.playMusic(2);

            // The elapsed-time chronometer restarts from now on the first tap of a round, so the
            // time reported at the end runs from the first tap, not from when the board was built.
            if (moves == 0) {
                myChronometer.setBase(SystemClock.elapsedRealtime());
                myChronometer.start();
            }

            // The first tap of a round starts the countdown when it is enabled. After that,
            // counting blocks this call, so later taps don't restart or cancel it.
            if (!chrono && !counting)
                stopWatch(v);

            // size is 0 once every pair is found, so taps are ignored then.
            if(size != 0 && puzzleState[tappedView] != -1) {
                // The cell is flipped only while pairs remain and it is not already solved, so
                // cleared cells and finished boards ignore taps.
                final Country c = userSelectedCountries.get(puzzleState[tappedView]);
                reponseLayout.setVisibility(View.INVISIBLE);

                Log.d("clickIn Size ", String.valueOf(userSelectedCountries.size()));
                Log.d("clickIn puzzle ", String.valueOf(puzzleState[tappedView]));

                // Looks up the flag image by the resource name stored on the country.
                // getIdentifier returns 0 when no drawable has that name.
                final int resID = getResources().getIdentifier(c.getFlag(), "drawable", getPackageName());
                imageFlip(flag, resID, 90);

                // The pair is judged one second later, so both flags stay visible long enough to
                // be seen before a mismatch turns them back.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // First tap of a pair: remember its cell and count one move. No comparison
                        // happens until the second tap.
                        if (tour) {
                            tap = tappedView;
                            tour = !tour;
                            moves++;
                        } else {
                            // A match needs the same country index in both cells and two different
                            // cells, so tapping the same cell twice counts as a miss and flips it
                            // back.
                            if ((puzzleState[tappedView] == puzzleState[tap]) && tappedView != tap) {
                                mp.playMusic(3);
                                reponseLayout.setVisibility(View.VISIBLE);
                                paysReponse.setText(c.getName());
                                capitaleReponse.setText(c.getCapital());
                                populationReponse.setText(c.getPopulation());
                                superficieReponse.setText(c.getSuperficie() + " km²");

                                drapeau.setImageResource(resID);

                                ((ImageView) gridLayout.getChildAt(tap)).setImageResource(0);
                                ((ImageView) gridLayout.getChildAt(tappedView)).setImageResource(0);
                                gridLayout.getChildAt(tap).animate().rotation(0.0F).setDuration(300L);
                                gridLayout.getChildAt(tappedView).animate().rotation(0.0F).setDuration(300L);

                                // Marking both cells -1 makes later taps on them fail the check
                                // before the flip, and decrementing size moves the game towards
                                // the end-of-round check below.
                                puzzleState[tap] = -1;
                                puzzleState[tappedView] = -1;
                                size--;
                            } else {
                                //What is the best way instead of nested if or a switch case ?
                                imageFlip((ImageView) gridLayout.getChildAt(tap), niveau.equals("easy") ? R.drawable.star : niveau.equals("medium") ? R.drawable.star2 : R.drawable.star3, -90);
                                imageFlip((ImageView) gridLayout.getChildAt(tappedView), niveau.equals("easy") ? R.drawable.star : niveau.equals("medium") ? R.drawable.star2 : R.drawable.star3, -90);
                            }

                            // Either way, the next tap starts a new pair.
                            tour = !tour;
                        }

                        // The round is won when no pairs remain. This stops both timers, then
                        // shows the time, the moves and the efficiency.
                        if (size == 0) {
                            rejouer.setVisibility(View.VISIBLE);
                            counting = false;
                            gameActive = false;

                            if (countDownTimer != null)
                                countDownTimer.cancel();

                            myChronometer.stop();

                            // Elapsed whole seconds since the first tap. For example, 125 s is
                            // formatted as 02:05, because the "00" pattern pads minutes and
                            // seconds to two digits.
                            actualTimer = (SystemClock.elapsedRealtime() - myChronometer.getBase()) / 1000;
                            String asText = formatter.format(actualTimer / 60) + ":" + formatter.format(actualTimer % 60);
                            chronoText.setText(asText);

                            // A lower time becomes the new best and is saved under temps, temps1
                            // or temps2 as a string of seconds.
                            if (bestTimer > actualTimer) {
                                bestTimer = actualTimer;
                                MainActivity.setDefaults(niveau.equals("easy") ? "temps" : niveau.equals("medium") ? "temps1" : "temps2", String.valueOf(actualTimer), getApplicationContext());
                                bestTime.setText(asText);
                            }

                            int chosedEff = (niveau.equals("easy") ? 10 : niveau.equals("medium") ? 14 : 20);

                            // Efficiency is the level constant divided by moves, as a percentage
                            // truncated to an int: on easy (10), 20 moves give 50, and 8 moves
                            // give 125. Only a higher value replaces the saved best.
                            actualEfficacite = (int) (((double) chosedEff / moves) * 100);

                            if (actualEfficacite > bestEfficacite) {
                                bestEfficacite = actualEfficacite;
                                MainActivity.setDefaults(niveau.equals("easy") ? "efficacite" : niveau.equals("medium") ? "efficacite1" : "efficacite2", String.valueOf(actualEfficacite), getApplicationContext());
                                efficencyM.setText(String.valueOf(actualEfficacite) + "%");
                            }
                            efficacite.setText(String.valueOf(actualEfficacite) + "%");
                            deplacement.setText(String.valueOf(moves) + " " + getResources().getString(R.string.deplacements));
                        }
                    }
                }, 1000);
            }
        }
    }

    //Restart the game (difficulty didn't change)
    public void playAgain(View v) {
        moves = 0;
        // Restores the pair count for the level; it must be set before userChoices, which compares
        // it with the number of available countries.
        size = niveau.equals("easy") ? 8 : niveau.equals("medium") ? 12 : 18;
        tour = true;
        gameActive = true;

        rejouer.setVisibility(View.INVISIBLE);

        // Rebuilds the country list and deals a fresh board; this may set gameActive back to false
        // if too few countries match.
        userChoices();

        ((TextView) findViewById(R.id.textView)).setText("");
        ((ImageButton) findViewById(R.id.imageButton1)).setBackgroundResource(R.drawable.stopwatch);

        // Restores the result labels, which the countdown's onFinish switches to the time-out
        // wording.
        deplacementText.setText(getResources().getString(R.string.resolu_en));
        efficaciteText.setText(getResources().getString(R.string.efficacite));
    }

    //Countdown chronometer (starts or cancels it)
    public void stopWatch(View v) {
        // Does nothing while the countdown is disabled in settings.
        if (!chrono) {
            ((ImageButton) findViewById(R.id.imageButton1)).setBackgroundResource(R.drawable.cercle);
            // chronoTick takes the current length, but the timer below reads defaultChrono
            // directly.
            chronoTick = defaultChrono;


            final TextView mTextField = (TextView) findViewById(R.id.textView);
            mTextField.setVisibility(View.VISIBLE);

            // Hooks the button inside the results panel to playAgain, so the replay action is
            // wired only once a countdown has been started or stopped here.
            Button b = (Button) findViewById(R.id.button);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playAgain(v);
                }
            });

            // Calling this while the timer runs stops it. Otherwise a new timer is created with
            // the current defaultChrono, so a length changed in settings applies to the next
            // countdown only.
            if (counting) {
                countDownTimer.cancel();
                counting = false;
            } else {
                countDownTimer = new CountDownTimer(defaultChrono, 1000) {
                    // Each second this shows the whole seconds left and, in the efficacite view,
                    // how many pairs have been found so far: for example, on medium with size 9,
                    // it shows 12 - 9 = 3.
                    public void onTick(long millisUntilFinished) {
                        mTextField.setText("" + millisUntilFinished / 1000);
                        efficacite.setText(String.valueOf((niveau.equals("easy") ? 8 : niveau.equals("medium") ? 12 : 18) - size));
                    }

                    // Time ran out: taps are blocked and the elapsed time and move count are
                    // shown, with labels switched to the time-out wording. No best time or
                    // efficiency is saved in this case.
                    public void onFinish() {
                        mTextField.setText("0");

                        gameActive = false;
                        counting = false;
                        myChronometer.stop();
                        actualTimer = (SystemClock.elapsedRealtime() - myChronometer.getBase()) / 1000;
                        String asText = formatter.format(actualTimer / 60) + ":" + formatter.format(actualTimer % 60);
                        chronoText.setText(asText);
                        deplacementText.setText(getResources().getString(R.string.coups));
                        efficaciteText.setText(getResources().getString(R.string.drapeaux));
                        rejouer.setVisibility(View.VISIBLE);
                        deplacement.setText(String.valueOf(moves) + " " + getResources().getString(R.string.deplacements));
                    }
                };
                countDownTimer.start();
                counting = true;
            }
        }
    }

    //Flip animation
    private void imageFlip(final ImageView image, final int drawable, final float rotation){
        // Turns the view edge-on to the given angle, swaps the image while it is edge-on, then
        // starts from the opposite angle and turns back to flat. The new picture therefore appears
        // only once the old face is hidden, and each half takes 300 ms.
        image.animate().withLayer().rotationY(rotation).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
                image.setImageResource(drawable);
                image.setRotationY(-rotation);
                image.animate().withLayer().rotationY(0.0F).setDuration(300L).start();
            }
        }).start();
    }

    //Create a new puzzle after new user selection
    private void userChoices() {
        // Both lists are rebuilt from scratch, so nothing from the previous board carries over.
        checkDup.clear();
        userSelectedCountries.clear();

        // When no continent is selected the list stays empty, and the size check below then blocks
        // the game.
        if (mUserItems.size() > 0) {
            for (int i = 0; i < Countries.size(); i++)
                if (mUserItems.contains(Countries.get(i).getContinent()))
                    userSelectedCountries.add(Countries.get(i));
        }

        // Zero marks a free cell for imageGrid, so the board must be cleared before dealing.
        Arrays.fill(puzzleState, 0);

        // The puzzle is filled only when there are at least as many countries as pairs; otherwise
        // the board stays unfilled and taps are blocked.
        if(userSelectedCountries.size() >= size)
            fillPuzzle();
        else {
            gameActive = false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_capacite), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level string selects the pair count, the grid layout, and the suffix of the saved
        // keys: none for easy, 1 for medium, 2 for hard.
        niveau = getIntent().getStringExtra("level");

        String ch;
        if (niveau.equals("easy")) {

            ch = MainActivity.getDefaults("chrono",getApplicationContext());
            // A missing setting is written as "0", so the countdown is enabled by default. Only
            // "1" disables it.
            if (ch == null || ch.equals("0")) {
                MainActivity.setDefaults("chrono", "0", getApplicationContext());
                this.chrono = false;
            } else if(ch.equals("1")){
                this.chrono = true;
            }

            size = 8;
            // Two cells per pair: 8 pairs need 16 cells.
            puzzleState = new int[16];
            setContentView(R.layout.activity_country);
            efficencyM = (TextView)findViewById(R.id.efficencyM);
            efficaciteM = (TextView)findViewById(R.id.efficaciteM);
            timeM = (TextView)findViewById(R.id.timeM);
            bestTime = (TextView)findViewById(R.id.bestTime);

            // A missing best efficiency is saved as "0". A present one becomes the record to beat
            // and is shown as a percentage.
            String ef = MainActivity.getDefaults("efficacite",getApplicationContext());
            if(ef == null)
                MainActivity.setDefaults("efficacite","0",getApplicationContext());
            else{
                bestEfficacite = Integer.parseInt(ef);
                efficencyM.setText(ef + "%");
            }

            // A saved best time in seconds replaces the Long.MAX_VALUE start value and is shown as
            // mm:ss.
            String tps = MainActivity.getDefaults("temps",getApplicationContext());
            if(tps != null){
                bestTimer = Integer.parseInt(tps);
                bestTime.setText(formatter.format(bestTimer / 60) + ":" + formatter.format(bestTimer % 60));
            }
        }

        if (niveau.equals("medium")) {
            ch = MainActivity.getDefaults("chrono1",getApplicationContext());
            if (ch == null || ch.equals("0")) {
                MainActivity.setDefaults("chrono1", "0", getApplicationContext());
                this.chrono = false;
            } else if(ch.equals("1")){
                this.chrono = true;
            }

            size = 12;
            puzzleState = new int[24];
            setContentView(R.layout.activity_medium);
            efficencyM = (TextView)findViewById(R.id.efficencyM);
            efficaciteM = (TextView)findViewById(R.id.efficaciteM);
            timeM = (TextView)findViewById(R.id.timeM);
            bestTime = (TextView)findViewById(R.id.bestTime);

            String ef = MainActivity.getDefaults("efficacite1",getApplicationContext());
            if(ef == null)
                MainActivity.setDefaults("efficacite1","0",getApplicationContext());
            else {
                bestEfficacite = Integer.parseInt(ef);
                efficencyM.setText(ef + "%");
            }

            String tps = MainActivity.getDefaults("temps1",getApplicationContext());
            if(tps != null) {
                bestTimer = Integer.parseInt(tps);
                bestTime.setText(formatter.format(bestTimer / 60) + ":" + formatter.format(bestTimer % 60));
            }
        }

        if (niveau.equals("hard")) {
            ch = MainActivity.getDefaults("chrono2",getApplicationContext());
            if (ch == null || ch.equals("0")) {
                MainActivity.setDefaults("chrono2", "0", getApplicationContext());
                this.chrono = false;
            } else if(ch.equals("1")){
                this.chrono = true;
            }

            size = 18;
            puzzleState = new int[36];
            setContentView(R.layout.activity_hard);
            efficencyM = (TextView)findViewById(R.id.efficencyM);
            efficaciteM = (TextView)findViewById(R.id.efficaciteM);
            timeM = (TextView)findViewById(R.id.timeM);
            bestTime = (TextView)findViewById(R.id.bestTime);

            String ef = MainActivity.getDefaults("efficacite2",getApplicationContext());
            if(ef == null)
                MainActivity.setDefaults("efficacite2","0",getApplicationContext());
            else {
                bestEfficacite = Integer.parseInt(ef);
                efficencyM.setText(ef + "%");
            }

            String tps = MainActivity.getDefaults("temps2",getApplicationContext());
            if(tps != null) {
                bestTimer = Integer.parseInt(tps);
                bestTime.setText(formatter.format(bestTimer / 60) + ":" + formatter.format(bestTimer % 60));
            }
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        mp = new MediaPlayers(this);

        myChronometer = (Chronometer)findViewById(R.id.chronometer);

        // All continents start selected. The six indexes added below must match the positions in
        // continents_array and the continent numbers in the data file.
        listItems = getResources().getStringArray(R.array.continents_array);
        checkedItems = new boolean[listItems.length];
        Arrays.fill(checkedItems, true);
        mUserItems.add(0);
        mUserItems.add(1);
        mUserItems.add(2);
        mUserItems.add(3);
        mUserItems.add(4);
        mUserItems.add(5);

        chronoText = (TextView) findViewById(R.id.chronoText);
        drapeau = (ImageView) findViewById(R.id.drapeau);
        efficaciteText = (TextView) findViewById(R.id.efficaciteText);
        deplacementText = (TextView) findViewById(R.id.movesText);

        reponseLayout = (ScrollView) findViewById(R.id.scrollView);
        paysReponse = (TextView) findViewById(R.id.paysReponse);
        capitaleReponse = (TextView) findViewById(R.id.capitaleReponse);
        superficieReponse = (TextView) findViewById(R.id.superficieReponse);
        populationReponse = (TextView) findViewById(R.id.populationReponse);
        rejouer = (RelativeLayout) findViewById(R.id.rejouer);
        efficacite = (TextView) findViewById(R.id.efficacite);
        deplacement = (TextView) findViewById(R.id.moves);

        more = (ImageButton)findViewById(R.id.imageButton);
        param = (ImageButton)findViewById(R.id.imageButton2);


        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(CountryActivity.this);

                mBuilder.setTitle(R.string.dialog_title);
                // Ticking a box adds its index, and unticking removes that Integer by value rather
                // than by position. Choices made before Dismiss also stay in mUserItems and apply
                // at the next playAgain.
                mBuilder.setMultiChoiceItems(listItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {
                        if (isChecked)
                            mUserItems.add(position);
                        else
                            mUserItems.remove((Integer) position);
                    }
                });

                mBuilder.setCancelable(false);

                mBuilder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String item = "";
                        // Builds a comma-separated list of the selected continent names for the
                        // confirmation toast, with no comma after the last name.
                        for(int i=0;i<mUserItems.size();i++){
                            item = item + listItems[mUserItems.get(i)];
                            if(i !=mUserItems.size() - 1)
                                item = item + ", ";
                        }
                        Toast.makeText(getApplicationContext(), item, Toast.LENGTH_LONG).show();

                        // A running countdown is stopped and counting is cleared before replaying,
                        // so the first tap of the new board can start a fresh countdown.
                        if(countDownTimer != null)
                            countDownTimer.cancel();

                        counting = false;
                        playAgain(view);

                        // playAgain has already tried to deal; this repeats the block with a
                        // message asking for more continents when too few countries are available.
                        if(userSelectedCountries.size() < size){
                            gameActive = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.more_continent), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                mBuilder.setNegativeButton(R.string.dismiss_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });


        //Settings dialog
        param.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog alertDialog = new Dialog(CountryActivity.this);
                alertDialog.setTitle(R.string.dialog_setting_title);
                alertDialog.setContentView(R.layout.settings);

                disableChrono = (CheckBox) alertDialog.findViewById(R.id.disableChrono);
                disableSound = (CheckBox) alertDialog.findViewById(R.id.disableSound);

                TextView text = (TextView) alertDialog.findViewById(R.id.text);
                text.setText(getResources().getString(R.string.define_second));
                text.setTextSize(18);
                setChrono = (EditText) alertDialog.findViewById(R.id.setChrono);
                // The field shows the current countdown length in whole seconds: 60100 ms displays
                // as 60.
                setChrono.setText(String.valueOf(defaultChrono/1000));

                disableChrono.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box makes the field read-only by removing its key listener.
                        // Unchecking restores editing by borrowing the key listener of a freshly
                        // created EditText.
                        if(isChecked) {
                            setChrono.setFocusable(false);
                            setChrono.setEnabled(false);
                            setChrono.setCursorVisible(false);
                            setChrono.setKeyListener(null);
                            chrono = true;
                            // A running countdown stops too; the timer button can't cancel it now.
                            if (countDownTimer != null)
                                countDownTimer.cancel();
                            counting = false;

                            // The choice is saved per level under chrono, chrono1 or chrono2, the
                            // same keys onCreate reads.
                            MainActivity.setDefaults(niveau.equals("easy") ? "chrono" : niveau.equals("medium") ? "chrono1" : "chrono2", "1", getApplicationContext());
                        } else {
                            setChrono.setFocusable(true);
                            setChrono.setEnabled(true);
                            setChrono.setCursorVisible(true);
                            setChrono.setKeyListener(new EditText(getApplicationContext()).getKeyListener());

                            MainActivity.setDefaults(niveau.equals("easy") ? "chrono" : niveau.equals("medium") ? "chrono1" : "chrono2", "0", getApplicationContext());

                            chrono = false;
                        }
                    }
                });

                // The listener is attached before the box's state is set from the current setting,
                // so if that changes its state, the listener runs and saves the value again.
                disableChrono.setChecked(chrono);

                // One setting for the whole game, read by MediaPlayers.playMusic.
                disableSound.setChecked("1".equals(MainActivity.getDefaults("sound", getApplicationContext())));
                disableSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MainActivity.setDefaults("sound", isChecked ? "1" : "0", getApplicationContext());
                    }
                });

                Button dialogButton = (Button) alertDialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed seconds are only read while the countdown is enabled. Empty
                        // input or more than three characters keeps the dialog open with a
                        // message.
                        if (!chrono) {
                            String seconde = setChrono.getText().toString();
                            if (TextUtils.isEmpty(seconde) || seconde.length() > 3) {
                                Toast.makeText(getApplicationContext(), getString(R.string.correct_second), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Converts seconds to milliseconds plus the 100 ms margin: "45"
                            // becomes 45100.
                            defaultChrono = Long.valueOf(seconde) * 1000 + 100;
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        AddCountries();
        userChoices();
    }

    /**
     * Places the country in rCountry into two free cells chosen at random, drawing again until a
     * draw lands on a zero cell. It requires at least two free cells, which fillPuzzle keeps by
     * dealing exactly length / 2 pairs.
     */
    public void imageGrid(){
        Random rand = new Random();
        // Recorded before placing, so fillPuzzle skips this index on later pairs.
        checkDup.add(rCountry);
        for (int j = 0; j < 2; j++) {
            int a = rand.nextInt(puzzleState.length);
            if (puzzleState[a] == 0)
                puzzleState[a] = rCountry;
            else {
                for (a = rand.nextInt(puzzleState.length); puzzleState[a] != 0; a = rand.nextInt(puzzleState.length));
                puzzleState[a] = rCountry;
            }
        }
    }

    public void fillPuzzle() {
        int S = userSelectedCountries.size();
        // Deals one country per pair, length / 2 of them. userChoices only calls this when the
        // list holds at least that many countries, so the draws below can always find an unused
        // index.
        for (int i = 0; i < puzzleState.length / 2; i++) {
            Random rand = new Random();
            rCountry = rand.nextInt(S);

            // An index already dealt is redrawn until it is new, so no country appears on more
            // than two cells.
            if(checkDup.contains(rCountry)) {
                rCountry = rand.nextInt(S);
                while(checkDup.contains(rCountry))
                    rCountry = rand.nextInt(S);
                imageGrid();
            }else
                imageGrid();
        }

        // Every cell is reset to the face-down image for the level, so a replayed board shows no
        // flags from the previous round.
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        for(int i=0; i < gridLayout.getChildCount(); i++){
            if(niveau.equals("easy"))
                ((ImageView)gridLayout.getChildAt(i)).setImageResource((R.drawable.star));
            if(niveau.equals("medium"))
                ((ImageView)gridLayout.getChildAt(i)).setImageResource((R.drawable.star2));
            if(niveau.equals("hard"))
                ((ImageView)gridLayout.getChildAt(i)).setImageResource((R.drawable.star3));
        }

        ((ImageButton) findViewById(R.id.imageButton1)).setBackgroundResource(R.drawable.stopwatch);
    }

    /**
     * Reads the raw data file line by line into Countries. Each line holds six fields separated by
     * double quotes, in this order: name, capital, flag drawable name, population, area, continent
     * number.
     */
    public void AddCountries(){
        InputStream is = getResources().openRawResource(R.raw.data);

        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            if(is != null) {
                String str;
                while ((str = reader.readLine()) != null) {
                    // A line with fewer than six fields, or a continent that is not an integer,
                    // throws an unchecked exception here that the IOException handler does not
                    // catch.
                    String res[] = str.split("\"");

                    String name = res[0];
                    String capital = res[1];
                    String flag = res[2];
                    String population = res[3];
                    String superficie = res[4];
                    String continent = res[5];

                    Countries.add(new Country(name, capital, flag, population, superficie, Integer.valueOf(continent)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, and any error while closing is ignored.
            try {
                is.close();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its callbacks don't run against a destroyed activity, then
        // releases the grid images.
        if (countDownTimer != null)
            countDownTimer.cancel();

        if(gridLayout != null){
            for(int i=0; i < gridLayout.getChildCount(); i++)
                ((ImageView)gridLayout.getChildAt(i)).setImageResource(0);

            gridLayout = null;
        }

        this.finish();
    }
}
