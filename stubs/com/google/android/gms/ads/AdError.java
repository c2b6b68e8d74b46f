// Stand-in for the ad SDK's error type; the stand-in ads never fail.
package com.google.android.gms.ads;

public class AdError {
}
