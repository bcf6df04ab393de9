/*
 * Runs a five-round color-word test. After the ready fade, an image takes one of four color codes,
 * and four buttons show the four color words in shuffled order, each drawn in a separately
 * shuffled text color. A tap is correct only when the button's tag, which follows its word and not
 * its text color, matches the image's code. The reaction time then goes into times, and after
 * round five all times go to EndRoundsActivity. A wrong tap, or a correct one within 100 ms, ends
 * the game at once with zeroed times and an EVT marker.
 */
package com.evvivan.smarty.games;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Game10 extends GameActivity {


    /**
     * Indexed 0 to 3 in the order of the layout ids color1 to color4; showColors rewrites each
     * view's tag, text and text color every round.
     */
    public TextView[] colorViews = new TextView[4];
    ImageView smartyImage;
    /**
     * One of the codes A, R, V or M, set by showColors and compared with the tapped view's tag.
     */
    String expectedColor = "";

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.game10);
        AppUtils.requestConsent(this, findViewById(R.id.publiGame));

        bindViews();
        colorViews[0] = findViewById(R.id.color1);
        colorViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four listeners are identical. The tag is set in showColors, so the word
                // shown, not the ink color, decides whether the tap is correct.
                if (expectedColor.equals(v.getTag())) {
                    finishRound(new Date().getTime()-roundStart);
                } else {
                    // -1 marks a wrong answer for finishRound, kept apart from any measured time.
                    finishRound(-1L);
                }
            }
        });
        colorViews[1] = findViewById(R.id.color2);
        colorViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expectedColor.equals(v.getTag())) {
                    finishRound(new Date().getTime()-roundStart);
                } else {
                    finishRound(-1L);
                }
            }
        });
        colorViews[2] = findViewById(R.id.color3);
        colorViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expectedColor.equals(v.getTag())) {
                    finishRound(new Date().getTime()-roundStart);
                } else {
                    finishRound(-1L);
                }
            }
        });
        colorViews[3] = findViewById(R.id.color4);
        colorViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expectedColor.equals(v.getTag())) {
                    finishRound(new Date().getTime()-roundStart);
                } else {
                    finishRound(-1L);
                }
            }
        });

        smartyImage = findViewById(R.id.smartycolor);

        timeView = findViewById(R.id.txttiempo);
        timeView.setText("");
        round = 1;
        startRound();
    }

    @SuppressLint("SetTextI18n")
    private void startRound() {
        roundView.setText(""+round);
        // Hiding the buttons during the ready animation keeps them from getting taps, since
        // invisible views receive no clicks.
        for(int i = 0; i < 4; i++) {
            colorViews[i].setVisibility(View.INVISIBLE);
        }
        smartyImage.setVisibility(View.INVISIBLE);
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
                showColors();
            }
        });


    }
    private void showColors() {
        // Picks the image and the expected code together; any value other than 1, 2 or 3 falls
        // through to M.
        int i = AppUtils.randomInt(1,4);
        if (i==1) {
            smartyImage.setImageResource(R.drawable.smarty_azul);
            expectedColor = "A";
        } else if (i==2) {
            smartyImage.setImageResource(R.drawable.smarty_rojo);
            expectedColor = "R";
        } else if (i==3) {
            smartyImage.setImageResource(R.drawable.smarty_verde);
            expectedColor = "V";
        } else {
            smartyImage.setImageResource(R.drawable.smarty_amarillo);
            expectedColor = "M";
        }
        // The first shuffle gives each button a code as its tag and the matching word, for example
        // A pairs with R.string.azul.
        List<String> colores = this.shuffleColors();
        for(i = 0 ; i < 4; i++) {
            if (colores.get(i).equals("A")) {
                this.colorViews[i].setTag(colores.get(i));
                this.colorViews[i].setText(getResources().getString(R.string.azul));
            } else if (colores.get(i).equals("R")) {
                this.colorViews[i].setTag(colores.get(i));
                this.colorViews[i].setText(getResources().getString(R.string.rojo));
            } else if (colores.get(i).equals("V")) {
                this.colorViews[i].setTag(colores.get(i));
                this.colorViews[i].setText(getResources().getString(R.string.verde));
            }
            else {
                this.colorViews[i].setTag(colores.get(i));
                this.colorViews[i].setText(getResources().getString(R.string.amarillo));
            }
        }
        // The second, independent shuffle sets only text colors, so a button's word and ink
        // usually differ. A maps to R.color.color1, R to color2, V to color3, and anything else to
        // color4.
        List<String> colores1 = this.shuffleColors();
        for(i = 0; i < 4; i++) {
            if (colores1.get(i).equals("A")) {
                this.colorViews[i].setTextColor(getResources().getColor(R.color.color1));
            } else if (colores1.get(i).equals("R")) {
                this.colorViews[i].setTextColor(getResources().getColor(R.color.color2));
            } else if (colores1.get(i).equals("V")) {
                this.colorViews[i].setTextColor(getResources().getColor(R.color.color3));
            }
            else {
                this.colorViews[i].setTextColor(getResources().getColor(R.color.color4));
            }
        }
        for(i = 0; i < 4; i++) {
            this.colorViews[i].setVisibility(View.VISIBLE);
        }
        smartyImage.setVisibility(View.VISIBLE);
        // Timing starts only once all buttons and the image are visible.
        roundStart = new Date().getTime();
    }

    private void finishRound(long time) {
        // There are three outcomes: -1 is a wrong tap (EVT X), 100 ms or less is treated as too
        // fast (EVT A), and anything above is a valid time recorded in times[round - 1].
        if (time==-1L) {
            Intent myIntent = new Intent(this, EndRoundsActivity.class);
            myIntent.putExtra("TIPO", 10);
            long [] noTimes = {0,0,0,0,0};
            myIntent.putExtra("TIME", noTimes );
            myIntent.putExtra("EVT", "X");
            startActivity(myIntent);
            finish();
        } else {
            if (time>100) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(AppUtils.formatSeconds(time / 1000.0));
                times[round - 1] = time;
                // Example: in round 5 a 640 ms answer stores 640 in times[4] and then opens the
                // result screen with all five times.
                if (round < 5) {
                    round++;
                    startRound();
                } else {
                    Intent myIntent = new Intent(this, EndRoundsActivity.class);
                    myIntent.putExtra("TIPO", 10);
                    myIntent.putExtra("TIME", times);
                    startActivity(myIntent);
                    finish();
                }
            } else {
                Intent myIntent = new Intent(this, EndRoundsActivity.class);
                myIntent.putExtra("TIPO", 10);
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

    /**
     * Builds a random order of the four codes by drawing from a shrinking list. An index is picked
     * from four, then three, then two remaining codes, each pick is removed, and the last code is
     * appended, so no code repeats. Example: picks 2, 0, 1 from A, R, V, M give V, A, M, then R.
     */
    private List<String> shuffleColors() {
        List<String> colores = new ArrayList<>();
        colores.add("A");
        colores.add("R");
        colores.add("V");
        colores.add("M");
        List<String> nuevosColores = new ArrayList<>();
        int i = AppUtils.randomInt(0,3);
        nuevosColores.add(colores.get(i));
        colores.remove(i);
        i = AppUtils.randomInt(0,2);
        nuevosColores.add(colores.get(i));
        colores.remove(i);
        i = AppUtils.randomInt(0,1);
        nuevosColores.add(colores.get(i));
        colores.remove(i);
        nuevosColores.add(colores.get(0));
        return nuevosColores;
    }

}
