// Stand-in for Google Play services' API client, which no registry serves. Its player is a local
// one: it signs in when asked and stays signed in on this device until it signs out, as the real
// service remembers the player. What the games API sends through it is kept in its record, so
// that a run can read it back.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleApiClient {

    private final SharedPreferences record;
    private boolean connected;

    public GoogleApiClient(Context context) {
        record = context.getApplicationContext().getSharedPreferences("GoogleApiClient", Context.MODE_PRIVATE);
    }

    /** Connects when the player has signed in on this device; answers whether it did. */
    public boolean connect() {
        connected = record.getBoolean("signedIn", false);
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void signIn() {
        record.edit().putBoolean("signedIn", true).commit();
        connected = true;
    }

    public void signOut() {
        record.edit().putBoolean("signedIn", false).commit();
        connected = false;
    }

    /** Signed-in state, submitted scores ("score:" + id) and unlocked achievements ("unlocked:" + id). */
    public SharedPreferences getRecord() {
        return record;
    }
}
