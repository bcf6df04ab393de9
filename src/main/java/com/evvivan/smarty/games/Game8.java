package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Five-round word game. Each round shows one word from each of two table entries, one correct and
 * one not, and a correct tap records the reaction time.
 */
public class Game8 extends GameActivity {

    public TextView pal1;
    public TextView pal2;

    int correctOption = 0;

    /**
     * Holds ten table entries, two per round. Element 0 of an entry is the word treated as
     * correct, and element 1 is the incorrect one.
     */
    List<String[] > words = new ArrayList<String[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game8);

        AppUtils.requestConsent(this,
                (RelativeLayout) findViewById(R.id.publiGame));

        bindViews();

        pal1 = findViewById(R.id.pal1);
        pal1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctOption == 1) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });
        pal2 = findViewById(R.id.pal2);
                pal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctOption == 2) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });

        loadPairs();

        round = 1;
        startRound();
    }

    private void startRound() {
        //INICIALIZA EL JUEGO
        roundView.setText(round + "");
        pal1.setVisibility(View.INVISIBLE);
        pal2.setVisibility(View.INVISIBLE);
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
                showChallenge();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //MUESTRA UNA PALABRA CORRECTA Y OTRA INCORRECTA, EN LADO IZQ O DER ALEATORIAMENTE
    private void showChallenge() {

        // 1 puts the correct word of entry 2(round-1) on pal1 and the incorrect word of entry
        // 2(round-1)+1 on pal2. 2 puts the incorrect word of the first entry on pal1 and the
        // correct word of the second on pal2. Round 3 uses entries 4 and 5.
        correctOption = AppUtils.randomInt(1, 2);  //NUMERO ALEATORIS 1 O 2

        if (correctOption == 1) { //Si es 1 pone en la casilla de la izquierda bien

            pal1.setText(words.get((round - 1) * 2)[0]);
            pal2.setText(words.get(((round - 1) * 2) + 1)[1]);
        } else {  //Si no, en la de la derecha

            pal1.setText(words.get((round - 1) * 2)[1]);
            pal2.setText(words.get(((round - 1) * 2) + 1)[0]);
        }

        //MUESTRA LAS PALABRAS
        pal1.setVisibility(View.VISIBLE);
        pal2.setVisibility(View.VISIBLE);

        roundStart = new Date().getTime();  //TOMA LA MARCA DE TIEMPO DE INICIO
    }

    private void handleResult(long lResult ) {

    // A wrong tap reports the entry the tapped word came from. With correctOption 1 the wrong tap
    // was on pal2, which showed entry 2(round-1)+1.
    if (lResult == -1) { //AL FALLAR LA RESPUESTA

        Intent intent = new Intent(this, EndRoundsActivity.class);
        intent.putExtra("TIPO", 8);
        intent.putExtra("TIME", new long[]{0,0,0,0,0});
        intent.putExtra("EVT", "X");
        if (correctOption == 1) {
            intent.putExtra("NOOK", words.get(((round-1)*2)+1)[1]);
            intent.putExtra("SIOK", words.get(((round-1)*2)+1)[0]);
        }
        else {
            intent.putExtra("NOOK", words.get(((round-1)*2))[1]);
            intent.putExtra("SIOK", words.get(((round-1)*2))[0]);
        }
        startActivity(intent);
        finish();

    } else {

        // Taps within 100 ms of the words appearing count as premature and end the game with EVT
        // "A".
        if (lResult>100)  { //EXITO

            timeView.setVisibility(View.VISIBLE);
            String time = AppUtils.formatSeconds(lResult / 1000.0);
            timeView.setText(time);

            // Rounds 1 to 5 fill slots 0 to 4.
            times[round-1] = lResult;

            if (round < 5) {
                round++;
                startRound();

            } else {
                Intent intent = new Intent(this, EndRoundsActivity.class);
                intent.putExtra("TIPO", 8);
                intent.putExtra("TIME", times);
                startActivity(intent);
                finish();
            }
        } else {

            Intent intent = new Intent(this, EndRoundsActivity.class);
            intent.putExtra("TIPO", 8);
            intent.putExtra("TIME", new long[]{0,0,0,0,0});
            if (lResult<=100) { //SI HA APRETADO ANTES DE TIEMPO
                intent.putExtra("EVT", "A");
            }
            startActivity(intent);
            finish();
        }
    }
}

//Elige 10 pares de palabras al azar de la tabla de idiomas, sin repetir
private void loadPairs() {

    List<String[]> allWords = AppUtils.getLanguageTable(getResources());

    // Used only as a set of drawn indexes, keyed by the index as a string.
    Map<String, Object> used = new HashMap<String, Object>();

    //Rellena words con pares al azar, dos por ronda
    int count=0;

    // Needs at least 10 entries in the table. With fewer, no unused index is left to find and the
    // loop never ends.
    while (count<10) {

        // Repeated indexes are skipped, so the ten entries are distinct.
        int idx = AppUtils.randomInt(0,allWords.size()-1);
        if ( !used.containsKey(""+idx) ) {
            used.put(""+idx,null);
            words.add(allWords.get(idx));
            count++;
        }
    }
}

}
