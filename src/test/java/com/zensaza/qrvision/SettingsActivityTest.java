/*
 * Checks SettingsActivity under Robolectric. Each switch writes its preference key and shows the
 * stored value when the screen is reopened, and the camera spinner stores the front camera.
 * Turning auto-open off disables and clears URL confirmation. The About entries start view, email
 * and store intents, and the up arrow leads to MainActivity. open() builds a new activity and
 * replaces the field, so switchView always reads from the latest screen.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestBase {
    /**
     * SWITCHES and KEYS are parallel arrays: the switch at index i stores under the key at index
     * i. The defaults array in the first test follows the same order.
     */
    private static final int[] SWITCHES = {R.id.switch_auto_open, R.id.switch_beep_sound, R.id.switch_vibrate,
            R.id.switch_auto_copy, R.id.switch_url_confirmation};
    private static final String[] KEYS = {"auto_open_links", "play_beep", "vibrate", "auto_copy", "url_confirmation"};

    private SettingsActivity activity;

    private SettingsActivity open() {
        return activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private SwitchMaterial switchView(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void switchesAndCameraAreStoredAndShownAgain() {
        open();
        boolean[] defaults = {true, true, true, false, true};
        // Index 0, auto-open, is skipped. The second test shows that turning it off unchecks and
        // disables URL confirmation, which would upset the check at index 4.
        for (int i = 1; i < SWITCHES.length; i++) {
            assertEquals(defaults[i], switchView(SWITCHES[i]).isChecked());
            switchView(SWITCHES[i]).performClick();
            // After one click the stored value must be the opposite of the default; for example
            // auto_copy goes from false to true.
            assertEquals(!defaults[i], prefs().getBoolean(KEYS[i], defaults[i]));
        }
        Spinner camera = activity.findViewById(R.id.camera_spinner);
        assertEquals("Back", camera.getSelectedItem().toString());
        // Position 1 is the entry that the reopen check below expects to read "Front".
        camera.setSelection(1);
        // A Spinner reports a new selection during layout, so the window is laid out and posted
        // work is run before the stored camera is read.
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.CAMERA_FRONT, SettingsActivity.getDefaultCamera(prefs()));

        // A second activity built from the same preferences must show every changed value.
        open();
        for (int i = 1; i < SWITCHES.length; i++) assertEquals(!defaults[i], switchView(SWITCHES[i]).isChecked());
        assertEquals("Front", ((Spinner) activity.findViewById(R.id.camera_spinner)).getSelectedItem().toString());
    }

    @Test
    public void autoOpenOffDisablesAndClearsUrlConfirmation() {
        open();
        SwitchMaterial confirmation = switchView(R.id.switch_url_confirmation);
        switchView(R.id.switch_auto_open).performClick();
        assertFalse(SettingsActivity.shouldAutoOpenLinks(prefs()));
        assertFalse(confirmation.isEnabled());
        assertFalse(confirmation.isChecked());
        assertFalse(SettingsActivity.requireUrlConfirmation(prefs()));

        // The disabled state comes back from the stored preference on a fresh screen, not only
        // from the click.
        open();
        assertFalse(switchView(R.id.switch_url_confirmation).isEnabled());
    }

    @Test
    public void aboutLinksStartTheirIntents() {
        open();
        activity.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("https://www.privacypolicies.com/"));

        activity.findViewById(R.id.contact_support).performClick();
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does, so the
        // test unwraps it before checking it.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.rate_app).performClick();
        // Rate app opens a market URI for the app's own package.
        assertEquals("market://details?id=com.zensaza.qrvision", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void upArrowGoesBackToTheMainScreen() {
        open();
        // Robolectric does not carry out navigateUpTo, so the test stops at the parent it goes up to.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // The parent activity intent must name MainActivity.
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
