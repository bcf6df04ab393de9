// Stand-in for the Google consent SDK, which no registry serves: the consent the user gave for ads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
