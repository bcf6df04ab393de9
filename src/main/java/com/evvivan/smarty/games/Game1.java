/*
 * Runs a five-round reaction test. Each round fades out a ready image, waits a random delay, shows
 * a target, and measures the time from its appearance to a screen tap. Valid times are stored per
 * round and passed to EndRoundsActivity after round five. A tap before the target appears, or
 * within 100 ms of it, ends the game at once with zeroed times. roundState is set by startRound,
 * the animation listener and showTarget, and it decides how the touch listener treats a tap.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.Date;

public class Game1 extends GameActivity {



    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.game1);
        AppUtils.requestConsent(this, findViewById(R.id.publiGame));
        bindViews();
        this.targetImage = findViewById(R.id.imgtarget);

        findViewById(R.id.pantalla).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // roundState 1 means the ready animation is running and taps are ignored. 0
                    // means the target is still pending, so a tap is too early. 2 means the target
                    // is showing and the tap is timed.
                    switch (roundState) {
                        case 0: {
                            finishRound(0L);
                            break;
                        }
                        case 2: {
                            finishRound(new Date().getTime()-roundStart);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return true;
            }
        });

        round = 1;
        startRound();
    }


    private void startRound() {
        // Blocks taps until the ready animation ends. The fade waits 1000 ms and then lasts 1000
        // ms, so the target appears no sooner than about two seconds plus the randomInt(1000,3000)
        // millisecond delay after the round begins.
        roundState = 1;
        roundView.setText("" + round);
        targetImage.setVisibility(View.INVISIBLE);
        readyImage.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setStartOffset(1000);
        animation.setDuration(1000);
        readyImage.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyImage.setVisibility(View.INVISIBLE);
                roundState = 0;
                // Kept in a field so that an early tap can cancel the scheduled showTarget call
                // through removeCallbacks.
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        showTarget();
                    }
                };
                handler.postDelayed(pendingTask, AppUtils.randomInt(1000,3000));
            }
        });
    }

    private void showTarget() {
        targetImage.setVisibility(View.VISIBLE);
        roundState = 2;
        // The tap handler subtracts this timestamp from the current time to get the reaction time
        // in milliseconds.
        roundStart = new Date().getTime();
    }

    private void finishRound(long time) {
        // Set first so that further taps are ignored while the next round's animation starts or
        // the result screen opens.
        roundState = 1;
        // Example: a 250 ms tap in round 3 shows formatSeconds(0.25) and stores 250 in times[2].
        // An early tap passes 0, and like an 80 ms tap it goes to the failure branch.
        if (time>100) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(AppUtils.formatSeconds(time / 1000.0));
            times[round - 1] = time;
            if (round < 5) {
                round++;
                startRound();
            } else {
                Intent myIntent = new Intent(this, EndRoundsActivity.class);
                myIntent.putExtra("TIPO", 1);
                myIntent.putExtra("TIME", times);
                startActivity(myIntent);
                finish();
            }
        } else {
            handler.removeCallbacks(pendingTask);
            Intent myIntent = new Intent(this, EndRoundsActivity.class);
            myIntent.putExtra("TIPO", 1);
            // Failure sends five zero times with the EVT marker A instead of the partial results.
            long [] noTimes = {0,0,0,0,0};
            myIntent.putExtra("TIME", noTimes );
            if (time<=100) {
                myIntent.putExtra("EVT", "A");
            }
            startActivity(myIntent);
            finish();
        }
    }
}
