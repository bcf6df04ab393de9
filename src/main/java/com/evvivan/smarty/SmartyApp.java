package com.evvivan.smarty;

import android.app.Application;

/**
 * Application state shared by the screens: whether a challenge is being played, and the line that
 * the remote update check read last, which MainActivity offers as a new version above 2.8.
 */
public class SmartyApp extends Application {

    public static double newVersion = 0;

    private boolean challengeMode;

    public boolean isChallengeMode() {
        return challengeMode;
    }

    public void setChallengeMode(boolean challengeMode) {
        this.challengeMode = challengeMode;
    }
}
