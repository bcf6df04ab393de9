/*
 * Starts the home screen under Robolectric and checks its mode list, the best times it reads from
 * the "GamePrefs" preferences and the signed-out buttons. The second test decodes the ScoreRecord
 * that the activity leaves under "data" after starting with an older per-mode key in place.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.smarty.games.ScoreRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall h2000dp screen lets the RecyclerView lay out all twelve cards, because getChildCount
 * and getChildAt see only children that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    @Test
    public void homeScreenListsTheTwelveModesWithTheirBestTimes() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        // A stored "700.0" for "mode3" must show on the third card (index 2) as "0.700 s" with 857
        // points, while a mode with no key shows "-.--- s".
        prefs.edit().putString("mode3", "700.0").commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = home.findViewById(R.id.recyclerView);
        assertEquals(12, list.getChildCount());
        View caramel = list.getChildAt(2);
        assertEquals("Caramel then candy", ((TextView) caramel.findViewById(R.id.txt)).getText().toString());
        assertEquals("0.700 s", ((TextView) caramel.findViewById(R.id.tiempom)).getText().toString());
        assertEquals("857", ((TextView) caramel.findViewById(R.id.puntosm)).getText().toString());
        assertEquals("-.--- s", ((TextView) list.getChildAt(0).findViewById(R.id.tiempom)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.modeXpuntos).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.button_sign_out).getVisibility());
    }

    @Test
    public void firstStartConvertsTheLastModesRecordToo() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        // The last mode's key, "mode12", maps to index 11 of the saved levels, and a 2000.0 record
        // is expected to give level 5.
        prefs.edit().putString("mode12", "2000.0").commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        ScoreRecord saved = new ScoreRecord();
        saved.decrypt(prefs.getString("data", ""));
        assertEquals(5, saved.getLevels()[11]);
    }
}
