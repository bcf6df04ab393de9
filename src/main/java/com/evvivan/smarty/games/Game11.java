/*
 * Runs a five-round ordering test. Each round shows nine distinct numbers from 1 to 15 on buttons
 * with a direction text, and the player must tap them in ascending or descending order. The
 * numbers list holds the remaining expected sequence. Each correct tap removes its head and hides
 * the button, and emptying the list ends the round with its elapsed time. A wrong tap ends the
 * game at once with zeroed times and EVT X, while five finished rounds send all times to
 * EndRoundsActivity.
 */
package com.evvivan.smarty.games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Game11 extends GameActivity {


    /**
     * Indexed 0 to 8 in the order of the layout ids c1 to c9.
     */
    private final TextView[] numberViews = new TextView[9];
    private Vibrator vibrator;
    String sortOrder = "A"; TextView directionText;
    /**
     * The expected tap sequence, sorted by generateNumbers; it shrinks as the player taps
     * correctly.
     */
    List<Integer> numbers = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.game11);
        AppUtils.requestConsent(this, findViewById(R.id.publiGame));

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        bindViews();
        this.numberViews[0] = findViewById(R.id.c1);
        this.numberViews[1] = findViewById(R.id.c2);
        this.numberViews[2] = findViewById(R.id.c3);
        this.numberViews[3] = findViewById(R.id.c4);
        this.numberViews[4] = findViewById(R.id.c5);
        this.numberViews[5] = findViewById(R.id.c6);
        this.numberViews[6] = findViewById(R.id.c7);
        this.numberViews[7] = findViewById(R.id.c8);
        this.numberViews[8] = findViewById(R.id.c9);
        this.directionText = findViewById(R.id.sentido);

        for(int i = 0; i < 9; i++) {
            numberViews[i].setText("");
            numberViews[i].setVisibility(View.INVISIBLE);
            numberViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView number = (TextView) v;
                    // The check compares text, so the head of numbers is turned into a string
                    // before it is matched against the button's label.
                    String score = "" + numbers.get(0);
                    if (!(number.getText().toString().equals(score))){
                        // wrong number
                        finishRound(-1L);
                    } else {
                        numbers.remove(0);
                        // Hiding the tapped button stops the same number from being tapped twice.
                        v.setVisibility(View.INVISIBLE);
                        vibrator.vibrate(40);
                        // The round ends only after the ninth correct tap empties the list.
                        if (numbers.size() == 0) {
                            finishRound(new Date().getTime()-roundStart);
                        }
                    }
                }
            });
        }
        this.directionText.setVisibility(View.INVISIBLE);
        round = 1;
        startRound();
    }

    @SuppressLint("SetTextI18n")
    private void startRound() {
        roundView.setText("" + round);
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
                showRound();
            }
        });

    }

    private void showRound() {
        // A fresh list is needed because generateNumbers appends to numbers.
        numbers = new ArrayList<>();
        // Values from 5 upward choose ascending order with R.string.mema; lower values choose
        // descending order with R.string.mame.
        int i = AppUtils.randomInt(0,9);
        if (i >= 5) {
            directionText.setText("" + getResources().getText(R.string.mema));
            sortOrder = "A";
        } else {
            directionText.setText("" + getResources().getText(R.string.mame));
            sortOrder = "D";
        }
        directionText.setVisibility(View.VISIBLE);

        // Must follow the sortOrder choice, because generateNumbers sorts by it.
        this.generateNumbers();
        for(int j = 0; j < 9; j++) {
            numberViews[j].setVisibility(View.VISIBLE);
        }
        roundStart = new Date().getTime();
    }

    private void finishRound(long time) {
        directionText.setVisibility(View.GONE);
        for(int i = 0; i < 9; i++) {
            numberViews[i].setVisibility(View.INVISIBLE);
        }
        // There is no 100 ms floor here: any time other than -1 from a completed round is recorded
        // and shown.
        if (time==-1L) {
            Intent myIntent = new Intent(this, EndRoundsActivity.class);
            myIntent.putExtra("TIPO", 11);
            long [] noTimes = {0,0,0,0,0};
            myIntent.putExtra("TIME", noTimes );
            myIntent.putExtra("EVT", "X");
            startActivity(myIntent);
            finish();
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(AppUtils.formatSeconds(time / 1000.0));
            times[round - 1] = time;
            // Example: finishing round 2 in 4300 ms stores 4300 in times[1] and starts round 3.
            if (round < 5) {
                round++;
                startRound();
            } else {
                Intent myIntent = new Intent(this, EndRoundsActivity.class);
                myIntent.putExtra("TIPO", 11);
                myIntent.putExtra("TIME", times);
                startActivity(myIntent);
                finish();
            }
        }
    }

    /**
     * Draws nine distinct values from 1 to 15 by removing each pick from a pool. It labels the
     * buttons in draw order and only then sorts numbers, so the labels stay shuffled while the
     * list holds the tap order. Example: in ascending mode, draws of 7, 2, 13 and so on show 7
     * first, but the game expects 2 first.
     */
    private void generateNumbers() {
        List<Integer> ntomar = new ArrayList<>();
        for(int i = 1; i <= 15; i++) {
            ntomar.add(i);
        }
        for(int i = 1; i <= 9; i++) {
            int n = AppUtils.randomInt(0, ntomar.size()-1);
            numbers.add(ntomar.get(n));
            ntomar.remove(n);
        }
        for(int i = 0; i < 9; i++) {
            numberViews[i].setText("" + numbers.get(i));
        }
        if (this.sortOrder.equals("A")) {
            Collections.sort(numbers);
        } else {
            Collections.sort(numbers, Collections.reverseOrder());
        }
    }


}
