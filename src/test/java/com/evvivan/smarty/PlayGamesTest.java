/*
 * Checks the Play Games flow on the home screen. Signing in submits the stored ScoreRecord as
 * leaderboard scores and achievement unlocks. The achievements and leaderboard buttons depend on
 * being signed in, and the signed-in state lasts across restarts until the player signs out. What
 * the client submitted is read back from the SharedPreferences that getApiClient().getRecord()
 * returns.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.evvivan.smarty.games.ScoreRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Builds and fully starts a new home activity, so each call is a fresh instance, as on a
     * relaunch.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void signingInSendsTheStoredRecordAndUnlocksWhatItReaches() {
        ScoreRecord record = new ScoreRecord();
        record.setAveragePoints(650.0);
        record.setRoundsPlayed(150);
        record.setChallengeRecord(4200);
        record.setLevels(new int[]{3, 3, 5, 4, 3, 2, 2, 1, 0, 0, 0, 0});
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so both keys are stored before the activity is built.
        prefs.edit().putString("unavez2", "1").putString("data", record.encrypt()).commit();

        MainActivity home = start();
        home.findViewById(R.id.button_sign_in).performClick();

        assertEquals(View.GONE, home.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_out).getVisibility());
        SharedPreferences sent = home.getGameHelper().getApiClient().getRecord();
        // With an average of 650.0, 150 rounds and a challenge record of 4200, the three
        // leaderboards are expected to receive 65000, 16 and 4200.
        assertEquals(65000, sent.getLong("score:CgkI1J3h7oMLEAIQAQ", -1));
        assertEquals(16, sent.getLong("score:CgkI1J3h7oMLEAIQEQ", -1));
        assertEquals(4200, sent.getLong("score:CgkI1J3h7oMLEAIQEg", -1));
        String[][] unlockedFirst = {AchievementIds.firstIds, AchievementIds.secondIds, AchievementIds.thirdIds};
        // In each achievement group the first reached[group] ids must be unlocked and the rest
        // not: three in the first group, two in the second and three in the third.
        int[] reached = {3, 2, 3};
        for (int group = 0; group < 3; group++) {
            for (int i = 0; i < unlockedFirst[group].length; i++) {
                assertEquals("group " + group + " achievement " + i, i < reached[group],
                        sent.getBoolean("unlocked:" + unlockedFirst[group][i], false));
            }
        }
    }

    @Test
    public void signedOutTheAchievementsButtonExplainsWhy() {
        MainActivity home = start();
        home.findViewById(R.id.imgachievement).performClick();
        assertEquals(home.getString(R.string.sign_in_why), ShadowToast.getTextOfLatestToast());
        // While signed out, the achievements tap shows the explanation toast and starts no
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.button_sign_in).performClick();
        home.findViewById(R.id.imgleaderboard).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theSignedInPlayerStaysUntilSigningOut() {
        // A sign-in on one instance must be remembered by the next one, and so must a sign-out,
        // which leaves isSignedIn false.
        start().findViewById(R.id.button_sign_in).performClick();

        MainActivity again = start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_sign_out).getVisibility());
        again.findViewById(R.id.button_sign_out).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.button_sign_out).getVisibility());

        MainActivity later = start();
        assertEquals(View.VISIBLE, later.findViewById(R.id.button_sign_in).getVisibility());
        assertFalse(later.getGameHelper().isSignedIn());
    }
}
