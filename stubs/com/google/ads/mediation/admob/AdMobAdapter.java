// Stand-in for the ad SDK's AdMob adapter, named as the key of the request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
