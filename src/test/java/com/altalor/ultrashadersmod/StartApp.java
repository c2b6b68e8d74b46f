/*
 * launch is shared with StartTest and follows whatever activity the manifest marks as launcher,
 * instead of naming a class. start's output lists the top activity's class and then each visible,
 * non-empty text in depth-first view order. It ends with the texts of the latest dialog if that
 * dialog is still showing, so on a first start the consent form's texts follow the screen's.
 */
package com.altalor.ultrashadersmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity, lets the main
 * looper run and prints what is on screen. Run by the README's start command; its name keeps it
 * out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Starts the activity that the package manager names as the app's launcher. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric fills the package manager from the app's manifest, so this is the intent for
        // the activity with the MAIN and LAUNCHER filter. If there is none, the result is null and
        // the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity. setup runs
        // the full start-up lifecycle before the looper is idled.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("On top: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed, so one that was dismissed earlier adds
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside a hidden
        // or gone container are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each text prints on its own line, two spaces in, in depth-first child order; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
