/*
 * Walks the real route from the start screen into each level. The button tagged with a level must
 * start CountryActivity with that level. The board it opens must have that level's cell count,
 * with every cell showing the level's card back.
 */
package com.talmevex.countryandcapital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void eachLevelButtonOpensItsBoardFaceDown() {
        String[] levels = {"easy", "medium", "hard"};
        // 16, 24 and 36 cells hold 8, 12 and 18 pairs, and each level has its own card back.
        int[] cells = {16, 24, 36};
        int[] backs = {R.drawable.star, R.drawable.star2, R.drawable.star3};
        for (int i = 0; i < 3; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            main.getWindow().getDecorView().findViewWithTag(levels[i]).performClick();
            // The started intent is recorded rather than launched, so the test builds the game
            // activity from it.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(CountryActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(levels[i], started.getStringExtra("level"));

            CountryActivity game = Robolectric.buildActivity(CountryActivity.class, started).setup().get();
            GridLayout grid = game.findViewById(R.id.gridLayout);
            assertEquals(cells[i], grid.getChildCount());
            for (int c = 0; c < grid.getChildCount(); c++)
                assertEquals(backs[i], shadowOf(((ImageView) grid.getChildAt(c)).getDrawable()).getCreatedFromResId());
        }
    }
}
