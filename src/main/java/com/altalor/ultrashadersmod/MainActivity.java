/*
 * Main screen listing seven items, each reachable from both a row and a button; a tap stores that
 * item's category and four strings in fields, then routes through an interstitial ad before
 * opening ShaderLoaderActivity with those values as extras. Whenever no interstitial is held,
 * onResume hides the content, initializes MobileAds and loads one. The content reappears when that
 * load succeeds or fails, and then the banner is requested. A consent flag kept in
 * SharedPreferences is read in onCreate and rewritten by the consent form. It sets
 * personalizedAds, which decides whether each ad request carries the "npa" extra.
 */
package com.altalor.ultrashadersmod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    /**
     * Shown while the interstitial loads; onResume shows loadingLayout over contentLayout, and
     * both load callbacks swap them back.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    /**
     * Filled by the item click handlers and read by openDetailScreen, so they hold the last tapped
     * item; null until the first tap.
     */
    String category;
    String itemTitle;
    String itemSubtitle;
    String itemDescription;
    String outputFileName;

    private AdView bannerAd;
    /**
     * Null means no ad is ready: before the first load, after a failed load, or once an ad has
     * shown or failed to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Kept in a field so the anonymous listener can call show on the same form once it has loaded.
     */
    private ConsentForm consentForm;

    /**
     * File name and key of the consent flag; onCreate and saveConsentStatus must use the same pair
     * or the saved choice would not be read back.
     */
    public static final String PREFS_FILE_NAME = "hk3htyql6dhdacjx";
    private static final String NON_PERSONALIZED_KEY = "Zdcgjmlgjo";

    /**
     * True when ad requests go out without the "npa" extra; set in onCreate and updated by
     * saveConsentStatus.
     */
    private boolean personalizedAds;

    /**
     * Builds the consent form with its privacy link from a string resource and starts loading it;
     * the form appears only later, from onConsentFormLoaded.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // On a MalformedURLException privacyUrl stays null and is passed to the builder as is.
            privacyUrl = new URL(getString(R.string.Y3kr4cpjmcvg));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Show is deferred to this callback because the form cannot be displayed
                        // until load has completed.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED saves true; any other status, such as NON_PERSONALIZED
                        // or UNKNOWN, saves false and so stores the non-personalized flag.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentStatus(true);
                        } else {
                            saveConsentStatus(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        // Starts the asynchronous load that ends in onConsentFormLoaded.
        consentForm.load();
    }

    // Stores whether ads should be requested as non-personalized
    private void saveConsentStatus(boolean personalized) {
        // The stored flag is the inverse of the choice: personalized true stores false,
        // personalized false stores true.
        Boolean npaValue = true;
        if (personalized) npaValue = false;
        // commit writes synchronously, so the value is on disk before the field below changes.
        getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit()
                .putBoolean(NON_PERSONALIZED_KEY, npaValue).commit();
        // Updates the field at once so the next loadBannerAd or loadInterstitialAd uses the new
        // choice; ads already loaded keep the request they were built with.
        personalizedAds = personalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.nqheseicye2eq, menu);
        return true;
    }

    /**
     * Builds the banner request from personalizedAds. The "npa" extra is attached only when
     * that field is false.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The AdMob adapter extras with "npa" set to "1" ask for non-personalized ads.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAd.loadAd(adRequest);

        // The banner becomes visible only on a successful load; on failure its visibility stays as
        // it was, so it can stay hidden after showInterstitial.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Requests the interstitial with the same personalization rule as loadBannerAd, using the ad
     * unit id from a string resource. Both outcomes show the content and then start the banner
     * load, so the banner always waits for the interstitial result.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.Scjkiv2hx), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd i) {
                        // Stored so showInterstitial can display it and onResume skips reloading
                        // while it is held.
                        interstitialAd = i;

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        // Each path that ends the ad opens the detail screen, so a tap always
                        // leads there whether the ad closes or cannot be shown.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // interstitialAd is already null here, cleared in
                                        // onAdShowedFullScreenContent, so returning to this
                                        // activity triggers a fresh load.
                                        openDetailScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        openDetailScreen();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing on show keeps the same ad from being shown
                                        // twice and makes the next onResume load a new one.
                                        interstitialAd = null;
                                    }
                                });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Stays null so the tap handler falls through straight to
                        // openDetailScreen.
                        interstitialAd = null;

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        loadBannerAd();
                    }
                });
    }

    /**
     * Hides the banner first; it becomes visible again only after a later loadBannerAd succeeds,
     * which follows the next interstitial load in onResume.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no ad ready the detail screen opens at once, so a failed load never blocks
            // navigation.
            openDetailScreen();
        }
    }

    /**
     * Passes the last tapped item's five values as string extras; the receiving activity must read
     * these exact keys to find them.
     */
    private void openDetailScreen() {
        Intent intent = new Intent(this, ShaderLoaderActivity.class);
        intent.putExtra("Hzxdpzvgbbkpb", category);
        intent.putExtra("Hdojawwwpdxa", itemTitle);
        intent.putExtra("Zh2t3xt", itemSubtitle);
        intent.putExtra("Sba1t9vmpopjm3f9", itemDescription);
        intent.putExtra("febyucbfxzhnnqw", outputFileName);

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when no ad is held: on first start, after an ad that showed or failed to
        // show, or after a failed load. Content stays hidden until loadInterstitialAd reports back.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Initialization runs on each resume without a held ad, and loadInterstitialAd is
            // called only from its completion callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.Theme_MyTheme);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        // The consent flag is read here and set again by saveConsentStatus when the consent form
        // closes. A missing key reads as false, so personalizedAds starts true and requests
        // carry no "npa" extra.
        boolean nonPersonalized = prefs.getBoolean(NON_PERSONALIZED_KEY, false);

        // Example: a stored true (user chose non-personalized) gives personalizedAds false, so
        // requests add "npa".
        personalizedAds = !nonPersonalized;

        // These views must be found here, before onResume runs, since onResume and the load
        // callbacks use them.
        loadingLayout = findViewById(R.id.Ghh48o9);
        contentLayout = findViewById(R.id.yztueycbvdo);
        bannerAd = findViewById(R.id.bannerAdView);

        // Each item has a row and a button with identical handlers, and categories run from "1" to
        // "7".
        ConstraintLayout clItem1 = findViewById(R.id.Lapxayu);
        clItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are set before showInterstitial because openDetailScreen reads them
                // later, possibly only after the ad is dismissed.
                category = "1";
                itemTitle = getString(R.string.Lk5s4qx);
                itemSubtitle = getString(R.string.yogh1gtpi6f);
                itemDescription = getString(R.string.Psad9amkiawjv);
                outputFileName = getString(R.string.awvv1oyd2btjh4sdw);

                showInterstitial();
            }
        });

        // Same values as the row above, so the row and its button lead to the same screen.
        Button itemBt1 = findViewById(R.id.Dhly7w8);
        itemBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "1";
                itemTitle = getString(R.string.Lk5s4qx);
                itemSubtitle = getString(R.string.yogh1gtpi6f);
                itemDescription = getString(R.string.Psad9amkiawjv);
                outputFileName = getString(R.string.awvv1oyd2btjh4sdw);

                showInterstitial();
            }
        });

        // Item two, category "2", with its own four string resources.
        ConstraintLayout clItem2 = findViewById(R.id.H6tsni3zlhc);
        clItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "2";
                itemTitle = getString(R.string.lct8vrmtw);
                itemSubtitle = getString(R.string.ybwxcbkfdfzy);
                itemDescription = getString(R.string.ty3y0mmxfo0tz);
                outputFileName = getString(R.string.ydimofjtpwyp);

                showInterstitial();
            }
        });

        Button itemBt2 = findViewById(R.id.Wne1fsxygy9);
        itemBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "2";
                itemTitle = getString(R.string.lct8vrmtw);
                itemSubtitle = getString(R.string.ybwxcbkfdfzy);
                itemDescription = getString(R.string.ty3y0mmxfo0tz);
                outputFileName = getString(R.string.ydimofjtpwyp);

                showInterstitial();
            }
        });

        // Item three, category "3"; the button below repeats these values.
        ConstraintLayout clItem3 = findViewById(R.id.Wxnbvq8ae);
        clItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "3";
                itemTitle = getString(R.string.H4abnwyzvlpinkrz);
                itemSubtitle = getString(R.string.g3i6wyrvadzrlsx2);
                itemDescription = getString(R.string.Uyikbg4flosz);
                outputFileName = getString(R.string.Qhsoqwbgsq6h);

                showInterstitial();
            }
        });
        Button itemBt3 = findViewById(R.id.d9zak4ja5lmwnw);
        itemBt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "3";
                itemTitle = getString(R.string.H4abnwyzvlpinkrz);
                itemSubtitle = getString(R.string.g3i6wyrvadzrlsx2);
                itemDescription = getString(R.string.Uyikbg4flosz);
                outputFileName = getString(R.string.Qhsoqwbgsq6h);

                showInterstitial();
            }
        });

        // Item four, category "4".
        ConstraintLayout clItem4 = findViewById(R.id.catfoxa);
        clItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "4";
                itemTitle = getString(R.string.Qyhqckdjwqi0sd);
                itemSubtitle = getString(R.string.ymclziryx5zlju);
                itemDescription = getString(R.string.g9cmsuhwos9fru);
                outputFileName = getString(R.string.Nvvv1sfjbtk);

                showInterstitial();
            }
        });
        Button itemBt4 = findViewById(R.id.Lcpgdecz);
        itemBt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "4";
                itemTitle = getString(R.string.Qyhqckdjwqi0sd);
                itemSubtitle = getString(R.string.ymclziryx5zlju);
                itemDescription = getString(R.string.g9cmsuhwos9fru);
                outputFileName = getString(R.string.Nvvv1sfjbtk);

                showInterstitial();
            }
        });

        // Item five, category "5".
        ConstraintLayout clItem5 = findViewById(R.id.sxcyank);
        clItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "5";
                itemTitle = getString(R.string.Ylpgexkwla3lojrgd);
                itemSubtitle = getString(R.string.Pd4lpoilxsz6si);
                itemDescription = getString(R.string.Kqit7lgxvgittx0);
                outputFileName = getString(R.string.ts2shsmaw);

                showInterstitial();
            }
        });
        Button itemBt5 = findViewById(R.id.Xv6h73htpk);
        itemBt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "5";
                itemTitle = getString(R.string.Ylpgexkwla3lojrgd);
                itemSubtitle = getString(R.string.Pd4lpoilxsz6si);
                itemDescription = getString(R.string.Kqit7lgxvgittx0);
                outputFileName = getString(R.string.ts2shsmaw);

                showInterstitial();
            }
        });

        // Item six, category "6".
        ConstraintLayout clItem6 = findViewById(R.id.igg79ko8bbj619k);
        clItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "6";
                itemTitle = getString(R.string.Qbjaamdz0jd);
                itemSubtitle = getString(R.string.sczpthlz437cj);
                itemDescription = getString(R.string.oyjbsdraai851ny9p);
                outputFileName = getString(R.string.Qghsa8r);

                showInterstitial();
            }
        });
        Button itemBt6 = findViewById(R.id.Kynajj2jijfds);
        itemBt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "6";
                itemTitle = getString(R.string.Qbjaamdz0jd);
                itemSubtitle = getString(R.string.sczpthlz437cj);
                itemDescription = getString(R.string.oyjbsdraai851ny9p);
                outputFileName = getString(R.string.Qghsa8r);

                showInterstitial();
            }
        });

        // Item seven, category "7", the last of the list.
        ConstraintLayout clItem7 = findViewById(R.id.Knsjez007biwg5);
        clItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "7";
                itemTitle = getString(R.string.U1umm98kzmf27mj);
                itemSubtitle = getString(R.string.Whwdfd2lqr);
                itemDescription = getString(R.string.f50macrjb83ql);
                outputFileName = getString(R.string.Eg1eelgxhj7);

                showInterstitial();
            }
        });
        Button itemBt7 = findViewById(R.id.uklmlugrwrmzjamd);
        itemBt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "7";
                itemTitle = getString(R.string.U1umm98kzmf27mj);
                itemSubtitle = getString(R.string.Whwdfd2lqr);
                itemDescription = getString(R.string.f50macrjb83ql);
                outputFileName = getString(R.string.Eg1eelgxhj7);

                showInterstitial();
            }
        });
    }

    /**
     * Handles the two menu entries: one opens the privacy link, from the same string resource the
     * consent form uses, in a browser, and the other reopens the consent form so the user can
     * change the stored choice.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            switch (id) {
                case R.id.Fcqaroc:
                    Uri uriUrl = Uri.parse(getString(R.string.Y3kr4cpjmcvg));
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                    break;
                case R.id.vd4vctz0mzl:
                    showConsentForm();
                    break;
            }
        } catch (Exception ignored) {}
        // True is returned for every item, including ids the switch does not match.
        return true;
    }
}
