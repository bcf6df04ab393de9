/*
 * Follows the path from a home screen card to its title screen and on to the game. It checks the
 * mode number passed as the TIPO extra, the mode title, and the best time that is shown and handed
 * on as RECORD. The second test opens a title screen directly for an unplayed mode and presses
 * back.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.smarty.database.RecordsDatabase;
import com.evvivan.smarty.games.Game5;
import com.evvivan.smarty.spelling.Queries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TituloActivityTest {

    @Test
    public void aModeCardOpensItsTitleWhoseStartOpensTheGameWithTheBestTime() {
        Queries.saveRecord(new RecordsDatabase(RuntimeEnvironment.getApplication()), 650, 5);
        // With two records for mode 5, the title must show the lower one, 600 ms, as "0.600 s".
        Queries.saveRecord(new RecordsDatabase(RuntimeEnvironment.getApplication()), 600, 5);

        // Card index 4 is the fifth mode, so clicking it must start TituloActivity with TIPO 5.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(4).performClick();
        Intent title = shadowOf(home).getNextStartedActivity();
        assertEquals(TituloActivity.class.getName(), title.getComponent().getClassName());
        assertEquals(5, title.getIntExtra("TIPO", 0));

        TituloActivity screen = Robolectric.buildActivity(TituloActivity.class, title).setup().get();
        assertEquals("The right sum", ((TextView) screen.findViewById(R.id.titulo)).getText().toString());
        assertEquals("0.600 s", ((TextView) screen.findViewById(R.id.txtrecord)).getText().toString());
        screen.findViewById(R.id.empezar).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(Game5.class.getName(), game.getComponent().getClassName());
        assertEquals("0.600 s", game.getStringExtra("RECORD"));
        // Starting the game finishes the title screen, so it is not left behind the game.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnplayedModeHasNoBestTimeAndBackGoesHome() {
        TituloActivity screen = Robolectric.buildActivity(TituloActivity.class, new Intent().putExtra("TIPO", 12)).setup().get();
        assertEquals("Target sum", ((TextView) screen.findViewById(R.id.titulo)).getText().toString());
        assertEquals("-.--- s", ((TextView) screen.findViewById(R.id.txtrecord)).getText().toString());
        // With TIPO 12 and no saved time the record shows dashes, and back must start MainActivity
        // through an explicit intent.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
