/*
 * Shows one shader picked by intent extras and runs a two-phase fake progress animation while
 * copying the matching asset into app-private storage. Ads are driven by the consent flag shared
 * with ConsentActivity: onResume loads an interstitial, and each interstitial load result, success
 * or failure, then loads the banner. The reset button and finish() both route through the
 * interstitial when one is held. The openResultAfterAd flag then decides in proceedAfterAd whether
 * the dismissal opens ShaderLoaderActivity2 or closes this activity. The progress field is shared
 * between a background thread and UI runnables posted through the handler.
 */
package com.altalor.ultrashadersmod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ShaderLoaderActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "hk3htyql6dhdacjx";
    private static final String CONSENT_KEY = "Zdcgjmlgjo";
    private TextView statusView, titleView, descriptionView, footerView, percentView;
    private Button startButton, resetButton;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and the reset button, and read by UI runnables. It runs 0..100
     * once per phase.
     */
    private int progress = 0;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    String shaderName, title, description, footer, outputFileName;
    /**
     * True means requests carry the non-personalized flag; loaded in onCreate and updated by
     * saveConsent.
     */
    private boolean nonPersonalizedAds;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set true only by the reset button; finish() clears it so that a dismissal after finish()
     * closes the activity instead of opening the result.
     */
    private boolean openResultAfterAd;
    private ConsentForm consentForm;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nqheseicye2eq, menu);
        return true;
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Y3kr4cpjmcvg));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(ShaderLoaderActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Show the consent form
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Handle the consent status after the form is closed
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // The form's result is stored and applied to the in-memory flag, but
                            // ads already loaded keep the setting they were requested with.
                            saveConsent(true); // Save user consent for personalized ads
                        } else {
                            saveConsent(false); // Save non-personalized ads preference
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()  // Option to choose non-personalized ads
                .withPersonalizedAdsOption()  // Option to choose personalized ads
                .build();

        // Load the form
        consentForm.load();
    }
    /**
     * Keeps the stored flag and the field in step; the same inversion as in ConsentActivity
     * applies.
     */
    private void saveConsent(boolean isPersonalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(CONSENT_KEY, !isPersonalized).commit();
        nonPersonalizedAds = !isPersonalized;
    }
    private void loadBannerAd() {
        AdRequest adRequest;

        // With "npa" set to "1" in the AdMob adapter extras, the request asks for non-personalized
        // ads; otherwise a plain request is built.
        if (!nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The view stays as laid out until onAdLoaded makes it visible; a failed load leaves it
        // unchanged.
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;

        if (!nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The ad unit ID comes from a string resource.
        InterstitialAd.load(this, getString(R.string.zw3ifczquphvf6m), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored in the activity field; the parameter shadows it, hence the
                        // qualified name.
                        ShaderLoaderActivity.this.interstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After dismissal the next step depends on openResultAfterAd.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed ad is dropped, so finish() closes instead of retrying it.
                                ShaderLoaderActivity.this.interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once shown means a later finish() or
                                // reset won't show the same ad twice, and onResume will load a
                                // fresh one.
                                ShaderLoaderActivity.this.interstitialAd = null;
                            }
                        });
                        // The banner is loaded only after the interstitial attempt, so it never
                        // loads before the first interstitial result.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void showInterstitialAd() {
        // Ocultar banner antes de mostrar intersticial
        bannerAdView.setVisibility(View.GONE);

        // With no ad ready, the follow-up runs at once.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        // The five extras use the same keys onCreate read, so ShaderLoaderActivity2 receives this
        // screen's inputs unchanged. This activity stays open behind it.
        if (openResultAfterAd) {
            Intent shaderLoaderActivity2Intent = new Intent(this, ShaderLoaderActivity2.class);
            shaderLoaderActivity2Intent.putExtra("Hzxdpzvgbbkpb", shaderName);
            shaderLoaderActivity2Intent.putExtra("Hdojawwwpdxa", title);
            shaderLoaderActivity2Intent.putExtra("Zh2t3xt", description);
            shaderLoaderActivity2Intent.putExtra("Sba1t9vmpopjm3f9", footer);
            shaderLoaderActivity2Intent.putExtra("febyucbfxzhnnqw", outputFileName);
            startActivity(shaderLoaderActivity2Intent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Example: the user backs out while an ad is held; the ad shows and
        // onAdShowedFullScreenContent nulls the field. On dismissal proceedAfterAd sees the flag
        // false and calls finish() again, which now reaches super.finish().
        openResultAfterAd = false;
        // Ocultar banner antes de mostrar intersticial
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cargar intersticial cuando la actividad se reanuda si es necesario
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syeolz1el);


        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With no saved value the default is false, so requests are personalized.
        nonPersonalizedAds = prefs.getBoolean(CONSENT_KEY, false);

        bannerAdView = findViewById(R.id.bannerAdView);


        shaderName = getIntent().getStringExtra("Hzxdpzvgbbkpb");
        title = getIntent().getStringExtra("Hdojawwwpdxa");
        description = getIntent().getStringExtra("Zh2t3xt");
        footer = getIntent().getStringExtra("Sba1t9vmpopjm3f9");
        outputFileName = getIntent().getStringExtra("febyucbfxzhnnqw");

        ImageView shaderImageView = findViewById(R.id.sdckmikr);
        // The drawable name wraps shaderName in a fixed prefix and suffix; getIdentifier yields 0
        // when no drawable has that name.
        String imageName = "ye8mumafrq09ejfj" + shaderName + "a";
        int imageResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        shaderImageView.setImageResource(imageResId);

        // Insert the title, description, and footer into the TextViews
        titleView = findViewById(R.id.cciyzdgvzv8);
        descriptionView = findViewById(R.id.kysli4d0qgjl1u86g);
        footerView = findViewById(R.id.u5bs1yi7ffh);
        titleView.setText(title);
        descriptionView.setText(description);
        footerView.setText(footer);

        // Initialize the buttons and progress bar
        startButton = findViewById(R.id.zujoobq4mdtp);
        resetButton = findViewById(R.id.ezwdnk7d);
        statusView = findViewById(R.id.Ylam0tkt5kjjhq);
        progressBar = findViewById(R.id.q6oitwjxfq1bsnzo4);
        percentView = findViewById(R.id.klmq76wwyzeswmkpr);

        // Hide the reset button initially
        resetButton.setVisibility(View.INVISIBLE);

        // Runs on a separate thread, so the sleeps here do not block the UI. Each phase counts 100
        // steps, and every step posts a UI update.
        Runnable progressRunnable = new Runnable() {
            public void run() {
                // Simular un retraso inicial
                SystemClock.sleep(1726);

                while (progress < 100) {
                    // Delay per step is 5..429 ms; 100 steps at an average of about 217 ms take
                    // roughly 22 seconds.
                    int randomDelay = new Random().nextInt(425) + 5;
                    progress++;

                    SystemClock.sleep(randomDelay);

                    // The posted runnable reads the shared field when it runs, not when it was
                    // posted, so it may show a later step's value.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.Fyj6ryrpbno));
                    }
                });

                SystemClock.sleep(1826);
                // Reset before the second phase so its loop counts from 0 again.
                progress = 0;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getString(R.string.Uzeua13pllzrthb));
                    }
                });

                while (progress < 100) {
                    // The second phase is shorter per step: 5..369 ms, about 19 seconds on average
                    // for 100 steps.
                    int randomDelay = new Random().nextInt(365) + 5;
                    progress++;

                    SystemClock.sleep(randomDelay);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        // Cleared on the UI thread after the worker's loops end, so a later start
                        // begins from 0.
                        progress = 0;
                        resetButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.hifui2ba));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start keeps a second worker thread from running the same runnable on
                // the shared counter until reset re-enables it.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.Iabthba));
                statusView.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.INVISIBLE);

                Thread thread = new Thread(progressRunnable);
                thread.start();


                // The copy runs on the UI thread right after the worker starts. The asset name is
                // shaderName plus a suffix from a string resource, and the output file is
                // overwritten in private mode.
                try (InputStream inputStream = getAssets().open(shaderName + getString(R.string.C8dfqfkj504fkwnfv));
                     FileOutputStream fileOutputStream = openFileOutput(outputFileName, MODE_PRIVATE)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes actually read.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // An I/O error is only logged, and the progress animation continues
                    // regardless.
                    e.printStackTrace();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");
                // Mostrar anuncio intersticial cuando el usuario presiona reset
                openResultAfterAd = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the same page the consent form uses as its privacy URL. A missing browser or bad
        // URI is swallowed.
        if (id == R.id.Fcqaroc) {
            Uri webpage = Uri.parse(getString(R.string.Y3kr4cpjmcvg));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        } else if (id == R.id.vd4vctz0mzl) {
            try {
                // Re-shows the consent form; a new choice updates nonPersonalizedAds through
                // saveConsent.
                showConsentForm();
            } catch (Exception e) {
            }
            return true;
        }

        // Every path reports the item as handled, including ids not matched above.
        return true;
    }
}
