/*
 * Runs a five-round timing game that scores how far each tap lands from five seconds after a
 * target appears. roundState gates the full-screen touch listener: startRound sets it to 1 while
 * the ready image fades, and the animation listener sets it to 2 once the target is shown and
 * startTime is taken. handleResult shows the signed miss, stores its absolute value and either
 * starts the next round or, after round 5, sends all times to EndRoundsActivity. No tap ends the
 * game early.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.Date;

public class Game6 extends GameActivity {

    /**
     * Moment the target became visible; used only for the five-second offset and kept apart from
     * roundStart.
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game6);

        AppUtils.requestConsent(this,
                (RelativeLayout) findViewById(R.id.publiGame));

        bindViews();

        targetImage = findViewById(R.id.imgtarget);

        // The listener sits on the whole screen, so a tap anywhere counts, and it returns true to
        // consume every touch.
        findViewById(R.id.pantalla).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // While roundState is 1, taps are ignored (during the ready fade and after a
                    // tap). While it is 2, the target is showing and a tap is scored.
                    switch (roundState) {
                        // A tap while roundState is 0 is scored as a 0 ms miss.
                        case 0:
                            handleResult(0);
                            break;
                        case 2:
                            // Distance from the five-second mark: a tap 4.7 s after the target
                            // gives -300, one at 5.2 s gives 200.
                            long diff = new Date().getTime() - startTime - 5000;
                            handleResult(diff);
                            break;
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
        // Set before the fade starts so taps during the ready image are ignored.
        roundState = 1;
        //INICIALIZA EL JUEGO
        roundView.setText(round + "");
        targetImage.setVisibility(View.INVISIBLE);
        readyImage.setVisibility(View.VISIBLE);
        //HACE QUE DESAPAREZCA LENTAMENTE LA IMAGEN READY
        Animation n1 = new AlphaAnimation(1, 0);
        n1.setInterpolator(new AccelerateInterpolator()); //ACELERA LA VELOCIDAD DE DES
        n1.setStartOffset(1000);
        n1.setDuration(1000);
        readyImage.startAnimation(n1);
        n1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyImage.setVisibility(View.INVISIBLE);
                roundState=0;
                targetImage.setVisibility(View.VISIBLE);
                //ACTIVA LA LLEGADA DE EVENTOS (INICIA EL JUEGO). ESTE VALOR SE CANCELA AL PULSAR
                startTime = new Date().getTime();
                roundState = 2;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void handleResult(long lResult) {
        // Set at once so further taps are ignored until the next target appears.
        roundState = 1;
        //Resultado negativo si demasiado pronto, positivo si demasiado tarde

            timeView.setVisibility(View.VISIBLE);
            // The signed value is shown, so the player sees whether the tap was early or late;
            // -300 shows formatSeconds(-0.3).
            String time = AppUtils.formatSeconds(lResult / 1000.0);
            timeView.setText(time);
            if (lResult < 0)
                lResult = lResult * -1; //Tiempos negativos a positivo
            // Only the absolute miss is stored, so 300 is kept for both -300 and 300.
            times[round-1] = lResult;

            if (round < 5) {
                round++;
                startRound();

            } else {
                Intent intent = new Intent(this, EndRoundsActivity.class);
                intent.putExtra("TIPO", 6);
                intent.putExtra("TIME", times);
                startActivity(intent);
                finish();
            }
    }
}
