/*
 * Robolectric tests of the home screen's prompts and ads. They cover the consent prompt and the
 * banners it unlocks, the exit dialog whose ad depends on the stored probability, and the help and
 * store links. They also cover the daily fetch of that probability, the update check and the offer
 * it leaves for the next start, and the word-app prompt after a mode ends. The tests seed and read
 * the shared "GamePrefs" store. The update check is steered through the static updateLine and the
 * release latch, which the class-wide https handler reads.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPromptsTest {

    /**
     * The store MainActivity and EndRoundsActivity keep their keys in: probabilidadAD, entrahoy,
     * lastcheck, palabrashoy, quierepalabras, data.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);

    private static MainActivity home() {
        // setup() runs the activity through create, start and resume, so whatever the home screen
        // does on start, such as fetches and prompts, has begun.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks only at direct children of the slot, so a banner nested one level deeper would not
     * count.
     */
    private static boolean hasBanner(ViewGroup slot) {
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void consentIsAskedUntilChosenThenEachScreenLoadsItsBanner() {
        // With no consent stored, the first start shows the prompt and holds the banner back.
        MainActivity home = home();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(hasBanner(home.findViewById(R.id.publiMain)));

        prompt.findViewById(R.id.consNoPer).performClick();
        // Choosing non-personalized ads is not final until its confirmation dialog is accepted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.consMensaNoPer), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the confirmation before the prompt and banner are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        assertTrue(hasBanner(home.findViewById(R.id.publiMain)));

        // The count is taken so that any new prompt opened by the records screen would raise it.
        // Consent already given must load the banner silently.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MyRecordsActivity records = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        assertTrue(hasBanner(records.findViewById(R.id.publiMyRe)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        MainActivity again = home();
        // The settings button reopens the prompt even though consent is stored. Personalized ads
        // need no confirmation and close it at once.
        again.findViewById(R.id.settings).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        reopened.findViewById(R.id.consPer).performClick();
        assertFalse(reopened.isShowing());
        assertTrue(hasBanner(again.findViewById(R.id.publiMain)));
    }

    @Test
    public void exitPromptShowsItsAdByProbabilityAndOnlyYesLeaves() throws Exception {
        // Stored consent means no consent prompt, so the latest dialog below is the exit dialog.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity home = home();
        // The start's own fetch finds no stats server and stores its fallback first.
        await(() -> "50".equals(prefs.getString("probabilidadAD", "")));
        // Set only after the fallback has landed. Otherwise the background write of 50 could
        // overwrite the 100.
        prefs.edit().putString("probabilidadAD", "100").commit();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // At 100 the exit dialog shows its ad slot with a banner. No closes the dialog and keeps
        // the home screen.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.publiSalir).getVisibility());
        assertTrue(hasBanner(exit.findViewById(R.id.publiSalir)));
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // At 0 the slot is GONE, and Yes finishes the home screen.
        prefs.edit().putString("probabilidadAD", "0").commit();
        home.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, second.findViewById(R.id.publiSalir).getVisibility());
        second.findViewById(R.id.btnSi).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpRatesAndMoreAppsOpenTheStore() {
        MainActivity home = home();
        home.findViewById(R.id.about).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.helpbt2).performClick();
        assertFalse(help.isShowing());
        // getNextStartedActivity takes the started intents in order, so this one is the rate
        // button's store page.
        assertEquals("market://details?id=com.evvivan.smarty", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.masapps).performClick();
        Intent apps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        // More apps opens a browser search for the publisher's apps, not a store details page.
        assertTrue(apps.getDataString().startsWith("https://play.google.com/store/search?q=pub:"));
    }

    @Test
    public void adProbabilityIsFetchedAtMostOnceADayAndFallsBackToFifty() throws Exception {
        URL setting = new URL(RuntimeEnvironment.getApplication().getString(R.string.entrahoy));
        AtomicInteger requests = new AtomicInteger();
        // A local server on the port and path of the entrahoy URL counts requests and always
        // answers 30.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", setting.getPort()), 0);
        server.createContext(setting.getPath(), exchange -> {
            requests.incrementAndGet();
            byte[] body = "30\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            home();
            // The stored value is the served line without its newline.
            await(() -> "30".equals(prefs.getString("probabilidadAD", "")));
            home();
            // Gives a second, unwanted request time to arrive before the count is checked.
            Thread.sleep(300);
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
        // Resetting entrahoy makes the fetch due again. With the server stopped it fails, and the
        // 50 fallback is stored.
        prefs.edit().putString("entrahoy", "0").commit();
        home();
        await(() -> "50".equals(prefs.getString("probabilidadAD", "")));
    }

    /** Serves the update check's line in place of the stats server, while a line is set, once released. */
    private static volatile String updateLine;
    private static final CountDownLatch release = new CountDownLatch(1);

    static {
        // The factory can be installed only once per JVM, hence the static block. It answers for
        // https alone, and returning null leaves other protocols to their default handlers. An
        // https request fails unless updateLine is set and the host is the stats host.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (updateLine == null || !"stats.example".equals(url.getHost())) {
                    throw new IOException("no network here: " + url);
                }
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        try {
                            // The latch starts at 1 and is counted down once, so only reads before
                            // release wait, for up to 5 s. The timeout's result is ignored, and
                            // the line is served either way.
                            release.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        return new ByteArrayInputStream(updateLine.getBytes());
                    }
                };
            }
        });
    }

    @Test
    public void aNewerVersionLineOffersTheStorePageOnTheNextStart() throws Exception {
        updateLine = "3.0";
        try {
            home();
            // While the read is held, the start shows only the consent prompt. So the offer cannot
            // come from the check of this same start.
            assertEquals("only the consent prompt", 1, ShadowDialog.getShownDialogs().size());
            release.countDown();
            // Once released, the check stores the served version in SmartyApp.newVersion. 3.0 is
            // above 2.8, the version the home screen compares against.
            await(() -> SmartyApp.newVersion == 3.0);
        } finally {
            // Cleared so later https requests in other tests fail again.
            updateLine = null;
        }
        MainActivity next = home();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Showing the offer resets newVersion to 0, so it is offered once.
        assertEquals(0, SmartyApp.newVersion, 0);
        offer.findViewById(R.id.nueva1).performClick();
        assertFalse(offer.isShowing());
        assertEquals("market://details?id=com.evvivan.smarty", shadowOf(next).getNextStartedActivity().getDataString());
        // After the offer, lastcheck holds a positive number.
        assertTrue(Long.parseLong(prefs.getString("lastcheck", "")) > 0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void wordAppPromptAfterASpellingModeEveryFifteenDaysUntilDownloaded() {
        // Modes 8 and 9 are used as modes after which the word-app prompt can appear.
        assertTrue(endShowsPrompt(8));
        // No thanks suppresses the prompt on the next finished mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.nogracias).performClick();
        assertFalse(endShowsPrompt(9));

        // Resetting palabrashoy makes the prompt due again.
        prefs.edit().putString("palabrashoy", "0").commit();
        assertTrue(endShowsPrompt(9));
        ShadowDialog.getLatestDialog().findViewById(R.id.descargar).performClick();
        // Downloading stores quierepalabras as 1 and opens the word app's store page. After that
        // the prompt stays away even when palabrashoy is reset.
        assertEquals("1", prefs.getString("quierepalabras", ""));
        assertEquals("market://details?id=com.evvivan.palabras", shadowOf(end).getNextStartedActivity().getDataString());

        prefs.edit().putString("palabrashoy", "0").commit();
        assertFalse(endShowsPrompt(8));
    }

    /**
     * Keeps the last end screen so the test can read the intents it started.
     */
    private EndRoundsActivity end;

    /** Finishes the mode and lets the result fade in; answers whether the word-app prompt shows. */
    private boolean endShowsPrompt(int tipo) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        end = EndRoundsActivityTest.finish(tipo, 1000, 1000, 1000, 1000, 1000);
        // Advances the main looper 1100 ms so the result's fade-in finishes and its buttons become
        // visible.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, end.findViewById(R.id.botonera_fin).getVisibility());
        // Only a new dialog holding the download button counts, so other dialogs such as a level
        // prompt do not pass as the word-app prompt.
        return ShadowDialog.getShownDialogs().size() > dialogs
                && ShadowDialog.getLatestDialog().findViewById(R.id.descargar) != null;
    }
}
