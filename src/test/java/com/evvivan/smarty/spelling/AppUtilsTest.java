/*
 * Checks the scoring helpers: how a mode's time in milliseconds maps to points, how points fall
 * into levels, and how the saved times in the "GamePrefs" preferences average into one score.
 * Robolectric supplies a real SharedPreferences, so the average can be read from stored mode
 * strings.
 */
package com.evvivan.smarty.spelling;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void computeScoreIsLinearBetweenTheModesBestAndWorst() {
        // Mode "2" runs from 1000 points at 500 ms down to 0 at 1000 ms, so 750 ms, halfway, gives
        // 500; times past the worst stay at 0.
        assertEquals(1000, AppUtils.computeScore("2", 500.0));
        assertEquals(500, AppUtils.computeScore("2", 750.0));
        assertEquals(0, AppUtils.computeScore("2", 1000.0));
        assertEquals(0, AppUtils.computeScore("2", 1001.0));
        assertEquals(999, AppUtils.computeScore("6", 1.0));
        assertEquals(833, AppUtils.computeScore("11", 5000.0));
        // Unknown mode keys score 0.
        assertEquals(0, AppUtils.computeScore("T", 1.0));
        assertEquals(0, AppUtils.computeScore("13", 1.0));
    }

    @Test
    public void scoreLevelBands() {
        // Below 100 is level 0 and from 900 up is level 5.
        assertEquals(0, AppUtils.scoreLevel(-5));
        assertEquals(0, AppUtils.scoreLevel(99));
        assertEquals(1, AppUtils.scoreLevel(100));
        assertEquals(1, AppUtils.scoreLevel(299));
        assertEquals(2, AppUtils.scoreLevel(300));
        assertEquals(3, AppUtils.scoreLevel(650));
        assertEquals(4, AppUtils.scoreLevel(899));
        assertEquals(5, AppUtils.scoreLevel(900));
        assertEquals(5, AppUtils.scoreLevel(1000));
    }

    @Test
    public void averageScoreNeedsAllTwelveModes() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        for (int mode = 1; mode <= 11; mode++) {
            // commit() writes at once, so the read below sees the values.
            prefs.edit().putString("mode" + mode, "1.0").commit();
        }
        // With mode 12 missing, the average is 0.
        assertEquals(0.0, AppUtils.averageScore(prefs), 0);
        prefs.edit().putString("mode12", "8000.0").commit();
        // Mode 6 scores 999 at 1 ms, mode 12 scores 0 past its worst time.
        assertEquals(10999 / 12.0, AppUtils.averageScore(prefs), 1e-9);
    }
}
