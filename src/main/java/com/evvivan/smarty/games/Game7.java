/*
 * Runs a five-round visual addition puzzle. Two rows of four tile slots each fill two slots with
 * random images and leave the others as the f0 image, in complementary positions, and the player
 * must pick the answer tile that merges both rows. startRound hides the rows and fades the ready
 * image; showChallenge then calls generateTiles, which builds the rows, the correct merge and
 * three decoys and stores in correctOption which of the four answer tiles holds the right one.
 * Each answer tile's click listener compares its own position with correctOption and calls
 * handleResult with the elapsed milliseconds or -1. A right tap after more than 100 ms records the
 * time and moves on, while a wrong or earlier tap, or the end of round 5, opens EndRoundsActivity.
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

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.adapter.Tile;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Game7  extends GameActivity {

    /**
     * The three row layouts are shown and hidden together and stay gone until a challenge is
     * ready.
     */
    LinearLayout f1;
    LinearLayout f2;
    LinearLayout f3;
    /**
     * t1 and t2 show the two addend rows; t3 to t6 are the four answer tiles, clicked as options 1
     * to 4.
     */
    Tile t1;
    Tile t2;
    Tile t3;
    Tile t4;
    Tile t5;
    Tile t6;
    int cTiles = 0;
    /**
     * Position, 1 to 4, of the answer tile holding the correct merge; generateTiles sets it every
     * round.
     */
    int correctOption = 0;
    /**
     * The two addend rows, four image resource ids each; generateTiles overwrites them in place
     * every round.
     */
    int[] f1img = new int[4];
    int[] f2img = new int[4];
    /**
     * Images for the four answer tiles in display order; generateTiles replaces these references
     * with new arrays every round.
     */
    int[] resp1img = new int[4];
    int[] resp2img = new int[4];
    int[] resp3img = new int[4];
    int[] resp4img = new int[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game7);

        AppUtils.requestConsent(this,
                (RelativeLayout) findViewById(R.id.publiGame));

        bindViews();

        f1 = findViewById(R.id.fila1);
        f1.setVisibility(View.GONE);
        f2 = findViewById(R.id.fila2);
        f2.setVisibility(View.GONE);
        f3 = findViewById(R.id.fila3);
        f3.setVisibility(View.GONE);

        t1 = findViewById(R.id.tilesuma1);
        t2 = findViewById(R.id.tilesuma2);
        t3 = findViewById(R.id.tile_resp1);
        t4 = findViewById(R.id.tile_resp2);
        t5 = findViewById(R.id.tile_resp3);
        t6 = findViewById(R.id.tile_resp4);

        // Each answer listener passes the elapsed time only when its own position matches
        // correctOption and -1 otherwise; the four listeners differ only in the option number they
        // check.
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctOption == 1) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctOption == 2) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });
        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctOption == 3) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });
        t6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (correctOption == 4) {
                    long diff = new Date().getTime() - roundStart;
                    handleResult(diff);
                } else {
                    handleResult(-1);
                }
            }
        });
        // round starts at 1 so times is written at indexes 0 to 4.
        round = 1;
        startRound();
    }

    private void startRound() {
        //INICIALIZA EL JUEGO
        roundView.setText(round + "");

        readyImage.setVisibility(View.VISIBLE);

        // Keeps the previous round's rows off screen while the ready image fades.
        f1.setVisibility(View.GONE);
        f2.setVisibility(View.GONE);
        f3.setVisibility(View.GONE);

        //HACE QUE DESAPAREZCA LENTAMENTE LA IMAGEN READY
        Animation n1 = new AlphaAnimation(1, 0);
        n1.setInterpolator(new AccelerateInterpolator()); //ACELERA LA VELOCIDAD DE DES
        // A 1000 ms delay plus a 1000 ms fade puts the challenge about two seconds after the round
        // begins.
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

    //GENERA LAS IMAGENES Y MUESTRA LAS FILAS Y LAS RESPUESTAS
    private void showChallenge() {
        // Must run before setImgs. generateTiles replaces the resp1img to resp4img arrays, so
        // calling setImgs first would pass the previous round's arrays.
        generateTiles();
        // All tile images are set before the rows become visible, so no tile from the previous
        // round is shown.
        t1.setImgs(f1img);
        t2.setImgs(f2img);
        // The answer arrays are shown on t3 to t6 in that order, matching correctOption 1 to 4.
        t3.setImgs(resp1img);
        t4.setImgs(resp2img);
        t5.setImgs(resp3img);
        t6.setImgs(resp4img);

        //MUESTRA LA FILA LA IGUALDAD
        f1.setVisibility(View.VISIBLE);
        f2.setVisibility(View.VISIBLE);
        f3.setVisibility(View.VISIBLE);

        // Timing starts once all three rows are visible, so the ready fade is not counted.
        roundStart = new Date().getTime();  //TOMA LA MARCA DE TIEMPO DE INICIO
    }

    private void handleResult(long lResult) {

        // -1 means a wrong tile; the game ends at once with EVT "X" and a zeroed array of five
        // times.
        if (lResult == -1) //AL FALLAR LA RESPUESTA

            {
                Intent intent = new Intent(this, EndRoundsActivity.class);
                intent.putExtra("TIPO", 7);
                intent.putExtra("TIME", new long[]{0, 0, 0, 0, 0});
                intent.putExtra("EVT", "X");
                startActivity(intent);
                finish();
            } else {

            // Times of 100 ms or less count as a tap too early. A correct tap at 1400 ms stores
            // 1400 in times[round-1] and shows formatSeconds(1.4).
            if (lResult > 100) //EXITO
                {
                timeView.setVisibility(View.VISIBLE);
                String time = AppUtils.formatSeconds(lResult / 1000.0);
                timeView.setText(time);

                times[round-1] = lResult;

                // Rounds 1 to 4 continue; finishing round 5 passes the full times array.
                if (round<5) {
                    round++;
                    startRound();

                } else {
                    Intent intent = new Intent(this, EndRoundsActivity.class);
                    intent.putExtra("TIPO", 7);
                    intent.putExtra("TIME", times);
                    startActivity(intent);
                    finish();
                }
            }
            else {
                // Reached for elapsed times up to 100 ms; EVT "A" marks the early tap.
                Intent intent = new Intent(this, EndRoundsActivity.class);
                intent.putExtra("TIPO", 7);
                intent.putExtra("TIME", new long[]{0,0,0,0,0});
                if (lResult <= 100) {//SI HA APRETADO ANTES DE TIEMPO
                    intent.putExtra("EVT", "A");
                }
                startActivity(intent);
                finish();
            }
        }
    }

    //Genera una imagen de suma aleatoria.
    private int randomTileImage() {

        // Values 1 to 8 map to f1 to f8, and any value of 9 or more, up to the upper bound 12,
        // gives f9; f0 is returned only for a value below 1.
        int nImg = AppUtils.randomInt(1, 12);

        if (nImg==1) {
            return R.drawable.f1;
        } else if (nImg==2) {
            return R.drawable.f2;
        } else if (nImg==3) {
            return R.drawable.f3;
        } else if (nImg==4) {
            return R.drawable.f4;
        } else if (nImg==5) {
            return R.drawable.f5;
        } else if (nImg==6) {
            return R.drawable.f6;
        } else if (nImg==7) {
            return R.drawable.f7;
        } else if (nImg==8) {
            return R.drawable.f8;
        } else if (nImg>=9) {
            return R.drawable.f9;
        } else {
            return R.drawable.f0;
        }
    }

    //Genera f1img, f2img y resp1img...resp4img (las imágens de las filas y el tablero)
    private void generateTiles() {

        // Three decoy answers of four image ids each, filled from the pool built below.
        int[] t1rsp = new int[4];
        int[] t2rsp = new int[4];
        int[] t3rsp = new int[4];

        // Chooses one of six layouts, which are the six ways to give row 1 two of the four slots;
        // row 2 always gets the other two, so each slot is filled in exactly one row.
        int nTile = AppUtils.randomInt(1, 6);

        if (nTile==1) {
            f1img[0] = randomTileImage();
            f1img[1] = randomTileImage();
            f1img[2] = R.drawable.f0;
            f1img[3] = R.drawable.f0;

            f2img[0] = R.drawable.f0;
            f2img[1] = R.drawable.f0;
            f2img[2] = randomTileImage();
            f2img[3] = randomTileImage();
        } else if (nTile==2) {
            f1img[0] = randomTileImage();
            f1img[1] = R.drawable.f0;
            f1img[2] = randomTileImage();
            f1img[3] = R.drawable.f0;

            f2img[0] = R.drawable.f0;
            f2img[1] = randomTileImage();
            f2img[2] = R.drawable.f0;
            f2img[3] = randomTileImage();
        } else if (nTile==3) {
            f1img[0] = randomTileImage();
            f1img[1] = R.drawable.f0;
            f1img[2] = R.drawable.f0;
            f1img[3] = randomTileImage();

            f2img[0] = R.drawable.f0;
            f2img[1] = randomTileImage();
            f2img[2] = randomTileImage();
            f2img[3] = R.drawable.f0;
        } else if (nTile==4) {
            f1img[0] = R.drawable.f0;
            f1img[1] = randomTileImage();
            f1img[2] = randomTileImage();
            f1img[3] = R.drawable.f0;

            f2img[0] = randomTileImage();
            f2img[1] = R.drawable.f0;
            f2img[2] = R.drawable.f0;
            f2img[3] = randomTileImage();
        } else if (nTile==5) {
            f1img[0] = R.drawable.f0;
            f1img[1] = randomTileImage();
            f1img[2] = R.drawable.f0;
            f1img[3] = randomTileImage();

            f2img[0] = randomTileImage();
            f2img[1] = R.drawable.f0;
            f2img[2] = randomTileImage();
            f2img[3] = R.drawable.f0;
        } else if (nTile==6) {
            f1img[0] = R.drawable.f0;
            f1img[1] = R.drawable.f0;
            f1img[2] = randomTileImage();
            f1img[3] = randomTileImage();

            f2img[0] = randomTileImage();
            f2img[1] = randomTileImage();
            f2img[2] = R.drawable.f0;
            f2img[3] = R.drawable.f0;
        }
        //Genera rsp, la suma correcta
        int[] rsp = new int[4];
        // Merges the rows: each slot takes row 1's image where it is not f0, then row 2 overwrites
        // it where row 2's is not f0. With f1img [a, b, f0, f0] and f2img [f0, f0, c, d] this
        // gives [a, b, c, d]. A slot that is f0 in both rows stays 0 rather than f0.
        if (f1img[0] != R.drawable.f0) {
            rsp[0] = f1img[0];
        }
        if (f1img[1] != R.drawable.f0) {
            rsp[1] = f1img[1];
        }
        if (f1img[2] != R.drawable.f0) {
            rsp[2] = f1img[2];
        }
        if (f1img[3] != R.drawable.f0) {
            rsp[3] = f1img[3];
        }
        if (f2img[0] != R.drawable.f0) {
            rsp[0] = f2img[0];
        }
        if (f2img[1] != R.drawable.f0) {
            rsp[1] = f2img[1];
        }
        if (f2img[2] != R.drawable.f0) {
            rsp[2] = f2img[2];
        }
        if (f2img[3] != R.drawable.f0) {
            rsp[3] = f2img[3];
        }

        //GENERA UN PUZZE CON TODAS LAS IMAGENES DE RESPUESTA
        List<Integer> puzzle = new ArrayList<Integer>();

        // The pool holds the four correct images at indexes 0 to 3 and four random images at 4 to
        // 7, so decoys reuse images from the correct answer.
        puzzle.add(rsp[0]);
        puzzle.add(rsp[1]);
        puzzle.add(rsp[2]);
        puzzle.add(rsp[3]);

        //Y 4 IMAGENES ALEATORIAS
        for (int i=0;i < 4;i++) {
            puzzle.add(randomTileImage());
        }

        //GENERA RESPUESTAS AL AZAR
        for (int i=0;i <= 3;i++) {
            // Each decoy slot draws independently from the whole pool, so a decoy can repeat
            // images or match the correct answer by chance, which the checks below handle.
            t1rsp[i] = puzzle.get(AppUtils.randomInt(0, 7));
            t2rsp[i] = puzzle.get(AppUtils.randomInt(0, 7));
            t3rsp[i] = puzzle.get(AppUtils.randomInt(0, 7));
        }

        //SI ALGUNA ES IGUAL A RSP, AJUSTA UN PUNTO
        if ((t1rsp[0] == rsp[0]) && (t1rsp[1] == rsp[1]) && (t1rsp[2] == rsp[2]) && (t1rsp[3] == rsp[3])) {

            // A decoy equal to rsp in all four slots gets its third slot changed, f1 to f9 or
            // otherwise the id lowered by one, so it no longer equals rsp. Two decoys can still
            // equal each other.
            if (t1rsp[2] == R.drawable.f1) {
                t1rsp[2] = R.drawable.f9;
            } else {
                t1rsp[2]--;
            }
        }
        if ((t2rsp[0] == rsp[0]) && (t2rsp[1] == rsp[1]) && (t2rsp[2] == rsp[2]) && (t2rsp[3] == rsp[3])) {
            if (t2rsp[2] == R.drawable.f1) {
                t2rsp[2] = R.drawable.f9;
            } else {
                t2rsp[2]--;
            }
        }
        if ((t3rsp[0] == rsp[0]) && (t3rsp[1] == rsp[1]) && (t3rsp[2] == rsp[2]) && (t3rsp[3] == rsp[3])) {
            if (t3rsp[2] == R.drawable.f1) {
                t3rsp[2] = R.drawable.f9;
            } else {
                t3rsp[2]--;
            }
        }

        //Genera un numero ALEATORIO PARA MOSTRAR RSP EN UNA CASILLA u otra
        correctOption = AppUtils.randomInt(1, 4);

        // Places rsp at position correctOption and fills the other three positions with t1rsp,
        // t2rsp and t3rsp in that order; correctOption 3 gives t1rsp, t2rsp, rsp, t3rsp.
        if (correctOption == 1) {
            resp1img = rsp;
            resp2img = t1rsp;
            resp3img = t2rsp;
            resp4img = t3rsp;
        }
        if (correctOption == 2) {
            resp1img = t1rsp;
            resp2img = rsp;
            resp3img = t2rsp;
            resp4img = t3rsp;
        }
        if (correctOption == 3) {
            resp1img = t1rsp;
            resp2img = t2rsp;
            resp3img = rsp;
            resp4img = t3rsp;
        }
        if (correctOption == 4) {
            resp1img = t1rsp;
            resp2img = t2rsp;
            resp3img = t3rsp;
            resp4img = rsp;
        }
    }
}
