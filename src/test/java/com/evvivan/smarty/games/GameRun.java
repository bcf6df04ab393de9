package com.evvivan.smarty.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvivan.smarty.EndRoundsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Drives a game activity as a player would: waits out the ready fade, then answers. */
final class GameRun<T extends GameActivity> {

    final T game;

    GameRun(Class<T> type) {
        game = Robolectric.buildActivity(type, new Intent().putExtra("RECORD", "1.234 s")).setup().get();
    }

    /** Waits out the ready image's fade (1 s still, 1 s fading). */
    GameRun<T> ready() {
        return idle(2100);
    }

    GameRun<T> idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Taps the view after more than the 100 ms that counts as a premature answer. */
    GameRun<T> tapLater(View view) {
        pause();
        view.performClick();
        return this;
    }

    /** Lets more real time pass than the 100 ms bound: the games time rounds with new Date(). */
    static void pause() {
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    GameRun<T> touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return this;
    }

    /** The end screen's intent that the game started, with its TIPO checked. */
    Intent ended(int tipo) {
        Intent end = shadowOf(game).getNextStartedActivity();
        assertNotNull("the game did not end", end);
        assertEquals(EndRoundsActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(tipo, end.getIntExtra("TIPO", 0));
        return end;
    }

    /** Asserts five round times, each above the premature bound. */
    static long[] fiveTimes(Intent end) {
        long[] times = end.getLongArrayExtra("TIME");
        assertEquals(5, times.length);
        for (long time : times) {
            if (time <= 100) {
                throw new AssertionError("round time " + time);
            }
        }
        assertEquals(null, end.getStringExtra("EVT"));
        return times;
    }

}
