/*
 * Shows the title screen of one mode and starts its game. The mode number TIPO (default 1) picks
 * the title, the image and the game class. The mode's stored times give the best time, which is
 * shown here and passed to the game as the RECORD text. The back key returns to the home screen.
 */
package com.evvivan.smarty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivan.smarty.database.RecordsDatabase;
import com.evvivan.smarty.games.Game1;
import com.evvivan.smarty.games.Game10;
import com.evvivan.smarty.games.Game11;
import com.evvivan.smarty.games.Game12;
import com.evvivan.smarty.games.Game2;
import com.evvivan.smarty.games.Game3;
import com.evvivan.smarty.games.Game4;
import com.evvivan.smarty.games.Game5;
import com.evvivan.smarty.games.Game6;
import com.evvivan.smarty.games.Game7;
import com.evvivan.smarty.games.Game8;
import com.evvivan.smarty.games.Game9;
import com.evvivan.smarty.spelling.AppUtils;
import com.evvivan.smarty.spelling.Queries;

/**
 * Title screen of mode TIPO (1 to 12): its title, image and best time, and the start button that
 * opens the mode's game with that best time as RECORD.
 */
public class TituloActivity extends Activity {

    /**
     * Indexed by TIPO minus 1, so modes 1 to 12 map to Game1 to Game12. A TIPO outside 1 to 12
     * throws when the start button is pressed.
     */
    private static final Class<?>[] GAMES = {Game1.class, Game2.class, Game3.class, Game4.class, Game5.class,
            Game6.class, Game7.class, Game8.class, Game9.class, Game10.class, Game11.class, Game12.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titulo);

        final int tipo = getIntent().getIntExtra("TIPO", 1);
        ((TextView) findViewById(R.id.titulo)).setText(AppUtils.modeTitleRes(tipo));
        ((ImageView) findViewById(R.id.imagen)).setImageResource(AppUtils.modeDrawable(tipo));

        double[] times = Queries.loadTimesByType(new RecordsDatabase(this), tipo);
        // times[0] is read as the best time. Stored times are milliseconds, so 700 becomes
        // formatSeconds(0.7). An empty array, for a mode never finished, shows "-.--- s".
        final String record = (times.length == 0 ? "-.---" : AppUtils.formatSeconds(times[0] / 1000)) + " s";
        ((TextView) findViewById(R.id.txtrecord)).setText(record);

        findViewById(R.id.empezar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent game = new Intent(TituloActivity.this, GAMES[tipo - 1]);
                game.putExtra("RECORD", record);
                startActivity(game);
                // Closing the title screen keeps it off the back stack under the game.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
