/*
 * Robolectric tests of the challenge flow. The home screen's challenge button opens the board,
 * which turns on the challenge flag in SmartyApp and draws five modes into the "challenge"
 * preference. Each continue opens the title screen of the next pending mode. Each end screen's
 * menu button returns to the board, which counts results and failures. Five finished modes give
 * the score plus a 1000 bonus as the challenge record, three failures end the challenge, and back
 * inside a game asks before quitting.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evvivan.smarty.games.Game1;
import com.evvivan.smarty.games.ScoreRecord;
import com.evvivan.smarty.spelling.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    /**
     * The cast holds only while the manifest's application class is SmartyApp.
     */
    private final SmartyApp app = (SmartyApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the challenge from the home screen's challenge button. */
    private ChallengeActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.challenge).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static ChallengeActivity open(Intent intent) {
        // Checks the intent's target before building it, so a wrong hop fails here and not later.
        assertEquals(ChallengeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
    }

    /** Continues to the pending mode's title screen, answers its TIPO. */
    private static int continueToTitle(ChallengeActivity board) {
        board.findViewById(R.id.continuar).performClick();
        Intent title = shadowOf(board).getNextStartedActivity();
        assertEquals(TituloActivity.class.getName(), title.getComponent().getClassName());
        // Answers 0 if the title intent carries no TIPO.
        return title.getIntExtra("TIPO", 0);
    }

    /** The end screen of a mode, then its menu button back to the board. */
    private static ChallengeActivity endAndReturn(Intent result) {
        EndRoundsActivity end = Robolectric.buildActivity(EndRoundsActivity.class, result).setup().get();
        // A failure inside a challenge hides try again, so the only way on is back to the board.
        if (result.hasExtra("EVT")) {
            assertEquals(View.GONE, end.findViewById(R.id.tryagain).getVisibility());
        }
        end.findViewById(R.id.IrMenu).performClick();
        return open(shadowOf(end).getNextStartedActivity());
    }

    @Test
    public void fiveModesPlayedEndWithTheBonusAndTheRecord() {
        ChallengeActivity board = openFromHome();
        assertTrue(app.isChallengeMode());
        String drawn = prefs.getString("challenge", "");
        // "#X:0" followed by five "#number:-" entries, with no mode played yet.
        assertTrue(drawn, drawn.matches("#X:0(#\\d+:-){5}"));

        Set<Integer> modes = new HashSet<>();
        int total = 0;
        for (int played = 0; played < 5; played++) {
            int tipo = continueToTitle(board);
            // Before each mode is played, its title appears in the board slot of that turn. The
            // fifth slot stays empty until the last turn.
            assertEquals(board.getString(AppUtils.modeTitleRes(tipo)), text(board, new int[]{R.id.descripjuego1,
                    R.id.descripjuego2, R.id.descripjuego3, R.id.descripjuego4, R.id.descripjuego5}[played]));
            if (played < 4) {
                assertEquals("", text(board, R.id.descripjuego5));
            }
            modes.add(tipo);
            // Five rounds of 100 ms average 100.0, which is the time the expected score is
            // computed from for each mode.
            total += AppUtils.computeScore("" + tipo, 100.0);
            board = endAndReturn(new Intent().putExtra("TIPO", tipo).putExtra("TIME", new long[]{100, 100, 100, 100, 100}));
        }
        // Five distinct TIPO values show the draw has no repeats.
        assertEquals(5, modes.size());
        // Both the board's score and its record are the sum of the five mode scores plus the 1000
        // bonus.
        assertEquals("" + (total + 1000), text(board, R.id.scoretxt));
        assertEquals("" + (total + 1000), text(board, R.id.recordcha));
        assertFalse(app.isChallengeMode());
        // Finishing leaves the preference as an empty string, not removed, and turns the flag off.
        assertEquals("", prefs.getString("challenge", null));
        // The challenge record is also kept in the "data" record.
        ScoreRecord record = new ScoreRecord();
        record.decrypt(prefs.getString("data", ""));
        assertEquals(total + 1000, record.getChallengeRecord());

        board.findViewById(R.id.continuar).performClick();
        Intent home = shadowOf(board).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The home screen shows the new challenge record.
        assertEquals("" + (total + 1000), text(main, R.id.tiempom));
    }

    @Test
    public void theThirdFailureEndsTheChallenge() {
        ChallengeActivity board = openFromHome();
        // All-zero times with EVT count as a failure. Each failure hides the next heart: corazon1
        // after the first, corazon2 after the second.
        for (int failures = 1; failures <= 3; failures++) {
            int tipo = continueToTitle(board);
            board = endAndReturn(new Intent().putExtra("TIPO", tipo).putExtra("TIME", new long[5]).putExtra("EVT", "X"));
            assertEquals(View.INVISIBLE, board.findViewById(R.id.corazon1).getVisibility());
            assertEquals(failures >= 2 ? View.INVISIBLE : View.VISIBLE, board.findViewById(R.id.corazon2).getVisibility());
        }
        assertEquals("Challenge over: three failures.", text(board, R.id.titulo_previotxt));
        // The third failure clears the challenge exactly as a finished one does.
        assertEquals("", prefs.getString("challenge", null));
        assertFalse(app.isChallengeMode());
        board.findViewById(R.id.continuar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backInAChallengeGameAsksWhetherToQuit() {
        openFromHome();
        // The RECORD text matches what the title screen passes when a mode has no stored time.
        Game1 game = Robolectric.buildActivity(Game1.class, new Intent().putExtra("RECORD", "-.--- s")).setup().get();

        game.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Quit the challenge?", ((TextView) prompt.findViewById(R.id.txtpopup)).getText().toString());
        // nueva2 dismisses the prompt and keeps the game and the challenge going.
        prompt.findViewById(R.id.nueva2).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(game.isFinishing());
        assertTrue(app.isChallengeMode());

        game.onBackPressed();
        // nueva1 quits. The game finishes, the home screen opens, and the challenge state is
        // cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.nueva1).performClick();
        assertTrue(game.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("challenge", null));
        assertFalse(app.isChallengeMode());
    }
}
