// Stand-in for the consent SDK's consent form: a dialog that offers the options the builder
// enabled, stores the choice in ConsentInformation and reports it to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Always reports loaded on a later main-thread turn and never fails, unlike the SDK, which
     * fetches its form over the network.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(builder.listener::onConsentFormLoaded);
    }

    /**
     * Shows even without load, while the SDK reports an error through the listener instead.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setMessage("Ads in this app can be personalized for you or not. Privacy policy: "
                        + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalizedOption) {
            dialog.setPositiveButton("Personalized ads",
                    (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalized ads",
                    (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
