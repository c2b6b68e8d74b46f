/*
 * Robolectric tests that walk one item through the app's flow. The list appears once the ads
 * report; tapping an item opens ShaderLoaderActivity with the item's five extras. That loader
 * copies the item's pack and goes on to ShaderLoaderActivity2, which goes on to AdSplashActivity,
 * which returns to MainActivity. Each step out of a loader or the result screen waits for an
 * interstitial, so startedAfterAd checks that nothing starts until the main looper runs. Screens
 * are started with the intent openItem captured, so each gets the extras a real tap gives.
 * ScreenJobsTest reuses the static helpers.
 */
package com.altalor.ultrashadersmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShaderFlowTest {
    /**
     * The five string extras every item intent carries; assertExtras compares each one. For the
     * first item they hold, in this order: 1, Sunrise Shaders, Warm morning light, its description
     * and sunrise_shaders.txt.
     */
    static final String[] KEYS =
            {"Hzxdpzvgbbkpb", "Hdojawwwpdxa", "Zh2t3xt", "Sba1t9vmpopjm3f9", "febyucbfxzhnnqw"};

    /**
     * Runs every task that is due on the main looper, including tasks posted while it runs. Posted
     * ad and consent callbacks run only here; delayed tasks not yet due stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup drives the screen through create, start, resume and visible. Idling afterwards runs
     * the callbacks that creation posted, such as ad initialisation and loads.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns and removes the oldest intent the activity started, or null when none is left, so
     * each started screen can be read only once.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a card or button on the list, opened as ConsentActivity opens it; returns what it starts. */
    static Intent openItem(int viewId) {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh MainActivity on every call, set up and idled before the tap. The tap's posted
        // work is idled too before the started intent is read, which is null if the view starts
        // nothing.
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        main.findViewById(viewId).performClick();
        idle();
        return next(main);
    }

    /** Waits for both phases of a started loader screen to end. */
    static void awaitLoaded(Activity loader) throws InterruptedException {
        View next = loader.findViewById(R.id.ezwdnk7d);
        // Polls for up to 2000 rounds of 5 ms of real time, about 10 s. Each round idles after its
        // sleep, so work that needs real time to pass can have its posted results run. The loop
        // stops early once R.id.ezwdnk7d is visible.
        for (int i = 0; i < 2000 && next.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        // Fails here if the rounds ran out before the view appeared; the progress text must then
        // read exactly 100%.
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("100%", text(loader, R.id.klmq76wwyzeswmkpr));
    }

    /** Checks that the screen starts nothing until its interstitial is dismissed, then the next screen. */
    static Intent startedAfterAd(Activity screen, Class<? extends Activity> nextScreen) {
        // Nothing may start in step with the tap. The single idle then runs the interstitial's
        // posted dismissal, after which the next screen must have been started. If nothing
        // started, getComponent throws a NullPointerException.
        assertEquals(null, next(screen));
        idle();
        Intent started = next(screen);
        assertEquals(nextScreen.getName(), started.getComponent().getClassName());
        return started;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertExtras(Intent expected, Intent actual) {
        for (String key : KEYS) {
            assertEquals(key, expected.getStringExtra(key), actual.getStringExtra(key));
        }
    }

    static void assertShowsItem(Activity screen, String image, String title) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, or 0 when it
        // came from no resource.
        int shown = shadowOf(((ImageView) screen.findViewById(R.id.sdckmikr)).getDrawable())
                .getCreatedFromResId();
        // Checking for non-zero first stops a wrong drawable name from passing. getIdentifier also
        // returns 0 for a name that does not exist.
        assertNotEquals(0, shown);
        assertEquals(screen.getResources().getIdentifier(image, "drawable", screen.getPackageName()), shown);
        assertEquals(title, text(screen, R.id.cciyzdgvzv8));
    }

    @Test
    public void listShowsOnceTheAdsHaveReported() {
        Context context = RuntimeEnvironment.getApplication();
        // Built without setup and without idling, so the screen's state before any posted ad
        // callback can be seen.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class));
        MainActivity main = controller.create().start().resume().get();
        // Before any posted callback runs, Ghh48o9 must show and yztueycbvdo must be gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Ghh48o9).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.yztueycbvdo).getVisibility());

        // Idling runs the posted initialisation and banner-load reports, after which the two views
        // swap and the banner and Knsjez007biwg5 show.
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.Ghh48o9).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.yztueycbvdo).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Knsjez007biwg5).getVisibility());
    }

    @Test
    public void tappingAnItemOpensTheLoaderWithItsExtras() {
        // The item at R.id.Lapxayu is item 1 and the one at R.id.uklmlugrwrmzjamd is item 7; each
        // carries its own id, name and file name extras.
        Intent first = openItem(R.id.Lapxayu);
        assertEquals(ShaderLoaderActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("Hzxdpzvgbbkpb"));
        assertEquals("Sunrise Shaders", first.getStringExtra("Hdojawwwpdxa"));
        assertEquals("Warm morning light", first.getStringExtra("Zh2t3xt"));
        assertEquals("Soft golden light and long shadows at dawn.",
                first.getStringExtra("Sba1t9vmpopjm3f9"));
        assertEquals("sunrise_shaders.txt", first.getStringExtra("febyucbfxzhnnqw"));

        Intent seventh = openItem(R.id.uklmlugrwrmzjamd);
        assertEquals("7", seventh.getStringExtra("Hzxdpzvgbbkpb"));
        assertEquals("Snow Shaders", seventh.getStringExtra("Hdojawwwpdxa"));
        assertEquals("snow_shaders.txt", seventh.getStringExtra("febyucbfxzhnnqw"));
    }

    @Test
    public void loaderCopiesTheItemsShaderPack() throws Exception {
        ShaderLoaderActivity loader = start(ShaderLoaderActivity.class, openItem(R.id.H6tsni3zlhc));
        assertShowsItem(loader, "ye8mumafrq09ejfj2a", "Ocean Shaders");
        assertEquals("Clear moving water", text(loader, R.id.kysli4d0qgjl1u86g));
        assertEquals("Waves, reflections and clear water.", text(loader, R.id.u5bs1yi7ffh));

        // These checks come right after the tap, with no idling. They prove that the button is
        // disabled, the progress views are shown and the pack is written before performClick
        // returns.
        loader.findViewById(R.id.zujoobq4mdtp).performClick();
        assertFalse(loader.findViewById(R.id.zujoobq4mdtp).isEnabled());
        assertEquals(View.VISIBLE, loader.findViewById(R.id.q6oitwjxfq1bsnzo4).getVisibility());
        assertEquals(View.VISIBLE, loader.findViewById(R.id.klmq76wwyzeswmkpr).getVisibility());
        assertEquals("Downloading the shader pack…", text(loader, R.id.Ylam0tkt5kjjhq));
        byte[] asset;
        // The asset is read under the name 2_shaders.txt, while the copy is written to the app's
        // private files under the item's file name extra, ocean_shaders.txt. The two must match
        // byte for byte.
        try (InputStream in = loader.getAssets().open("2_shaders.txt")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset,
                Files.readAllBytes(loader.getFileStreamPath("ocean_shaders.txt").toPath()));

        // Only after both phases have ended does the status change from the downloading text to
        // the installed text.
        awaitLoaded(loader);
        assertEquals("Shader pack installed", text(loader, R.id.Ylam0tkt5kjjhq));
    }

    @Test
    public void resetGoesOnToTheSecondLoaderAfterTheAd() throws Exception {
        Intent item = openItem(R.id.Dhly7w8);
        ShaderLoaderActivity loader = start(ShaderLoaderActivity.class, item);
        loader.findViewById(R.id.zujoobq4mdtp).performClick();
        awaitLoaded(loader);

        // The continue view resets the screen: the button is enabled again, and the progress and
        // status views are hidden with INVISIBLE rather than GONE, so they keep their place in the
        // layout.
        loader.findViewById(R.id.ezwdnk7d).performClick();
        assertTrue(loader.findViewById(R.id.zujoobq4mdtp).isEnabled());
        assertEquals(View.INVISIBLE, loader.findViewById(R.id.q6oitwjxfq1bsnzo4).getVisibility());
        assertEquals(View.INVISIBLE, loader.findViewById(R.id.klmq76wwyzeswmkpr).getVisibility());
        assertEquals(View.INVISIBLE, loader.findViewById(R.id.Ylam0tkt5kjjhq).getVisibility());
        // The second loader must receive the same five extras that the first loader got.
        assertExtras(item, startedAfterAd(loader, ShaderLoaderActivity2.class));
    }

    @Test
    public void secondLoaderRunsAndOpensTheResultScreen() throws Exception {
        Intent item = openItem(R.id.catfoxa);
        ShaderLoaderActivity2 loader = start(ShaderLoaderActivity2.class, item);
        assertShowsItem(loader, "ye8mumafrq09ejfj4b", "Cave Shaders");
        assertEquals("Glowing ores", text(loader, R.id.kysli4d0qgjl1u86g));
        assertEquals("Ores and torches that light up the caves.", text(loader, R.id.u5bs1yi7ffh));

        // The second loader has its own start button, R.id.cifzl0wa01df5, and its own status
        // texts, but the same progress and continue view ids as the first.
        loader.findViewById(R.id.cifzl0wa01df5).performClick();
        assertEquals("Preparing the textures…", text(loader, R.id.Ylam0tkt5kjjhq));
        awaitLoaded(loader);
        assertEquals("Shaders ready to use", text(loader, R.id.Ylam0tkt5kjjhq));

        loader.findViewById(R.id.ezwdnk7d).performClick();
        // The result screen must get the item's extras unchanged after passing through both
        // loaders.
        assertExtras(item, startedAfterAd(loader, AdSplashActivity.class));
    }

    @Test
    public void resultScreenContinuesToTheListAfterTheAd() {
        AdSplashActivity result = start(AdSplashActivity.class, openItem(R.id.igg79ko8bbj619k));
        assertShowsItem(result, "ye8mumafrq09ejfj6a", "Desert Shaders");
        assertEquals("Heat haze", text(result, R.id.kysli4d0qgjl1u86g));
        assertEquals("Shimmering air over hot sand.", text(result, R.id.u5bs1yi7ffh));

        result.findViewById(R.id.iqxt3ar).performClick();
        // The banner must be gone at once after the tap, before the ad's dismissal lets
        // MainActivity start.
        assertEquals(View.GONE, result.findViewById(R.id.bannerAdView).getVisibility());
        startedAfterAd(result, MainActivity.class);
    }
}
