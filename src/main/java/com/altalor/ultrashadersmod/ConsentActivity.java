/*
 * Gates the app behind an ad-consent check before MainActivity opens. On creation it asks the
 * consent SDK for the current status. It shows the consent form only when the location is in the
 * EEA or unknown and no choice is recorded; otherwise it decides from the status alone. Every
 * outcome, including SDK and form errors, ends in saveConsentAndOpenMain, which stores the choice
 * under the same preferences file and key that ShaderLoaderActivity reads, then launches
 * MainActivity and finishes.
 */
package com.altalor.ultrashadersmod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "hk3htyql6dhdacjx";
    /**
     * The stored boolean is true when ads must be non-personalized, which is the inverse of the
     * isPersonalized argument passed to saveConsentAndOpenMain.
     */
    private static final String CONSENT_KEY = "Zdcgjmlgjo";
    private ConsentForm consentForm;

    private void checkConsentStatus() {
        // The SDK takes an array of publisher IDs; only one, read from a string resource, is
        // passed.
        String[] publisherIds = {getString(R.string.Cyzxqrg6rlnonnszl)};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // True covers both an EEA location and one the SDK could not determine, so unknown
                // locations also take the branch that can show the form.
                boolean userInEEA = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();

                if (userInEEA) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            // Mostrar el formulario de consentimiento
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            saveConsentAndOpenMain(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndOpenMain(false);
                            break;
                    }
                } else {
                    // Si el usuario no está en la UE, se guarda como personalizado y se abre la MainActivity
                    saveConsentAndOpenMain(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status lookup falls back to non-personalized ads so startup still
                // reaches MainActivity.
                saveConsentAndOpenMain(false);
            }
        });
    }

    private void saveConsentAndOpenMain(boolean isPersonalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before MainActivity is started on
        // the next line.
        prefs.edit().putBoolean(CONSENT_KEY, !isPersonalized).commit();

        // Abrir la MainActivity después de guardar las preferencias
        startActivity(new Intent(ConsentActivity.this, MainActivity.class));
        // Removing this activity keeps Back from returning to the consent screen.
        finish();  // Terminar la actividad de consentimiento
    }

    private void showConsentForm() {
        // If the resource is not a valid URL, the exception is swallowed and privacyUrl stays null
        // when handed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Y3kr4cpjmcvg));
        } catch (MalformedURLException e) {
        }

        // The field must be assigned before load() runs, because onConsentFormLoaded calls show()
        // through this field.
        consentForm = new ConsentForm.Builder(ConsentActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any other status, including UNKNOWN, is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndOpenMain(true);
                        } else {
                            saveConsentAndOpenMain(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is treated like a refusal and saved as non-personalized.
                        saveConsentAndOpenMain(false);
                    }
                })
                .withNonPersonalizedAdsOption()  // Option to choose non-personalized ads
                .withPersonalizedAdsOption()  // Option to choose personalized ads
                .build();

        // Load the form
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh3jlf4yon5cfoyni);

        // Iniciar el proceso de actualización del consentimiento
        checkConsentStatus();
    }
}
