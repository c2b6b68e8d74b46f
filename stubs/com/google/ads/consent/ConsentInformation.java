// Stand-in for the consent SDK's consent store. The status lives in a preferences file of its own;
// with no server to tell the location, every request counts as in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_sdk_stand_in";
    private static final String STATUS_KEY = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Ignores publisherIds and never fails, unlike the SDK, which asks a server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus status = ConsentStatus.valueOf(
                prefs.getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    /**
     * Fixed here; the SDK answers from its last update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(STATUS_KEY, status.name()).apply();
    }
}
