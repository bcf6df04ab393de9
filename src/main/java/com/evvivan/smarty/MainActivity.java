/*
 * Builds the home screen from preferences: best times stored as milliseconds under mode1 to mode12
 * become grid items with points, stars and seconds, and modetotal decides whether the average
 * score is shown. onCreate must call initGameData before decoding the data preference into
 * scoreRecord, because the first launch writes that preference from the per-mode records. When
 * sign-in succeeds, the record's average, level and challenge record go to leaderboards and tiered
 * achievements are unlocked. Grid taps and buttons open other screens, and Back shows a confirm
 * dialog that may host the banner ad.
 */
package com.evvivan.smarty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvivan.smarty.adapter.Item;
import com.evvivan.smarty.adapter.ItemAdapter;
import com.evvivan.smarty.games.BaseGameActivity;
import com.evvivan.smarty.games.ScoreRecord;
import com.evvivan.smarty.spelling.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Home screen: lists the twelve modes with their best times, shows the overall average and the
 * challenge record, and handles sign-in, consent, ads and the exit prompt. Opening records, challenge
 * or a mode finishes this activity, and MyRecordsActivity starts it again on Back.
 */
public class MainActivity extends BaseGameActivity implements ItemAdapter.ItemClickListener {
    /**
     * The same request code is used for both the achievements and the leaderboards intents.
     */
    final int requestCode = 9032;
    // Publicidad
    AdView adView;
    /**
     * submitScores returns early while this is still null.
     */
    ScoreRecord scoreRecord;
    Activity activity;
    SharedPreferences prefs;
    /**
     * Each dialog builder reassigns this field, and the button listeners cancel through the field
     * rather than through a local variable.
     */
    private Dialog dialog;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private Dialog newVersionDialog;
    private RecyclerView recyclerView;
    /**
     * Holds twelve items in mode order, so item type i stands for mode number i + 1.
     */
    ArrayList<Item> modeItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Every getPref and putPref call in this class reads or writes this one preferences file.
        prefs = getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);

        activity = MainActivity.this;
        AppUtils.requestConsent(activity, (RelativeLayout) this.findViewById(R.id.publiMain));
        AppUtils.showAdWithConsent(activity);

        AppUtils.refreshAdProbability(getResources().getString(R.string.entrahoy), prefs);

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");

        ((SmartyApp) this.getApplication()).setChallengeMode(false);

        // initGameData fills and saves this record only on first launch, and decrypt then reads
        // the saved data into it in every case.
        scoreRecord = new ScoreRecord();

        // This call must come before decrypt: on the very first launch it is what writes the data
        // preference that decrypt reads.
        initGameData();

        scoreRecord.decrypt(AppUtils.getPref(prefs, "data"));

        checkForUpdates();

        recyclerView = findViewById(R.id.recyclerView);

        modeItems = new ArrayList<Item>();

        int num = 0;
        String timeSeconds;
        Item item;
        String mode = "";

        // generate list
        for (int i = 0; i < 12; i++) {
            // num is the 1-based mode number used in preference keys and resource lookups.
            num = i + 1;
            timeSeconds = "";
            item = new Item();
            // The stored value is a best time in milliseconds as text. An empty value or "?" means
            // no record and is normalised to the -.--- placeholder.
            mode = AppUtils.getPref(prefs, "mode" + num);
            if (mode.equals("") || mode.equals("?"))
                mode = "-.---";
            // A stored 12345 is scored through computeScore and divided by 1000 into 12.345 before
            // formatSeconds. Any other non-numeric value would make parseDouble throw
            // NumberFormatException.
            if (!mode.equals("-.---")) {
                int score = AppUtils.computeScore("" + num, Double.parseDouble(mode));
                item.setStars(AppUtils.scoreDrawable(score));
                item.setPoints("" + score);
                timeSeconds += AppUtils.formatSeconds(Double.parseDouble(mode) / 1000);
            } else {
                timeSeconds += mode;
            }
            // The suffix is added in both branches, so an unplayed mode shows "-.--- s".
            timeSeconds = timeSeconds + " s";
            item.setTime(timeSeconds);
            item.setImageRes(AppUtils.modeDrawable(num));
            item.setTitle(getResources().getString(AppUtils.modeTitleRes(num)));
            // type is the zero-based index that onItemClick turns back into a mode number.
            item.setType(i);
            modeItems.add(item);
        }

        ItemAdapter adapter = new ItemAdapter(this, modeItems, this);
        recyclerView.setAdapter(adapter);
        // A two-column vertical grid, so the twelve modes fill six rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // modetotal only decides visibility; the shown number comes from averageScore in "0.00"
        // format, so 512.3 is shown as 512.30.
        mode = AppUtils.getPref(prefs, "modetotal");
        if (mode.equals("") || mode.equals("-.---") || mode.equals("?")) {
            findViewById(R.id.modeXpuntos).setVisibility(View.INVISIBLE);
        } else {
            Double distTotal = AppUtils.averageScore(prefs);
            DecimalFormat df = new DecimalFormat("0.00");
            String valor = df.format(distTotal);

            TextView tv = (TextView) findViewById(R.id.modeXpuntos);
            tv.setText("" + valor);
            findViewById(R.id.modeXpuntos).setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) findViewById(R.id.tiempom);
        // Shows the challenge record decoded from scoreRecord, which initGameData sets to 0 on
        // first launch.
        tv.setText("" + scoreRecord.getChallengeRecord());

        // The settings button appears only when the request location is in the EEA or unknown.
        // Tapping it resets the status to UNKNOWN before the consent dialog is shown again, so the
        // choice can be changed.
        if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()){
            findViewById(R.id.settings).setVisibility(View.VISIBLE);
            findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.UNKNOWN);
                                                                   AppUtils.showConsentDialog(activity, ConsentInformation.getInstance(activity), (RelativeLayout) findViewById(R.id.publiMain));
                                                               }
                                                           }
            );
        } else {
            findViewById(R.id.settings).setVisibility(View.GONE);
        }


        // listeners
        (findViewById(R.id.button_sign_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are swapped back right away, without waiting for any callback.
                signOut();
                showSignInButton();
            }
        });
        (findViewById(R.id.button_sign_in)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginSignIn();
            }
        });

    }

    // Capturamos los clics de los botones
    public void onButtonClick(View view) {
        // Unlike the settings listener set in onCreate, the settings case here passes no banner
        // container and does not reset the consent status.
        switch (view.getId()) {
            case R.id.settings:
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
                AppUtils.showConsentDialog(activity, consentInformation, null);
                break;
            // Because finish() follows, onCreate rebuilds the grid from preferences when this
            // screen is started again.
            case R.id.challenge:
                startActivity(new Intent(this, ChallengeActivity.class));
                finish();
                break;
            case R.id.Myrecords:
                startActivity(new Intent(this, MyRecordsActivity.class));
                finish();
                break;
            case R.id.about:
                dialog = createHelpDialog();
                dialog.show();
                break;
            case R.id.masapps:
                Intent apps = new Intent(Intent.ACTION_VIEW);
                apps.setData(Uri.parse("https://play.google.com/store/search?q=pub:ExampleStudio&c=apps"));
                startActivity(apps);
                break;
            // Both Games screens need a signed-in client; without one, a long toast explains why
            // sign-in is needed.
            case R.id.imgachievement:
                if (isSignedIn()) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), requestCode);
                } else {
                    Toast.makeText(this, getString(R.string.sign_in_why), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgleaderboard:
                if (isSignedIn()) {
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), requestCode);
                } else {
                    Toast.makeText(this, getString(R.string.sign_in_why), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onItemClick(Item item) {
        // item.type is zero-based and TIPO is one-based: type 0 sends TIPO 1 and type 11 sends
        // TIPO 12. A type outside 0 to 11 sends no TIPO extra at all.
        Intent intent = new Intent(this, TituloActivity.class);
        switch (item.type) {
            case 0:
                intent.putExtra("TIPO", 1);
                break;
            case 1:
                intent.putExtra("TIPO", 2);
                break;
            case 2:
                intent.putExtra("TIPO", 3);
                break;
            case 3:
                intent.putExtra("TIPO", 4);
                break;
            case 4:
                intent.putExtra("TIPO", 5);
                break;
            case 5:
                intent.putExtra("TIPO", 6);
                break;
            case 6:
                intent.putExtra("TIPO", 7);
                break;
            case 7:
                intent.putExtra("TIPO", 8);
                break;
            case 8:
                intent.putExtra("TIPO", 9);
                break;
            case 9:
                intent.putExtra("TIPO", 10);
                break;
            case 10:
                intent.putExtra("TIPO", 11);
                break;
            case 11:
                intent.putExtra("TIPO", 12);
                break;
        }

        startActivity(intent);
        finish();
    }

    // DIALOGOS
    // Dialogo de Ayuda
    private Dialog createHelpDialog() {
        // Builds a full-screen help dialog: helpbt1 only closes it, and helpbt2 closes it and
        // opens this package's store page through a market: URI.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(this, R.style.AppFullScreenTheme);
        View layout = inflater.inflate(R.layout.help,
                null);
        FloatingActionButton helpbt1 = (FloatingActionButton) layout.findViewById(R.id.helpbt1);
        FloatingActionButton helpbt2 = (FloatingActionButton) layout.findViewById(R.id.helpbt2);
        helpbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        helpbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent puntuar = new Intent(Intent.ACTION_VIEW);
                puntuar.setData(Uri.parse("market://details?id=com.evvivan.smarty"));
                startActivity(puntuar);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    // Para capturar el evento respectivo al botón Back
    @Override
    public void onBackPressed() {
        // Replaces the default Back action with a non-cancelable confirmation, so only its two
        // buttons can dismiss it.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(this, R.style.AlertTheme);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.mensaje, null);
        RelativeLayout relLayout = layout.findViewById(R.id.publiSalir);

        // probabilidadAD is a percentage stored as text. Empty, "0" or the literal "null" hides
        // the ad area.
        String probabilidad = AppUtils.getPref(prefs, "probabilidadAD");
        if (probabilidad == null || probabilidad.equals("") || probabilidad.equals("0") || probabilidad.equals("null")) {
            relLayout.setVisibility(View.GONE);
        } else {
            // The ad shows when the stored percentage is at least the drawn number: with 30
            // stored, a draw of 25 shows it and a draw of 31 does not. A non-integer stored value
            // would make parseInt throw, and a null banner also keeps the ad hidden.
            int numRandom = AppUtils.randomInt(0, 100);
            if ((Integer.parseInt(probabilidad) >= numRandom) && (getAdView() != null)) {
                relLayout.setVisibility(View.VISIBLE);
                TextView tv = (TextView) layout.findViewById(R.id.txtanuncio);
                tv.setText("ANUNCIO");
                // A View can have only one parent, so addView throws IllegalStateException if the
                // banner is still attached somewhere else.
                relLayout.addView(getAdView());
            }
        }

        TextView tv = (TextView) layout.findViewById(R.id.titulo);
        tv.setTypeface(regularTypeface);
        tv = (TextView) layout.findViewById(R.id.mensaje);
        tv.setTypeface(boldTypeface);
        Button btnNo = (Button) layout.findViewById(R.id.btnNo);
        Button btnSi = (Button) layout.findViewById(R.id.btnSi);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining drops the reference to the banner placed in the dialog and calls
                // showAdWithConsent again before the dialog closes.
                setAdView(null);
                AppUtils.showAdWithConsent(activity);
                dialog.cancel();
            }
        });
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before finish() ends the activity.
                dialog.cancel();
                finish();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    // DIALOGOS útiles: Versión
    // Dialogo de Nueva Versión
    private Dialog createNewVersionDialog() {
        // nueva1 closes the dialog and opens this package's store page; nueva2 only closes it.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(this, R.style.Dialog);
        View layout = inflater.inflate(R.layout.nueva_version,
                null);
        Button nueva1 = (Button) layout.findViewById(R.id.nueva1);
        Button nueva2 = (Button) layout.findViewById(R.id.nueva2);
        nueva1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent puntuar = new Intent(Intent.ACTION_VIEW);
                puntuar.setData(Uri.parse("market://details?id=com.evvivan.smarty"));
                startActivity(puntuar);
            }
        });
        nueva2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * lastcheck holds epoch milliseconds as text. An empty value is seeded with "0", so the first
     * launch always counts as overdue. 1209600000 ms is 14 days (14 × 86,400,000). The new
     * timestamp is saved only after loadRemoteProbability returns.
     */
    private void checkForUpdates() {
        String check = AppUtils.getPref(prefs, "lastcheck");
        if (check.equals("")) {
            check = "0";
            AppUtils.putPref(prefs, "lastcheck", check);
        }
        // The value is read back after seeding, so it is always parsed from text; a non-numeric
        // stored value would throw NumberFormatException.
        long ultCheck = Long.parseLong(AppUtils.getPref(prefs, "lastcheck"));
        long nowT = (new Date()).getTime();
        long plazo = nowT - ultCheck;
        // cada 14 días
        if (plazo > 1209600000L) {
            AppUtils.loadRemoteProbability();
            AppUtils.putPref(prefs, "lastcheck", "" + (new Date()).getTime());
        }
        // Resetting newVersion to 0 stops later onCreate calls from showing the prompt again until
        // the value is raised above 2.8 once more.
        if (SmartyApp.newVersion > 2.8) {
            SmartyApp.newVersion = 0;
            newVersionDialog = createNewVersionDialog();
            newVersionDialog.show();
        }
    }

    /**
     * Scores are submitted on every successful sign-in, using the record decoded in onCreate.
     */
    @Override
    public void onSignInSucceeded() {
        showSignOutButton();
        submitScores();
    }

    @Override
    public void onSignInFailed() {
        showSignInButton();
    }

    private void showSignInButton() {
        findViewById(R.id.button_sign_in).setVisibility(View.VISIBLE);
        findViewById(R.id.button_sign_out).setVisibility(View.GONE);
    }

    private void showSignOutButton() {
        findViewById(R.id.button_sign_in).setVisibility(View.GONE);
        findViewById(R.id.button_sign_out).setVisibility(View.VISIBLE);
    }

    // Submit high scores
    private void submitScores() {
        // Nothing is sent without a signed-in client and a record.
        if (!isSignedIn()) {
            return;
        }

        if (scoreRecord == null) {
            return;
        }

        // The average is sent in hundredths, truncated: 123.456 becomes 12345. An average of zero or
        // below is not submitted.
        if (scoreRecord.getAveragePoints() > 0) {
            Games.Leaderboards.submitScore(getApiClient(),
                    "CgkI1J3h7oMLEAIQAQ",
                    (long) (scoreRecord.getAveragePoints() * 100));
        }
        // The level: integer division, then +1, so 0 rounds played submit 1 and 95 submit 10.
        Games.Leaderboards.submitScore(getApiClient(),
                "CgkI1J3h7oMLEAIQEQ",
                scoreRecord.getRoundsPlayed() / 10 + 1);
        Games.Leaderboards.submitScore(getApiClient(),
                "CgkI1J3h7oMLEAIQEg",
                scoreRecord.getChallengeRecord());

        // logro 2
        if (scoreRecord.getRoundsPlayed() > 10) {
            // Thresholds are strict: exactly 10 rounds played unlock nothing here.
            Games.Achievements.unlock(getApiClient(), AchievementIds.secondIds[0]);
        }
        if (scoreRecord.getRoundsPlayed() > 100) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.secondIds[1]);
        }
        if (scoreRecord.getRoundsPlayed() > 1000) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.secondIds[2]);
        }
        // logro 1
        int levels[] = scoreRecord.getLevels();
        // levels holds one level per mode, and cont[k] counts the modes at level k+1 or higher.
        // For example, five modes at level 3 and seven at 0 give cont = {5,5,5,0,0}, which unlocks
        // firstIds[0] to firstIds[2]. Levels above 5 count like 5, and levels below 1 count
        // nowhere.
        int cont[] = {0, 0, 0, 0, 0};
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] >= 5) {
                cont[0]++;
                cont[1]++;
                cont[2]++;
                cont[3]++;
                cont[4]++;
            } else if (levels[i] >= 4) {
                cont[0]++;
                cont[1]++;
                cont[2]++;
                cont[3]++;
            } else if (levels[i] >= 3) {
                cont[0]++;
                cont[1]++;
                cont[2]++;
            } else if (levels[i] >= 2) {
                cont[0]++;
                cont[1]++;
            } else if (levels[i] >= 1) {
                cont[0]++;
            }
        }
        if (cont[0] >= 5) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.firstIds[0]);
        }
        if (cont[1] >= 5) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.firstIds[1]);
        }
        if (cont[2] >= 5) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.firstIds[2]);
        }
        if (cont[3] >= 5) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.firstIds[3]);
        }
        if (cont[4] >= 5) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.firstIds[4]);
        }
        // logro 3
        if (scoreRecord.getAveragePoints() > 400.0) {
            // Strictly greater, so each tier needs an average above its number. Lower tiers are
            // unlocked again whenever a higher one is.
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[0]);
        }
        if (scoreRecord.getAveragePoints() > 500.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[1]);
        }
        if (scoreRecord.getAveragePoints() > 600.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[2]);
        }
        if (scoreRecord.getAveragePoints() > 700.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[3]);
        }
        if (scoreRecord.getAveragePoints() > 800.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[4]);
        }
        if (scoreRecord.getAveragePoints() > 900.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[5]);
        }
        if (scoreRecord.getAveragePoints() > 950.0) {
            Games.Achievements.unlock(getApiClient(), AchievementIds.thirdIds[6]);
        }
    }

    // INICIAR DATOS - inicia sólo si se ejecuta por primera vez
    private void initGameData() {
        // The flag is written before the conversion, so the conversion runs only once even if a
        // later step throws.
        if (AppUtils.getPref(prefs, "unavez2").equals("")) {
            AppUtils.putPref(prefs, "unavez2", "1");
            // unavez2 marca la conversión única de los récords por modo
            String check = AppUtils.getPref(prefs, "modetotal");
            if (check.equals("") || check.equals("-.---") || check.equals("?")) {
                // Without a recorded total the average starts at 0, which submitScores does not
                // send.
                scoreRecord.setAveragePoints(0);
            } else {
                // obtenemos la puntuación global de Mi tiempo
                scoreRecord.setAveragePoints(AppUtils.averageScore(prefs));
            }
            scoreRecord.setRoundsPlayed(0);
            scoreRecord.setChallengeRecord(0);
            // añadimos niveles de juegos: 0 no ha jugado
            int niveles[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // Mode m's level goes into niveles[m - 1]; modes without a usable record keep level 0.
            for (int m = 1; m <= 12; m++) {
                String modeRecord = AppUtils.getPref(prefs, "mode" + m);
                if (modeRecord.equals("") || modeRecord.equals("-.---") || modeRecord.equals("?")) {
                } else {
                    int sc = AppUtils.computeScore("" + m, Double.parseDouble(modeRecord));
                    niveles[m - 1] = AppUtils.scoreLevel(sc);
                }
            }
            scoreRecord.setLevels(niveles);
            // Saving the encoded record here is what lets the decrypt call in onCreate find data
            // on the very first launch.
            AppUtils.putPref(prefs, "data", scoreRecord.encrypt());
        }
    }

    /**
     * Only setAdView writes this field; within this class it is only ever cleared to null, and
     * onBackPressed shows the banner only while it is non-null.
     */
    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView ad) {
        this.adView = ad;
    }
}
