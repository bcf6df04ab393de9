/*
 * Static helpers shared across the app: random numbers, time formatting, per-mode scoring,
 * shared-preference storage, language tables, resource lookups for modes and score levels, and ad
 * setup. Scoring flows from computeScore, which maps a mode to a best and worst time for
 * linearScore; averageScore and the score list reuse it. Background threads fetch one line of
 * remote text, either into SmartyApp.newVersion or into the probabilidadAD preference, and the
 * latter fetch is throttled by a timestamp kept in the entrahoy preference. Ad setup first asks
 * the consent library for the user's status, then builds an ad request to match.
 */
package com.evvivan.smarty.spelling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvivan.smarty.MainActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.SmartyApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {

    /**
     * Returns a value from min to max inclusive. With min 1 and max 3, Math.random() * 3 lies in
     * [0, 3) and truncates to 0, 1 or 2, and adding 1 gives 1 to 3. Expects min <= max.
     */
    public static int randomInt(int min, int max) {
        return min + ((int) (Math.random() * ((max - min) + 1)));
    }


    /**
     * Always three decimals, rounded half-even by DecimalFormat and written with the default
     * locale's separator, so 1.5 gives "1.500" in an English locale.
     */
    public static String formatSeconds(double secs) {
        DecimalFormat formatter = new DecimalFormat("0.000");
        return formatter.format(secs);
    }

    /*
     * Linear adjustment to the time (milliseconds) of a player for a mode (1..12)
     * The best time counts the best score
     */
    public static int computeScore(String mode, Double millis) {
        // Modes are matched as strings, so callers pass "1" rather than 1. "T" and any unknown
        // mode score 0.
        if (mode.equals("1")) {
            return linearScore(millis, 250, 500);
        } else if (mode.equals("2")) {
            return linearScore(millis, 500, 1000);
        } else if (mode.equals("3")) {
            return linearScore(millis, 600, 1300);
        } else if (mode.equals("4")) {
            return linearScore(millis, 200, 500);
        } else if (mode.equals("5")) {
            return linearScore(millis, 500, 1500);
        } else if (mode.equals("6")) {
            return linearScore(millis, 0, 1000);
        } else if (mode.equals("7")) {
            // Worked example for mode 7: alpha is 1000 / 2500 = 0.4, so 2000 ms scores 1000 - 0.4
            // * 500 = 800.
            return linearScore(millis, 1500, 4000);
        } else if (mode.equals("8")) {
            return linearScore(millis, 700, 1500);
        } else if (mode.equals("9")) {
            return linearScore(millis, 3000, 6000);
        } else if (mode.equals("10")) {
            return linearScore(millis, 800, 1500);
        } else if (mode.equals("11")) {
            return linearScore(millis, 4000, 10000);
        } else if (mode.equals("12")) {
            return linearScore(millis, 2500, 8000);
        } else if (mode.equals("T")) {
            return 0;
        }
        return 0;
    }

    private static int linearScore(Double millis, int best, int worst) {
        // For example, with best 500 and worst 1000, alpha is 2, so 750 scores 1000 - 2*250 = 500.
        // Mode 6 uses best 0, so everything up to worst is scaled.
        double alpha = 1000.0 / (worst - best);
        // Times at or under best get the full 1000, times past worst get 0, and the cast truncates
        // toward zero. A null millis throws when unboxed.
        if (millis <= best)
            return 1000;
        else if (millis > worst)
            return 0;
        else
            return (int) (1000 - (alpha * (millis - best)));
    }

    /**
     * commit() writes synchronously, so the value is on disk when this returns. A null prefs makes
     * the call a no-op.
     */
    public static void putPref(SharedPreferences prefs, String name, String value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * A null settings object, a missing key and a stored empty string all give the same "" result,
     * which callers test for.
     */
    public static String getPref(SharedPreferences settings, String key) {
        if (settings == null)
            return "";
        else if (settings.contains(key))
            return settings.getString(key, "");
        else
            return "";
    }

    /**
     * Averages the twelve mode scores stored under mode1 to mode12 as millisecond strings.
     */
    public static Double averageScore(SharedPreferences settings) {
        double sc = 0;
        for (int i = 1; i <= 12; i++) {
            String val = getPref(settings, "mode" + i);
            // A single missing mode makes the whole average 0.0, even if the other eleven are set.
            // If all twelve score 500, the result is 500.0.
            if (val.equals(""))
                return 0.0;
            // A stored value that is not a number throws NumberFormatException from parseDouble.
            sc += computeScore("" + i, Double.parseDouble(val));
        }
        return sc / 12;
    }

    /**
     * Runs on a new thread, so it returns at once. The caller is not told when, or whether,
     * SmartyApp.newVersion changed.
     */
    public static void loadRemoteProbability() {
        Thread t = new Thread() {

            public void run() {
                try {
                    URL u = new URL("https://stats.example/app.html");
                    String ent;
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()))) {
                        // An empty response makes readLine return null. The concatenation turns
                        // that into "null", which is four characters long and so is rejected
                        // below.
                        ent = "" + br.readLine();
                    }
                    // Only a three-character line such as "0.3" is accepted. Otherwise, and on any
                    // exception, newVersion keeps its previous value.
                    if (ent.length() == 3)
                        SmartyApp.newVersion = Double.parseDouble(ent);
                } catch (Exception ex) {
                }
            }
        };

        t.start();
    }

    /**
     * True only for Spanish, English and Portuguese device languages, checked by ISO 639 code.
     */
    public static boolean usesSupportedLanguage(Resources resources) {
        return resources.getConfiguration().locale.getLanguage().equals("es") || resources.getConfiguration().locale.getLanguage().equals("en") || resources.getConfiguration().locale.getLanguage().equals("pt");
    }

    public static List<String[]> getLanguageTable(Resources resources) {
        // Spanish, French, German, Portuguese and Italian get their own pair tables. Every other
        // language, English included, falls through to englishPairs.
        String locale = resources.getConfiguration().locale.getLanguage();
        if (locale.equals("es"))
            return SpellingWordPairs.spanishPairs;
        else if (locale.equals("fr"))
            return WordPairs.frenchPairs;
        else if (locale.equals("de"))
            return SpellingPairs.germanPairs;
        else if (locale.equals("pt"))
            return SpellingPairs.portuguesePairs;
        else if (locale.equals("it"))
            return WordPairs.italianPairs;
        else
            return SpellingWordPairs.englishPairs;

    }

    /**
     * Asks the consent library for the user's status under the publisher id in R.string.editor,
     * then on the callback adds a banner to adLayout. The banner is personalized or not per the
     * stored status. When the status is unknown and the user may be in the EEA, the consent dialog
     * decides instead; outside the EEA, an unknown status gets a personalized banner.
     */
    public static void requestConsent(final Activity activity, final RelativeLayout adLayout) {
        try {
            // Any exception from the setup below is printed to standard output, and no ad is
            // added.
            final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
            String[] publisherIds = {activity.getResources().getString(R.string.editor)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            addAdView(activity, adLayout, true);
                            break;
                        case NON_PERSONALIZED:
                            addAdView(activity, adLayout, false);
                            break;
                        case UNKNOWN:
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                showConsentDialog(activity, consentInformation, adLayout);
                            } else {
                                addAdView(activity, adLayout, true);
                            }
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        } catch (Exception ex) {
            System.out.println("ConsentInformation ERROR: " + ex.toString());
        }
    }

    /*
     * Refreshes the stored ad probability from the given URL at most once a day.
     */
    public static void refreshAdProbability(final String adURL, final SharedPreferences preferences) {
        // Runs on its own thread, so preferences are read and written off the caller's thread and
        // the method returns at once.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // Seeding entrahoy with "0" makes the first run look older than a day, so the
                    // first run always fetches.
                    if (getPref(preferences, "entrahoy").equals("")) {
                        putPref(preferences, "entrahoy", "0");
                    }

                    long yaEntro = Long.parseLong(getPref(preferences, "entrahoy"));
                    long ahora = new Date().getTime();

                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in int before the
                    // long comparison.
                    if ((ahora - yaEntro) > (24 * 60 * 60 * 1000)) {
                        URL u = new URL(adURL);
                        String ent;
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()))) {
                            ent = "" + br.readLine();
                        }
                        // The first line is stored as is, so a missing line is saved as the string
                        // "null".
                        putPref(preferences, "probabilidadAD", ent);
                        // The timestamp is written only after the read succeeds. A failed fetch is
                        // therefore retried on the next call instead of waiting a day.
                        putPref(preferences, "entrahoy", "" + new Date().getTime());
                    }
                } catch (Exception ex) {
                    // ponemos un 50 por ciento si se falla.
                    putPref(preferences, "probabilidadAD", "50");

                }
            }
        };

        t.start();
    }

    /**
     * Builds a medium-rectangle ad and requests consent status. On the callback it loads the ad
     * and hands it over through MainActivity.setAdView, so the activity must be a MainActivity.
     */
    public static void showAdWithConsent(final Activity mainActivity) {
        try {
            final ConsentInformation consentInformation = ConsentInformation.getInstance(mainActivity);
            final AdView adView = new AdView(mainActivity);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            String[] publisherIds = {mainActivity.getResources().getString(R.string.editor)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Bundle extras = new Bundle();
                    extras.putString("max_ad_content_rating", "G");
                    AdRequest adRequest;
                    switch (consentStatus) {
                        case PERSONALIZED:
                            adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            ((MainActivity) mainActivity).setAdView(adView);
                            break;
                        case NON_PERSONALIZED:
                            // npa "1" in the AdMob network extras asks for non-personalized ads.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            adView.loadAd(adRequest);
                            ((MainActivity) mainActivity).setAdView(adView);
                            break;
                        // An unknown status is handled exactly like non-personalized, with npa set
                        // to 1.
                        case UNKNOWN:
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            adView.loadAd(adRequest);
                            ((MainActivity) mainActivity).setAdView(adView);
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        } catch (Exception ex) {
            System.out.println("ConsentInformation ERROR: " + ex.toString());
        }
    }

    /**
     * The view is attached to adLayout first and then loaded. With personalized false the request
     * adds npa "1", and every request here carries the G content-rating cap.
     */
    private static void addAdView(final Activity activity, final RelativeLayout adLayout, boolean personalized) {
        try {
            AdView adView = new AdView(activity);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);
            Bundle extras = new Bundle();
            if (!personalized)
                extras.putString("npa", "1");
            extras.putString("max_ad_content_rating", "G");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            adView.loadAd(adRequest);
        } catch (Exception ex) {
            System.out.println("ADMOB ERROR: " + ex.toString());
        }
    }

    /**
     * Shows a consent dialog with two choices. Either choice stores the status in the consent
     * library, adds a matching banner when adLayout is not null, and closes the dialog.
     */
    public static void showConsentDialog(final Activity activity, final ConsentInformation consentInformation, final RelativeLayout adLayout) {
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dialog dialog = new Dialog(activity, R.style.AlertTheme);
        // Not cancelable, so back or outside taps cannot dismiss it without a choice.
        dialog.setCancelable(false);
        final View consentView = factory.inflate(R.layout.consentimiento, null);
        TextView text4 = (TextView) consentView.findViewById(R.id.cons4);
        TextView consNoPer = (TextView) consentView.findViewById(R.id.consNoPer);
        TextView consPer = (TextView) consentView.findViewById(R.id.consPer);
        // Makes links inside the cons4 text clickable.
        text4.setMovementMethod(LinkMovementMethod.getInstance());

        consNoPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The non-personalized choice asks for confirmation first. Status, banner and
                // dismissal happen only when OK is pressed, and that alert cannot be cancelled
                // either.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertTheme);
                builder.setTitle(activity.getResources().getString(R.string.app_name));
                builder.setMessage(activity.getResources().getString(R.string.consMensaNoPer));
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        if (adLayout != null) {
                            addAdView(activity, adLayout, false);
                        }
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        consPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                if (adLayout != null) {
                    addAdView(activity, adLayout, true);
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(consentView);
        dialog.show();
    }

    /**
     * Buckets a score into levels 0 to 5, with steps at 100, 300, 500, 700 and 900. For example,
     * 450 gives 2, 99 gives 0, and anything from 900 up to linearScore's 1000 gives 5.
     */
    public static int scoreLevel(int score) {
        int lvl = 0;
        if (score >= 100) {
            if (score >= 100 && score < 300) {
                lvl = 1;
            } else if (score >= 300 && score < 500) {
                lvl = 2;
            } else if (score >= 500 && score < 700) {
                lvl = 3;
            } else if (score >= 700 && score < 900) {
                lvl = 4;
            } else if (score >= 900) {
                lvl = 5;
            }
        }
        return lvl;
    }

    /**
     * Same thresholds as scoreLevel, but returns drawables e0 to e5, so level n pairs with
     * drawable en.
     */
    public static int scoreDrawable(int score) {
        int recurso = R.drawable.e0;
        if (score >= 100) {
            if (score >= 100 && score < 300) {
                recurso = R.drawable.e1;
            } else if (score >= 300 && score < 500) {
                recurso = R.drawable.e2;
            } else if (score >= 500 && score < 700) {
                recurso = R.drawable.e3;
            } else if (score >= 700 && score < 900) {
                recurso = R.drawable.e4;
            } else if (score >= 900) {
                recurso = R.drawable.e5;
            }
        }
        return recurso;
    }

    /**
     * Maps a mode number from 1 to 12 to its icon. Any other number falls back to the mode 1 icon.
     */
    public static int modeDrawable(int type) {
        int drawable = R.drawable.decision4;
        if (type == 1) {
            drawable = R.drawable.decision4;
        } else if (type == 2) {
            drawable = R.drawable.bueno_malo;
        } else if (type == 3) {
            drawable = R.drawable.comecandy;
        } else if (type == 4) {
            drawable = R.drawable.frio;
        } else if (type == 5) {
            drawable = R.drawable.decision6;
        } else if (type == 6) {
            drawable = R.drawable.decision7;
        } else if (type == 7) {
            drawable = R.drawable.decision8;
        } else if (type == 8) {
            drawable = R.drawable.decision9;
        } else if (type == 9) {
            drawable = R.drawable.decision10;
        } else if (type == 10) {
            drawable = R.drawable.smarty_colores;
        } else if (type == 11) {
            drawable = R.drawable.decision11;
        } else if (type == 12) {
            drawable = R.drawable.decision12;
        }
        return drawable;
    }

    /**
     * Maps a mode number to its title string resource, tipo1 to tipo12. Any number outside 1 to 12
     * gets tipo1.
     */
    public static int modeTitleRes(int type) {
        int titleRes = R.string.tipo1;
        if (type == 1) {
            titleRes = R.string.tipo1;
        } else if (type == 2) {
            titleRes = R.string.tipo2;
        } else if (type == 3) {
            titleRes = R.string.tipo3;
        } else if (type == 4) {
            titleRes = R.string.tipo4;
        } else if (type == 5) {
            titleRes = R.string.tipo5;
        } else if (type == 6) {
            titleRes = R.string.tipo6;
        } else if (type == 7) {
            titleRes = R.string.tipo7;
        } else if (type == 8) {
            titleRes = R.string.tipo8;
        } else if (type == 9) {
            titleRes = R.string.tipo9;
        } else if (type == 10) {
            titleRes = R.string.tipo10;
        } else if (type == 11) {
            titleRes = R.string.tipo11;
        } else if (type == 12) {
            titleRes = R.string.tipo12;
        }
        return titleRes;
    }
}
