// Stand-in for the AdMob mediation adapter, which no registry serves: names the network that ad extras are for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
