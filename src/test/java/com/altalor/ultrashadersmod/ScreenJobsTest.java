/*
 * Robolectric tests of the jobs the app's screens share: the menu's privacy and consent items,
 * stored consent at start, the rating dialog, the button that opens the game, and closing a screen
 * while an interstitial is held. Screens are opened through open, which reuses ShaderFlowTest's
 * start, next, openItem and idle helpers, so the main looper is run after each step and the ad and
 * consent callbacks posted there get their turn. next consumes started intents one at a time.
 * Robolectric gives each test fresh shared preferences, so rated and storedNonPersonalized begin
 * false.
 */
package com.altalor.ultrashadersmod;

import static com.altalor.ultrashadersmod.ShaderFlowTest.idle;
import static com.altalor.ultrashadersmod.ShaderFlowTest.next;
import static com.altalor.ultrashadersmod.ShaderFlowTest.openItem;
import static com.altalor.ultrashadersmod.ShaderFlowTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * The application context; its shared preferences are the same per-app files the screens
     * write, so the tests can read the screens' stored choices.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The four screens with a menu, each with the field that its creation reads the flag into. */
    private Map<Class<? extends Activity>, String> menuScreens() {
        // A LinkedHashMap keeps insertion order, so the screens are always checked in this order.
        Map<Class<? extends Activity>, String> screens = new LinkedHashMap<>();
        screens.put(MainActivity.class, "personalizedAds");
        // Only ShaderLoaderActivity names its flag nonPersonalizedAds. The consent test checks
        // only that the two choices leave different values, so the polarity of each field is never
        // checked.
        screens.put(ShaderLoaderActivity.class, "nonPersonalizedAds");
        screens.put(ShaderLoaderActivity2.class, "personalizedAds");
        screens.put(AdSplashActivity.class, "personalizedAds");
        return screens;
    }

    private Activity open(Class<? extends Activity> screen) {
        // Every screen but MainActivity gets the intent that tapping R.id.Lapxayu on a fresh
        // MainActivity produces. Per ShaderFlowTest, that is item 1, Sunrise Shaders, so the
        // screen has a full set of item extras.
        return start(screen, screen == MainActivity.class
                ? new Intent(context, MainActivity.class) : openItem(R.id.Lapxayu));
    }

    /**
     * This is the same file and key that StartTest checks after the non-personalized choice. It
     * gives false when nothing has been written yet.
     */
    private boolean storedNonPersonalized() {
        return context.getSharedPreferences("hk3htyql6dhdacjx", Context.MODE_PRIVATE)
                .getBoolean("Zdcgjmlgjo", false);
    }

    /**
     * Both rating tests expect this to be true once the rating dialog has been answered, whether
     * the rating was high or low.
     */
    private boolean rated() {
        return context.getSharedPreferences("Zr6tb7qc7b4r9n", Context.MODE_PRIVATE)
                .getBoolean("cbnkncwkm", false);
    }

    @Test
    public void privacyItemOpensThePrivacyPage() {
        for (Class<? extends Activity> screen : menuScreens().keySet()) {
            Activity activity = open(screen);
            // clickMenuItem returns whether the screen handled the item, so a screen without the
            // item fails here rather than with a null intent below.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.Fcqaroc));
            Intent page = next(activity);
            assertEquals(screen.getName(), Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse("https://example.com/privacy-policy.html"), page.getData());
        }
    }

    @Test
    public void consentItemSetsTheChoiceForThisAndTheNextScreen() throws Exception {
        for (Map.Entry<Class<? extends Activity>, String> screen : menuScreens().entrySet()) {
            // getDeclaredField finds only fields declared on that very class, so a renamed or
            // inherited flag throws NoSuchFieldException. setAccessible lets the test read the
            // field whatever its access.
            Field flag = screen.getKey().getDeclaredField(screen.getValue());
            flag.setAccessible(true);
            // read[0] holds the flag after the positive button and read[1] after the negative one.
            // Only the negative choice must leave storedNonPersonalized true.
            Object[] read = new Object[2];
            int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
            for (int i = 0; i < 2; i++) {
                Activity activity = open(screen.getKey());
                shadowOf(activity).clickMenuItem(R.id.vd4vctz0mzl);
                // Idling runs the work posted by the menu click, such as the consent form's posted
                // load report, so the dialog exists before the latest one is fetched.
                idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
                // A second idle lets the work that follows the choice finish before the
                // preferences and flags are read.
                idle();
                assertEquals(screen.getKey().getName(), i == 1, storedNonPersonalized());
                // A freshly opened screen must read the stored choice at creation into the same
                // value that the screen where the choice was made now holds. For example, after
                // the negative button both hold the non-personalized value.
                read[i] = flag.get(open(screen.getKey()));
                assertEquals(screen.getKey().getName(), read[i], flag.get(activity));
            }
            // Different values for the two choices show that the flag follows the choice rather
            // than staying at its default.
            assertNotEquals(screen.getKey().getName(), read[0], read[1]);
        }
    }

    @Test
    public void storedConsentSkipsTheFormAtStart() {
        start(ConsentActivity.class, new Intent(context, ConsentActivity.class));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button stored the non-personalized choice. Clearing the app's own
        // preferences file then leaves only the status that ConsentInformation keeps in a file of
        // its own.
        context.getSharedPreferences("hk3htyql6dhdacjx", Context.MODE_PRIVATE).edit().clear().commit();

        ConsentActivity again = start(ConsentActivity.class, new Intent(context, ConsentActivity.class));
        // The same dialog object proves the second start showed no new consent form. The flag
        // being true again shows the choice was rebuilt from the stored consent status.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(storedNonPersonalized());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * This works only for dialogs built on appcompat's layout, whose title view has
     * androidx.appcompat.R.id.alertTitle; any other dialog gives null and a NullPointerException.
     * It also fails if the dialog is no longer showing.
     */
    private static String title(Dialog dialog) {
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Expects the latest dialog to be the rating dialog that opening AdSplashActivity shows. It
     * sets the stars on the RatingBar and presses the positive button of that appcompat
     * AlertDialog. It then idles so the intent, toast and stored flag that follow are in place.
     */
    private void rate(float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", title(dialog));
        ((RatingBar) dialog.findViewById(R.id.mryng2jw8tl)).setRating(stars);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fourStarsOpenTheStorePageOnce() {
        Activity result = open(AdSplashActivity.class);
        // Four stars must start the store page for the app's own package and mark the app as
        // rated.
        rate(4);
        Intent store = next(result);
        assertEquals(Uri.parse("market://details?id=com.altalor.ultrashadersmod"), store.getData());
        assertTrue(rated());

        // After a rating, reopening the screen must show no new dialog, so the latest dialog stays
        // the same object.
        Dialog shown = ShadowDialog.getLatestDialog();
        open(AdSplashActivity.class);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fewerStarsThankWithAToast() {
        Activity result = open(AdSplashActivity.class);
        // Three stars must start nothing and only show the thank-you toast. With the four-star
        // case above, the cutoff lies between 3 and 4.
        rate(3);
        assertNull(next(result));
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
    }

    @Test
    public void openGameLaunchesTheInstalledGame() throws Exception {
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.Main");
        // Registers an activity with a MAIN and LAUNCHER filter for the game's package in
        // Robolectric's package manager, so a launch lookup for that package can find it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);

        Activity result = open(AdSplashActivity.class);
        result.findViewById(R.id.nec2mhl).performClick();
        Intent launch = next(result);
        assertEquals(game, launch.getComponent());
        // The launch intent must also carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openGameWithoutTheGameExplains() {
        // With nothing registered for the game's package, the button must start nothing and show
        // the explaining dialog instead.
        Activity result = open(AdSplashActivity.class);
        result.findViewById(R.id.nec2mhl).performClick();
        assertNull(next(result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Game not installed", title(dialog));
        assertEquals("Install the game first to use the shaders.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void leavingWithAHeldAdClosesAfterTheAdOrItsExpiry() {
        // These are the three screens opened with an item; MainActivity is left out of this test.
        Class<?>[] screens = {ShaderLoaderActivity.class, ShaderLoaderActivity2.class, AdSplashActivity.class};
        for (Class<?> screen : screens) {
            // With a zero wait, a loaded InterstitialAd is still inside its one-hour expiry, so
            // show reports it shown and posts the dismissal. Two hours, advanced on the looper's
            // clock, is past the expiry, so show posts the failure instead. Both paths must end
            // with the screen finishing.
            for (Duration held : new Duration[] {Duration.ZERO, Duration.ofHours(2)}) {
                Activity activity = open(screen.asSubclass(Activity.class));
                shadowOf(Looper.getMainLooper()).idleFor(held);
                activity.finish();
                // The screen must not be finishing right after finish(); it may finish only once a
                // later main-looper task has run.
                assertFalse(screen.getName(), activity.isFinishing());
                // Runs queued tasks one at a time, at most 50, and stops as soon as the screen is
                // finishing. A screen that never finishes fails the next assert instead of hanging
                // the test.
                for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                assertTrue(screen.getName() + " held " + held, activity.isFinishing());
                // Closing must start no other screen, whether the ad was dismissed or failed to
                // show.
                assertNull(screen.getName(), next(activity));
            }
        }
    }
}
