/*
 * Shows one shader entry whose image code and texts arrive as intent extras, and runs a timed
 * two-phase progress display on a background thread when the start button is pressed. Banner and
 * interstitial ads surround the flow. onCreate reads the stored consent choice into
 * personalizedAds, which every later ad request uses, and onResume starts the interstitial load,
 * whose callbacks then load the banner. The restart button sets openResultOnFinish and goes
 * through showInterstitialOrProceed, so after any interstitial the next screen opens with the same
 * five extras. finish() is overridden so leaving also passes through a loaded interstitial first.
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ShaderLoaderActivity2 extends AppCompatActivity {
    public static final String PREFS_NAME = "hk3htyql6dhdacjx";
    private static final String NON_PERSONALIZED_KEY= "Zdcgjmlgjo";
    /**
     * Written by the worker thread and read by runnables posted to the main thread, so a posted
     * update shows the value at run time, which may be later than the one at posting time.
     */
    private int progress = 0;
    String imageCode;
    String title;
    String subtitle;
    String description;
    String outputFileName;
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private Button startButton;
    private Button restartButton;
    private TextView statusView;
    private TextView percentView;
    private ConsentForm consentForm;
    /**
     * openResultOnFinish picks the branch in proceedToResult. Only the restart button sets it
     * true, and finish() clears it.
     */
    private boolean personalizedAds,openResultOnFinish;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;



    /**
     * The form loads asynchronously. The listener shows it once loaded, and the closing status is
     * stored through setPersonalizedAds.
     */
    private void loadConsentForm() {
        URL url = null;
        try{
            url = new URL(getString(R.string.Y3kr4cpjmcvg));
        }catch(MalformedURLException ignored){}
        consentForm = new ConsentForm.Builder(this,url).withListener(
                new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() { }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree){
                        // Any status other than PERSONALIZED, including an unknown one, is stored
                        // as non-personalized.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            setPersonalizedAds(true);
                        }else{
                            setPersonalizedAds(false);
                        }
                    }
                    @Override public void onConsentFormError(String error) { }
                }
        ).withNonPersonalizedAdsOption().withPersonalizedAdsOption().build();
        consentForm.load();
    }
    /**
     * Stores the inverse flag so onCreate can read it on the next creation. Ads already loaded are
     * not re-requested; the new value applies from the next request, for example the load in
     * onResume.
     */
    private void setPersonalizedAds(boolean personalized){
        boolean nonPersonalizedAds;
        if(personalized){
            nonPersonalizedAds = false;
        }else{
            nonPersonalizedAds = true;
        }
        // commit() writes synchronously. onCreate reads this value on the next creation.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean(NON_PERSONALIZED_KEY, nonPersonalizedAds).commit();
        personalizedAds = personalized;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items of this menu are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.nqheseicye2eq, menu);
        return true;
    }
    /**
     * The request type follows personalizedAds as it stands at call time.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); //this tells the adview to load a non personalised ad
        }
        bannerAdView.loadAd(adRequest); //this loads the ad
        // The banner is made visible only on a successful load. On failure its visibility is left
        // as it was.
        bannerAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError){
            }
        });
    }
    /**
     * Uses the ad unit id from a string resource. The banner is loaded from both callbacks, so it
     * always waits until the interstitial attempt has ended.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if(personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); //this tells the adview to load a non personalised ad
        }
        InterstitialAd.load(this, getString(R.string.ybecmznjpzu), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // By now onAdShowedFullScreenContent has cleared interstitialAd, so a
                        // following finish() or showInterstitialOrProceed goes straight on without
                        // showing an ad.
                        proceedToResult();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        proceedToResult();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show keeps one ad from being shown twice. The onResume that
                        // follows when the ad closes finds null and loads a fresh one.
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
     * Hides the banner first. When no interstitial is held, because it is still loading or failed,
     * it moves on at once.
     */
    private void showInterstitialOrProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToResult();
        }
    }

    /**
     * With openResultOnFinish set, forwards the five extras under the same keys onCreate read them
     * from. This activity stays on the back stack. Otherwise it calls the overridden finish().
     */
    private void proceedToResult() {
        if (openResultOnFinish) {
            Intent intent = new Intent(this, AdSplashActivity.class);
            intent.putExtra("Hzxdpzvgbbkpb", imageCode);
            intent.putExtra("Hdojawwwpdxa", title);
            intent.putExtra("Zh2t3xt", subtitle);
            intent.putExtra("Sba1t9vmpopjm3f9", description);
            intent.putExtra("febyucbfxzhnnqw", outputFileName);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Clears openResultOnFinish so that dismissing an interstitial shown from here leads to
     * finish() again rather than opening the result screen. On that second call interstitialAd is
     * already null (set when the ad showed or failed to show), so super.finish() runs.
     */
    @Override
    public void finish() {
        openResultOnFinish = false;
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
        // An interstitial that is held but not shown is kept rather than reloaded.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hgcp8ap7untlgxc);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // When the key has never been written, this reads false and personalizedAds becomes
        // true.
        boolean nonPersonalized = settings.getBoolean(NON_PERSONALIZED_KEY, false);
        if(nonPersonalized){
            personalizedAds = false;
        }else{
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);
        imageCode = getIntent().getStringExtra("Hzxdpzvgbbkpb");
        title = getIntent().getStringExtra("Hdojawwwpdxa");
        subtitle = getIntent().getStringExtra("Zh2t3xt");
        description = getIntent().getStringExtra("Sba1t9vmpopjm3f9");
        outputFileName = getIntent().getStringExtra("febyucbfxzhnnqw");
        ImageView shaderImage = findViewById(R.id.sdckmikr);
        // The drawable name puts imageCode between a fixed prefix and suffix. getIdentifier
        // returns 0 when no drawable of that name exists.
        String name  = "ye8mumafrq09ejfj"+imageCode+"b";
        shaderImage.setImageResource(getResources().getIdentifier(name, "drawable", getPackageName()));
        titleView = findViewById(R.id.cciyzdgvzv8);
        subtitleView = findViewById(R.id.kysli4d0qgjl1u86g);
        descriptionView = findViewById(R.id.u5bs1yi7ffh);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);
        startButton = findViewById(R.id.cifzl0wa01df5);
        restartButton = findViewById(R.id.ezwdnk7d);
        statusView = findViewById(R.id.Ylam0tkt5kjjhq);
        progressBar = findViewById(R.id.q6oitwjxfq1bsnzo4);
        percentView = findViewById(R.id.klmq76wwyzeswmkpr);
        restartButton.setVisibility(View.INVISIBLE);
        // The runnable only sleeps and counts, with no other work. Every view change is posted
        // through handler, which was created with the main thread's looper when the activity was
        // built. Phase one waits 1681 ms and then runs 100 steps, and phase two runs 100 shorter
        // steps.
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1681);
                while(progress<100){
                    Random rand = new Random();
                    // nextInt(465) returns 0 to 464, so each step waits 5 to 469 ms. The 100 steps
                    // take between 0.5 s and 46.9 s.
                    int randomDelay = rand.nextInt(465) + 5;
                    progress += 1;
                    SystemClock.sleep(randomDelay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress)+"%");
                        }
                    });
                }
                // This is posted after the last step update, so the main thread runs it after that
                // update.
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.bjkqkdy));
                    }
                });
                SystemClock.sleep(1781);
                // The bar is not set back to 0 here. It stays full until the first phase-two
                // update sets it to 1.
                progress = 0;
                handler.post(new Runnable() {
                    public void run() {
                        statusView.setText(getString(R.string.Kl5pvi1itu));
                    }
                });
                while(progress<100){
                    Random rand = new Random();
                    // nextInt(345) gives 0 to 344, so each step waits 5 to 349 ms.
                    int randomDelay = rand.nextInt(345) + 5;
                    progress += 1;
                    SystemClock.sleep(randomDelay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress)+"%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        // This reset runs on the main thread after the worker has left its loop.
                        progress = 0;
                        restartButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.Phxiskmacuu2t5x));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start keeps one worker running at a time. It is enabled again only by
                // restart, which is hidden until the run's final post makes it visible.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.rebbydnrtng));
                statusView.setVisibility(View.VISIBLE);
                restartButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
            }
        });
        // Returns the views to their state before start, then routes through the interstitial to
        // the result screen.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                restartButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");
                openResultOnFinish = true;
                showInterstitialOrProceed();
            }
        });
    }
    /**
     * Returns true for every item, including ids not matched here. An exception from starting the
     * view intent or loading the form is swallowed, so the tap does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.Fcqaroc) {
            Uri uri = Uri.parse(getString(R.string.Y3kr4cpjmcvg));
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }catch(Exception ignored){  }
        } else if (itemId == R.id.vd4vctz0mzl) {
            try{
                loadConsentForm();
            }catch(Exception ignored){ }
        }
        return true;
    }
}
