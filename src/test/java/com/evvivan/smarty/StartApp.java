/*
 * Walks the app as a user would. Each label in the tap property is looked up first in a showing
 * dialog, then in the current activity's window. The match is clicked and the main looper is run.
 * When the click started an explicit intent, that activity becomes the current one. At the end the
 * screen, any showing dialog and the latest toast are printed as text.
 */
package com.evvivan.smarty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: launches the manifest's launcher activity under Robolectric, as Android does,
 * and prints the screen as a user reads it. -Dtap="label;label" taps views by text or id name
 * first, following each screen that a tap opens. Not part of the test suite (no Test suffix):
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        // The empty default splits into one blank label, which the loop skips, so without the
        // property only the launch screen is printed.
        for (String label : System.getProperty("tap", "").split(";")) {
            if (label.trim().isEmpty()) {
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first because it sits above the activity, so its labels
            // win over the same text underneath.
            View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label.trim()) : null;
            if (target == null) {
                target = find(activity.getWindow().getDecorView(), label.trim());
            }
            if (target == null) {
                throw new AssertionError("Nothing to tap on screen: " + label);
            }
            target.performClick();
            // Runs the tasks posted to the main looper, such as those the click scheduled, before
            // checking for a started activity.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handled once. Intents with no component, such as implicit actions, are only printed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            } else if (next != null) {
                System.out.println("(opens " + next + ")");
            }
        }
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("== dialog\n");
            print(dialog.getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("== toast\n").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the component's class by reflection, and the unchecked cast relies on the intent
        // naming an Activity subclass.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The shown view whose text or id name is the label, or its nearest clickable ancestor. */
    private static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        // getId() > 0 skips views without an id, since View.NO_ID is -1, before the id's resource
        // entry name is looked up.
        boolean named = view.getId() > 0 && label.equals(view.getResources().getResourceEntryName(view.getId()));
        if (named || (view instanceof TextView && label.equals(((TextView) view).getText().toString()))) {
            View clickable = view;
            // Climbs until a view has a click listener, so a label inside a card taps the card. If
            // no ancestor has one, the matched view itself is returned.
            while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.hasOnClickListeners() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One line for each row of texts: a horizontal row or a list item joins its texts. */
    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A horizontal LinearLayout, or a direct child of a RecyclerView or AdapterView,
            // counts as one row.
            boolean row = (group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.HORIZONTAL)
                    || group.getParent() instanceof RecyclerView || group.getParent() instanceof AdapterView;
            StringBuilder inner = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), inner);
            }
            // A row collapses its texts onto one line, so a list item printing "0.250 s" and
            // "1000" becomes "0.250 s | 1000". Other groups pass their lines through unchanged.
            out.append(row && inner.length() > 0 ? inner.toString().trim().replace("\n", " | ") + "\n" : inner);
        }
    }
}
