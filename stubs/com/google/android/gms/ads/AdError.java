// Stand-in for the ad SDK's error type; the stand-in interstitial fails with it when expired.
package com.google.android.gms.ads;

/**
 * No code, message or domain here, unlike the SDK's AdError.
 */
public class AdError {
}
