/*
 * Wraps a GameHelper in an AppCompat activity. The helper is created lazily and set up in
 * onCreate, then receives the activity's start, stop and activity-result callbacks, while
 * protected shortcuts expose its API client and sign-in calls.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends AppCompatActivity
        implements GameHelper.GameHelperListener {

    // The game helper object. This class is mainly just a wrapper around this object.
    protected GameHelper gameHelper;

    /**
     * Read only when the helper is first built, so a subclass must change this and debugLog before
     * onCreate runs; later changes have no effect.
     */
    protected int clientsToRequest = 1;
    protected boolean debugLog = false;

    protected BaseGameActivity() {
        super();
    }

    /**
     * Creates the helper on the first call and returns the same instance afterwards.
     */
    public GameHelper getGameHelper() {
        if (gameHelper == null) {
            gameHelper = new GameHelper(this, clientsToRequest);
            gameHelper.setDebugLog(debugLog);
        }
        return gameHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onStart, onStop and the other forwarding methods use gameHelper directly, so it must
        // exist by the end of onCreate.
        if (gameHelper == null) {
            getGameHelper();
        }
        gameHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        gameHelper.onActivityResult(requestCode, responseCode, intent);
    }

    protected GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    protected void beginSignIn() {
        gameHelper.beginSignIn();
    }

    protected void signOut() {
        gameHelper.signOut();
    }

}
