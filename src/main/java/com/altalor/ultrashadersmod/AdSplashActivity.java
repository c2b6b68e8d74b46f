/*
 * Shows one detail screen built from intent extras (a drawable picked by key, plus title,
 * description and footer text), with buttons that open another installed package or move on, and
 * wraps leaving the screen in AdMob ads. Ad personalization follows a flag kept in private
 * preferences: onCreate reads it, the consent form from the menu rewrites it, and both ad loaders
 * build their requests from it. onResume loads an interstitial when none is held, and the banner
 * is loaded once that load succeeds or fails. Leaving through the continue button or finish shows
 * a held interstitial first, and its callbacks resume the navigation. A one-time rating dialog
 * appears once the current time passes a threshold taken from resources.
 */
package com.altalor.ultrashadersmod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AdSplashActivity extends AppCompatActivity {
    /**
     * The preference file names are public, so other classes can open the same stores, while the
     * key names stay private to this class.
     */
    public static final String RATING_PREFS = "Zr6tb7qc7b4r9n";
    public static final String CONSENT_PREFS = "hk3htyql6dhdacjx";
    private static final String RATED_KEY = "cbnkncwkm";
    /**
     * This key holds true when personalized ads were not agreed to, so a missing key, read as
     * false, means personalized.
     */
    private static final String CONSENT_KEY = "Zdcgjmlgjo";

    /**
     * These are filled from intent extras in onCreate, and each is null when its extra is missing.
     */
    String imageKey, titleText, descriptionText, footerText, outputFileName;
    private TextView titleView, descriptionView, footerView;
    /**
     * Set between a successful load and the moment the ad is shown or fails to show. Null means no
     * ad is ready, so onResume reloads and navigation skips the ad.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private Button continueButton, openAppButton;
    /**
     * navigateToMain decides in goToNextScreen whether leaving opens MainActivity or closes this
     * activity. The continue button sets it and finish clears it.
     */
    private boolean personalizedAds, navigateToMain;
    private ConsentForm consentForm;

    /**
     * If the privacy URL resource does not parse, privacyUrl stays null and is still handed to the
     * builder.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Y3kr4cpjmcvg));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only from this callback, so the load() call at the end
                        // is what eventually displays it.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only an explicit personalized choice enables personalized ads.
                        // Non-personalized, unknown and ad-free outcomes all save false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // user consents personalized ad
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is handled like a refusal, so later requests become
                        // non-personalized.
                        saveConsent(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // this method saves the consent to the shared preferences.
    private void saveConsent(boolean personalizedAd) {
        Boolean status;

        // The stored value is the inverse of personalizedAd: true means non-personalized, matching
        // how onCreate reads it with a default of false.
        if (personalizedAd) {
            // we have consent
            status = Boolean.FALSE;
        } else {
            // we do not have consent
            status = Boolean.TRUE;
        }

        // commit writes synchronously. The in-memory flag is updated as well, so ad loads after
        // this point use the new choice without a restart.
        getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, status).commit();
        personalizedAds = personalizedAd;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nqheseicye2eq, menu);
        return true;
    }

    /**
     * When personalizedAds is false, the npa=1 extra for the AdMob adapter requests
     * non-personalized ads. The banner becomes visible only when an ad arrives, and a failure
     * leaves its visibility unchanged.
     */
    private void loadBannerAd(){
        AdRequest adRequest;
        if (personalizedAds){
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Builds its request by the same rule as the banner. Both load callbacks go on to
     * loadBannerAd, so the banner request always follows the interstitial load instead of running
     * alongside it.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest;
        if (personalizedAds){
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.Q1flqa8), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal resumes the navigation that showAdThenNavigate or
                                // finish put on hold.
                                goToNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                goToNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the ad once it shows makes each ad single-use, so the
                                // next onResume loads a fresh one.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * The banner is hidden before leaving. With no ready interstitial it navigates at once;
     * otherwise navigation waits for the dismiss or show-failure callback.
     */
    private void showAdThenNavigate() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null){
            interstitialAd.show(this);
        } else {
            goToNextScreen();
        }
    }

    private void goToNextScreen(){
        // When navigateToMain is false this calls the overridden finish below, which still shows
        // any ready ad before closing.
        if (navigateToMain) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void finish(){
        // Clearing the flag first means that when the interstitial is dismissed, goToNextScreen
        // calls back into finish instead of opening MainActivity. On that second pass
        // interstitialAd is already null, because showing the ad, or failing to, cleared it, so the
        // activity really closes.
        navigateToMain = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null){
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Loads only when no ad is held, so coming back to this screen keeps an ad that is already
        // loaded.
        if (interstitialAd == null){
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wcx1piorws);

        SharedPreferences consentPreferences = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // A missing key reads as false, so a fresh install starts with personalized ads until the
        // consent form records otherwise.
        if (consentPreferences.getBoolean(CONSENT_KEY, false)){
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAdView = findViewById(R.id.bannerAdView);

        // The current time in seconds is compared with a threshold stored as a string resource. A
        // value that is not a plain number throws NumberFormatException out of onCreate.
        long unixTime = System.currentTimeMillis() / 1000L;
        if (unixTime > Long.parseLong(getString(R.string.rsmps8e))) {
            SharedPreferences ratingPreferences = getSharedPreferences(RATING_PREFS, MODE_PRIVATE);
            if (!ratingPreferences.getBoolean(RATED_KEY, false)) {
                // App is scheduled to show rating dialogue
                try {
                    AlertDialog.Builder ratingDialogue = new AlertDialog.Builder(this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewRate = inflater.inflate(R.layout.pqb6dguq1685syy, null);
                    RatingBar ratingBar
                            = viewRate.findViewById(R.id.mryng2jw8tl);

                    ratingDialogue.setTitle(getString(R.string.iwbtshffs6fqv));

                    ratingDialogue.setMessage(getString(R.string.E9qmcbnwv));

                    ratingDialogue.setPositiveButton(getString(R.string.ec4a7iq), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            float rating = ratingBar.getRating();
                            // A rating of 4 or more opens the store listing. For example, 3.5
                            // stars only shows a toast.
                            if (rating >= 4.0) {
                                try {
                                    // The market scheme needs an app that handles it. When none
                                    // does, ActivityNotFoundException sends the same package id to
                                    // the web store page.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "market://details?id=" + AdSplashActivity.this.getApplicationContext().getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "http://play.google.com/store/apps/details?id=" + AdSplashActivity.this.getApplicationContext().getPackageName()));
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(AdSplashActivity.this, getString(R.string.pymon87x1ah1w2lxg), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // The dialog cannot be cancelled, so the positive button is the only way to
                    // dismiss it.
                    ratingDialogue.setCancelable(false);

                    ratingDialogue.setView(viewRate);

                    ratingDialogue.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The flag is written right after the dialog is shown, whatever the user picks and
                // even if building the dialog threw. The dialog therefore appears at most once
                // while this preference exists.
                ratingPreferences.edit().putBoolean(RATED_KEY, true).commit();
            }
        }
            imageKey = getIntent().getStringExtra("Hzxdpzvgbbkpb");
            titleText = getIntent().getStringExtra("Hdojawwwpdxa");
            descriptionText = getIntent().getStringExtra("Zh2t3xt");
            footerText = getIntent().getStringExtra("Sba1t9vmpopjm3f9");
            outputFileName = getIntent().getStringExtra("febyucbfxzhnnqw");

            ImageView thumbnailImageView = findViewById(R.id.sdckmikr);
            // The drawable name is a fixed prefix, then the image key, then a trailing "a". A null
            // key becomes the text "null", and getIdentifier returns 0 when no drawable has that
            // name.
            int imageID = getResources().getIdentifier(
                    "ye8mumafrq09ejfj" + this.imageKey + "a", "drawable", getPackageName());
            thumbnailImageView.setImageResource(imageID);

            titleView = findViewById(R.id.cciyzdgvzv8);
            descriptionView = findViewById(R.id.kysli4d0qgjl1u86g);
            footerView = findViewById(R.id.u5bs1yi7ffh);

            titleView.setText(titleText);
            descriptionView.setText(descriptionText);
            footerView.setText(footerText);

            openAppButton = findViewById(R.id.nec2mhl);
            continueButton = findViewById(R.id.iqxt3ar);

            openAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target package name comes from resources. A null launch intent means
                    // that package is not installed or has no launcher activity, and an
                    // explanatory dialog is shown instead.
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Sbgrtr85));
                    if (LaunchIntent != null) {
                        // NEW_TASK starts the other app in its own task instead of stacking it on
                        // this one.
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(LaunchIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdSplashActivity.this);
                        builder.setTitle(getString(R.string.wx7m7kjjdy))
                                .setMessage(getString(R.string.Fcji8igaahgrwspay))
                                .setPositiveButton(getString(R.string.Jhkmfdqnz2on2), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the flag before showAdThenNavigate makes goToNextScreen open
                    // MainActivity once the ad is done.
                    navigateToMain = true;
                    showAdThenNavigate();
                }
            });
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items swallow any exception. Every item, known or not, is reported as
        // handled by returning true.
        switch(item.getItemId()){
            case R.id.vd4vctz0mzl:
                try {
                    loadConsentForm();
                } catch (Exception ignored){
                }
                break;
            case R.id.Fcqaroc:
                // This reuses the same privacy URL resource that the consent form is built with.
                Uri webpage = Uri.parse(getString(R.string.Y3kr4cpjmcvg));
                try {
                    Intent OpenWebpage = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(OpenWebpage);
                } catch (Exception ignored){
                }
                break;
        }

        return true;
    }
}
