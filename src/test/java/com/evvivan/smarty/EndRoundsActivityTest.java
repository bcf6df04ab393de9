/*
 * Robolectric tests of the end screen of a mode. They check the times, average, points and
 * new-record note it shows, and the per-mode best and total it stores. They check the rounds and
 * levels kept in the encrypted "data" record and the level-up prompt. They also check the failure
 * messages and the share, try again and menu buttons. The finish helper is shared with the other
 * tests.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evvivan.smarty.games.ScoreRecord;
import com.evvivan.smarty.spelling.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class EndRoundsActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);

    /**
     * Package-visible so other tests can end a mode. The times are the five round times in
     * milliseconds.
     */
    static EndRoundsActivity finish(int tipo, long... times) {
        Intent intent = new Intent().putExtra("TIPO", tipo).putExtra("TIME", times);
        return Robolectric.buildActivity(EndRoundsActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedModeShowsItsResultAndStoresTheStatistics() {
        ScoreRecord nineRounds = new ScoreRecord();
        nineRounds.setRoundsPlayed(9);
        // Nine rounds already played, so this result is the tenth.
        prefs.edit().putString("data", nineRounds.encrypt()).commit();

        // The plain mean of these times is 700.6, while the screen and mode3 both expect 700. Both
        // the median and the mean of the middle three give 700.
        EndRoundsActivity end = finish(3, 500, 600, 700, 800, 903);

        assertEquals("0.500 s\n0.600 s\n0.700 s\n0.800 s\n0.903 s", text(end, R.id.times));
        assertEquals("0.700 s", text(end, R.id.mediamsg));
        assertEquals("857", text(end, R.id.puntosmsg));
        assertEquals(View.VISIBLE, end.findViewById(R.id.newpersonal).getVisibility());
        assertEquals("New personal record!", text(end, R.id.newpersonal));
        // The tenth round starts level 2, with its prompt.
        assertEquals("2", text(end, R.id.yourlevel));
        Dialog level = ShadowDialog.getLatestDialog();
        assertTrue(level.isShowing());
        assertEquals("2", ((TextView) level.findViewById(R.id.yourlevel)).getText().toString());

        // mode3 keeps the mode's best average in milliseconds. modetotal stays "?" while any of
        // the twelve modes has no time.
        assertEquals("700.0", prefs.getString("mode3", ""));
        assertEquals("?", prefs.getString("modetotal", ""));
        ScoreRecord record = new ScoreRecord();
        record.decrypt(prefs.getString("data", ""));
        assertEquals(10, record.getRoundsPlayed());
        // Index 2 is mode 3's entry in the levels array.
        assertEquals(4, record.getLevels()[2]);

        // A slower result shows no new-record note and leaves mode3 at the earlier 700.0.
        EndRoundsActivity slower = finish(3, 900, 900, 900, 900, 900);
        assertEquals(View.GONE, slower.findViewById(R.id.newpersonal).getVisibility());
        assertEquals("700.0", prefs.getString("mode3", ""));
        assertEquals("2", text(slower, R.id.yourlevel));
    }

    @Test
    public void allTwelveModesStoreTheTotalThatHomeAverages() {
        for (int tipo = 1; tipo <= 12; tipo++) {
            finish(tipo, 1000, 1000, 1000, 1000, 1000);
        }
        // Twelve modes at 1000 ms each give the total 12 × 1000 = 12000.0.
        assertEquals("12000.0", prefs.getString("modetotal", ""));
        ScoreRecord record = new ScoreRecord();
        record.decrypt(prefs.getString("data", ""));
        assertEquals(12, record.getRoundsPlayed());
        // The record's average points and AppUtils.averageScore over the same store must agree.
        assertEquals(AppUtils.averageScore(prefs), record.getAveragePoints(), 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.modeXpuntos).getVisibility());
        // Once every mode has a time, the home screen shows that average with two decimals.
        assertEquals(new DecimalFormat("0.00").format(AppUtils.averageScore(prefs)), text(home, R.id.modeXpuntos));
    }

    @Test
    public void failureShowsItsReasonAndNoResult() {
        Intent intent = new Intent().putExtra("TIPO", 9).putExtra("TIME", new long[5]).putExtra("EVT", "X")
                .putExtra("PALOK", "ABAJO").putExtra("PALNOOK", "ABJ..");
        EndRoundsActivity end = Robolectric.buildActivity(EndRoundsActivity.class, intent).setup().get();
        // A failure hides the result and shows the expected word and the typed one.
        assertEquals(View.GONE, end.findViewById(R.id.content).getVisibility());
        assertEquals("Incorrect answer\n\nCorrect: ABAJO\n\nYours: ABJ..", text(end, R.id.mensaje));
        assertEquals(View.VISIBLE, end.findViewById(R.id.botonera_fin).getVisibility());
        // Outside a challenge, try again stays available after a failure.
        assertEquals(View.VISIBLE, end.findViewById(R.id.tryagain).getVisibility());
        // A failed mode stores no time.
        assertFalse(prefs.contains("mode9"));

        Intent early = new Intent().putExtra("TIPO", 12).putExtra("TIME", new long[5]).putExtra("EVT", "A");
        EndRoundsActivity premature = Robolectric.buildActivity(EndRoundsActivity.class, early).setup().get();
        // EVT "A" gives the message for touching before the time.
        assertEquals("Too soon! You touched before the time.", text(premature, R.id.mensaje));
    }

    @Test
    public void buttonsTryAgainShareAndMenu() {
        EndRoundsActivity end = finish(7, 2000, 2000, 2000, 2000, 2000);

        end.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(end).getNextStartedActivity();
        // The share button starts a chooser that wraps the SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Five rounds of 2000 ms give 2.000 s and 800 points in the shared text.
        assertEquals("I made 2.000 s in Tile sum (800 points). Can you beat me?", share.getStringExtra(Intent.EXTRA_SUBJECT));

        end.findViewById(R.id.tryagain).performClick();
        Intent again = shadowOf(end).getNextStartedActivity();
        assertEquals(TituloActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(7, again.getIntExtra("TIPO", 0));
        // Try again opens the same mode's title screen and closes the end screen.
        assertTrue(end.isFinishing());

        // A fresh end screen is used because the first one is already finishing.
        EndRoundsActivity other = finish(7, 2000, 2000, 2000, 2000, 2000);
        other.findViewById(R.id.IrMenu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
