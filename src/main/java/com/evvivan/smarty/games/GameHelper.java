package com.evvivan.smarty.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in glue over the Play Games client, driven by BaseGameActivity's life cycle. Each start
 * connects the client and tells the listener whether the player is signed in.
 */
public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int clientsToRequest;
    private boolean debugLog;
    private GameHelperListener listener;
    private GoogleApiClient apiClient;

    public GameHelper(Activity activity, int clientsToRequest) {
        this.activity = activity;
        this.clientsToRequest = clientsToRequest;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient(activity);
    }

    public void onStart(Activity activity) {
        if (apiClient.connect()) {
            log("connected on start");
            listener.onSignInSucceeded();
        } else {
            log("not signed in on start");
            listener.onSignInFailed();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    /** The client signs in without a resolution screen, so no result is awaited here. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        log("activity result " + requestCode + ": " + responseCode);
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginSignIn() {
        apiClient.signIn();
        log("signed in");
        listener.onSignInSucceeded();
    }

    public void signOut() {
        apiClient.signOut();
        log("signed out");
    }

    private void log(String message) {
        if (debugLog) {
            Log.d("GameHelper", message + " (clients " + clientsToRequest + ")");
        }
    }
}
