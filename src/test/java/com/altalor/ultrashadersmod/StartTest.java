/*
 * Checks the first start end to end. StartApp.launch must land on ConsentActivity with the consent
 * form showing. Pressing the form's negative button must then store the non-personalized flag,
 * start MainActivity and finish the consent screen. The form is a framework AlertDialog, so
 * ShadowAlertDialog finds it.
 */
package com.altalor.ultrashadersmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartAsksForConsentAndOpensTheList() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof ConsentActivity);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work that follows the choice before the stored flag and the started
        // intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences("hk3htyql6dhdacjx", Context.MODE_PRIVATE)
                .getBoolean("Zdcgjmlgjo", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
