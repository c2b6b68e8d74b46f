// Stand-in for the ad SDK's interstitial: a blank ad that loads on a later turn of the main thread,
// reports itself shown at once and dismissed on a later turn. An hour after loading it has expired
// and fails to show, on a later turn. No network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Always loads, ignoring the ad unit and request; the SDK fetches over the network and can
        // fail.
        new Handler(Looper.getMainLooper())
                .post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // With no callback nothing shows; the SDK shows the ad regardless.
        if (callback == null) {
            return;
        }
        if (SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS) {
            new Handler(Looper.getMainLooper())
                    .post(() -> callback.onAdFailedToShowFullScreenContent(new AdError()));
        } else {
            callback.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }
}
