// Stand-in for the ad SDK's load error type; the stand-in ads never fail to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
