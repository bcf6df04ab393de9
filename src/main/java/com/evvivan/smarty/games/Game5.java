/*
 * Runs a five-round arithmetic check: each round shows two sums of single-digit operands side by
 * side, one with the right total and one off by one or two, and times how quickly the player taps
 * the right one. startRound hides the panels and fades the ready image, and when the fade ends
 * showChallenge fills both panels, stores the winning side in correctOption and takes roundStart,
 * which onButtonClick and handleResult then read. A correct tap after more than 100 ms records the
 * time and starts the next round until round 5 is done. A wrong tap or an earlier one ends the
 * game at once by opening EndRoundsActivity.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.Date;

public class Game5 extends GameActivity {

    /**
     * Each operand layout holds the equation text as its first child, which showChallenge writes
     * and handleResult reads back.
     */
    private LinearLayout l1;
    private LinearLayout l2;

    /**
     * 1 if the left panel (oper1) holds the correct sum, 2 if the right one does; showChallenge
     * sets it anew every round.
     */
    int correctOption = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game5);

        AppUtils.requestConsent(this,
                (RelativeLayout) findViewById(R.id.publiGame));

        bindViews();

        l1 = findViewById(R.id.oper1);
        l2 = findViewById(R.id.oper2);

        // Round numbering starts at 1 so that round-1 indexes times from 0.
        round = 1;
        startRound();
    }

    public void onButtonClick(View view) {
        // Only the two panel ids are handled. A tap on the correct side passes the milliseconds
        // since roundStart, and a tap on the other side passes -1, which handleResult treats as a
        // failure.
        switch (view.getId()) {
            case R.id.oper1:
                if (correctOption == 1) {
                    handleResult(new Date().getTime() - roundStart);
                } else {
                    handleResult(-1);
                }
                break;

            case R.id.oper2:
                if (correctOption == 2) {
                    handleResult(new Date().getTime() - roundStart);
                } else {
                    handleResult(-1);
                }
                break;
        }
    }

    //MUESTRA UNA CUENTA CORRECTA Y OTRA INCORRECTA, EN LADO IZQ O DER ALEATORIAMENTE
    private void showChallenge() {

        // Picks which side gets the correct sum; the wrong sum is built by a separate
        // buildEquation call, so its operands are drawn independently of the correct one.
        correctOption = AppUtils.randomInt(1, 2);

        if (correctOption == 1) {
            ((TextView) l1.getChildAt(0)).setText(buildEquation(true));
            ((TextView) l2.getChildAt(0)).setText(buildEquation(false));
        } else {
            ((TextView) l1.getChildAt(0)).setText(buildEquation(false));
            ((TextView) l2.getChildAt(0)).setText(buildEquation(true));
        }
        l1.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);
        // Timing starts only once both panels are visible, so the ready fade is not counted.
        roundStart = new Date().getTime();
    }

    private void handleResult(long lResult) {

        // -1 marks a wrong tap; the extras carry both equation texts, SUMAOK for the correct sum
        // and SUMANOOK for the wrong one.
        if (lResult == -1) { //AL FALLAR LA RESPUESTA

            Intent intent = new Intent(this, EndRoundsActivity.class);
            intent.putExtra("TIPO", 5);
            // A failed game reports a zeroed array of five times in place of the times recorded so
            // far.
            intent.putExtra("TIME", new long[]{0,0,0,0,0});
            intent.putExtra("EVT", "X");

            if (correctOption == 1) {
                intent.putExtra("SUMAOK", ((TextView) l1.getChildAt(0)).getText());
                intent.putExtra("SUMANOOK", ((TextView) l2.getChildAt(0)).getText());
            }
            if (correctOption == 2) {
                intent.putExtra("SUMAOK", ((TextView) l2.getChildAt(0)).getText());
                intent.putExtra("SUMANOOK", ((TextView) l1.getChildAt(0)).getText());
            }
            startActivity(intent);
            finish();

        } else {

            // Elapsed times of 100 ms or less count as tapping too early rather than a win. For
            // example a tap 850 ms after the sums appear stores 850 in times[round-1] and shows
            // formatSeconds(0.85).
            if (lResult>100) { //EXITO

                l1.setVisibility(View.INVISIBLE);
                l2.setVisibility(View.INVISIBLE);

                timeView.setVisibility(View.VISIBLE);
                String time = AppUtils.formatSeconds(lResult / 1000.0);
                timeView.setText(time);
                times[round-1] = lResult;

                // After round 5 the full times array is passed on and no further round starts.
                if (round < 5) {
                    round++;
                    startRound();

                } else {
                    Intent intent = new Intent(this, EndRoundsActivity.class);
                    intent.putExtra("TIPO", 5);
                    intent.putExtra("TIME", times);
                    startActivity(intent);
                    finish();
                }
            } else {

                // Reached for elapsed times up to 100 ms; the game ends with EVT "A" and zeroed
                // times.
                Intent intent = new Intent(this, EndRoundsActivity.class);
                intent.putExtra("TIPO", 5);
                intent.putExtra("TIME", new long[]{0,0,0,0,0});
                if (lResult <= 100) { //SI HA APRETADO ANTES DE TIEMPO
                    intent.putExtra("EVT", "A");
                }
                startActivity(intent);
                finish();
            }
        }
    }

    private void startRound() {
        //INICIALIZA EL JUEGO
        roundView.setText(round + "");
        // Hiding the panels keeps the previous round's sums off screen while the ready image
        // fades.
        l1.setVisibility(View.INVISIBLE);
        l2.setVisibility(View.INVISIBLE);

        readyImage.setVisibility(View.VISIBLE);

        Animation n1 = new AlphaAnimation(1, 0);
        n1.setInterpolator(new AccelerateInterpolator());
        // The ready image stays for 1000 ms and then fades over 1000 ms, so the sums appear about
        // two seconds after the round starts.
        n1.setStartOffset(1000);
        n1.setDuration(1000);
        readyImage.startAnimation(n1);
        n1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                readyImage.setVisibility(View.GONE);
                showChallenge();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //CONSTRUYE UNA CUENTA CORRECTA O INCORRECTA (UN  ERROR)
    private String buildEquation(boolean cOK) {

        String sEquation = "";

        // Both operands are drawn with AppUtils.randomInt between the bounds 1 and 9.
        int i1 = AppUtils.randomInt(1, 9);
        int i2 = AppUtils.randomInt(1, 9);

        if (cOK) {
            int rTotal = i1 + i2;
            sEquation = i1 + " + " + i2 + " = "  + rTotal;

        } else {
            int rTotal = 0;
            boolean plus = false;

            if(AppUtils.randomInt(1, 2) == 1) {
                plus = true;
            }
            // The wrong total is the true sum shifted up or down by 1 or 2, so it never equals the
            // true sum; for 4 + 7 with plus false and offset 2 it reads "4 + 7 = 9".
            int offset = AppUtils.randomInt(1, 2);

            if (plus) {
                rTotal = i1 + i2 + offset;
            } else {
                rTotal = i1 + i2 - offset;
            }
            sEquation = i1 + " + " + i2 + " = "  + rTotal;
        }
        return sEquation;
    }
}
