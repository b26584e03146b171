/*
 * Shows the user's scanner settings as switches and a camera spinner, loads their state from the
 * "QRVisionPrefs" SharedPreferences file and writes each change back at once. onCreate builds the
 * preferences first, then the toolbar and the About links; any exception in these steps shows a
 * toast and closes the screen. Other classes read the same keys through the static accessors at
 * the bottom. Their default values must stay the same as the ones setupPreferences uses, or the
 * screen and the app will disagree about unset options.
 */
package com.zensaza.qrvision;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsActivity extends AppCompatActivity {
    // SharedPreferences name, keys and values
    public static final String PREFS_NAME = "QRVisionPrefs";
    /**
     * Stored values for the default camera. The spinner maps "front" to position 1 and any other
     * value to position 0.
     */
    public static final String CAMERA_BACK = "back";
    public static final String CAMERA_FRONT = "front";
    private static final String PREF_AUTO_OPEN_LINKS = "auto_open_links";
    private static final String PREF_PLAY_BEEP = "play_beep";
    private static final String PREF_VIBRATE = "vibrate";
    private static final String PREF_AUTO_COPY = "auto_copy";
    private static final String PREF_URL_CONFIRMATION = "url_confirmation";
    private static final String PREF_CAMERA = "default_camera";
    private static final String PREF_THEME = "app_theme";


    /**
     * The steps run inside one try block. The RuntimeExceptions thrown for missing views end up
     * here, so a layout without the expected ids closes the activity instead of crashing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_settings);
            setupPreferences();
            toolbarConfig();
            aboutSection();

        } catch (Exception e) {
            Toast.makeText(this, "Error loading settings: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void toolbarConfig(){
        Toolbar toolbar = findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow that the previous line enabled, using the accent color.
        toolbar.getNavigationIcon().setTint(ContextCompat.getColor(this, R.color.colorAccent));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.qr_details);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void aboutSection(){
        // Setup About Section Click Listeners
        findViewById(R.id.privacy_policy).setOnClickListener(v ->
                openUrl("https://www.privacypolicies.com/live/149fff2d-230f-4245-b51d-245871d7025e")
        );

        findViewById(R.id.contact_support).setOnClickListener(v ->
                sendSupportEmail()
        );

        findViewById(R.id.rate_app).setOnClickListener(v ->
                openPlayStore()
        );
    }

    private void openUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Could not open link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_SENDTO with a "mailto:" URI limits the handlers to email apps. The address and
     * subject are passed as extras.
     */
    private void sendSupportEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Vision Support");

        try {
            // If no activity can handle the chooser, the exception is caught and a toast is shown
            // instead.
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    private void openPlayStore() {
        try {
            // Tries the store app's "market" scheme first. If no app handles it, the catch falls
            // back to a web URL built from the same package name.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://apps.example/portfolio/" + getPackageName())));
        }
    }

    private void setupPreferences() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        SwitchMaterial autoOpenSwitch = findViewById(R.id.switch_auto_open);
        SwitchMaterial beepSwitch = findViewById(R.id.switch_beep_sound);
        SwitchMaterial vibrateSwitch = findViewById(R.id.switch_vibrate);
        SwitchMaterial autoCopySwitch = findViewById(R.id.switch_auto_copy);
        SwitchMaterial confirmationSwitch = findViewById(R.id.switch_url_confirmation);

        // Verify views are found
        if (autoOpenSwitch == null || beepSwitch == null || vibrateSwitch == null ||
                autoCopySwitch == null || confirmationSwitch == null) {
            throw new RuntimeException("One or more switches not found in layout");
        }

        // Unset options default to on, except auto-copy, which defaults to off.
        boolean autoOpenLinksEnabled = prefs.getBoolean(PREF_AUTO_OPEN_LINKS, true);
        autoOpenSwitch.setChecked(autoOpenLinksEnabled);
        beepSwitch.setChecked(prefs.getBoolean(PREF_PLAY_BEEP, true));
        vibrateSwitch.setChecked(prefs.getBoolean(PREF_VIBRATE, true));
        autoCopySwitch.setChecked(prefs.getBoolean(PREF_AUTO_COPY, false));
        confirmationSwitch.setChecked(prefs.getBoolean(PREF_URL_CONFIRMATION, true));

        // URL confirmation only matters when links open automatically, so its switch can be
        // changed only while auto-open is checked.
        confirmationSwitch.setEnabled(autoOpenLinksEnabled);


        // Turning auto-open off also unchecks confirmation and stores false for it. Turning
        // auto-open back on does not restore the earlier confirmation value, so the user must
        // re-enable it by hand.
        autoOpenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean(PREF_AUTO_OPEN_LINKS, isChecked).apply();
            confirmationSwitch.setEnabled(isChecked); // Enable/disable confirmation switch
            if (!isChecked) {
                confirmationSwitch.setChecked(false);
                prefs.edit().putBoolean(PREF_URL_CONFIRMATION, false).apply();
            }
        });

        beepSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean(PREF_PLAY_BEEP, isChecked).apply());

        vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean(PREF_VIBRATE, isChecked).apply());

        autoCopySwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean(PREF_AUTO_COPY, isChecked).apply());

        // Also runs when the auto-open listener unchecks this switch from code, so the same false
        // value is written twice.
        confirmationSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean(PREF_URL_CONFIRMATION, isChecked).apply());

        setupCameraSpinner(prefs);
    }

    private void setupCameraSpinner(SharedPreferences prefs) {
        Spinner cameraSpinner = findViewById(R.id.camera_spinner);

        if (cameraSpinner == null) {
            throw new RuntimeException("Camera spinner not found");
        }

        // Create adapter from the camera options array
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.camera_options,
                android.R.layout.simple_spinner_item
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cameraSpinner.setAdapter(adapter);

        // Set initial selection
        String currentCamera = prefs.getString(PREF_CAMERA, CAMERA_BACK);
        // Assumes R.array.camera_options lists the back camera at index 0 and the front camera at
        // index 1. For example, "front" gives position 1, while "back", or any unknown stored
        // string, gives 0.
        int position = currentCamera.equals(CAMERA_FRONT) ? 1 : 0;
        cameraSpinner.setSelection(position);

        // Handle selection changes
        cameraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The reverse of the mapping above: position 1 stores "front" and every other
                // position stores "back".
                String selectedCamera = (position == 1) ? CAMERA_FRONT : CAMERA_BACK;
                prefs.edit().putString(PREF_CAMERA, selectedCamera).apply();
                // Make the selected item's text black
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // Static accessors for stored preferences
    public static boolean shouldAutoOpenLinks(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_AUTO_OPEN_LINKS, true);
    }

    public static boolean shouldPlayBeep(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_PLAY_BEEP, true);
    }

    public static boolean shouldVibrate(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_VIBRATE, true);
    }

    public static boolean shouldAutoCopy(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_AUTO_COPY, false);
    }

    public static boolean requireUrlConfirmation(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_URL_CONFIRMATION, true);
    }

    public static String getDefaultCamera(SharedPreferences prefs) {
        return prefs.getString(PREF_CAMERA, CAMERA_BACK);
    }

    public static int getAppTheme(SharedPreferences prefs) {
        // Returns -1 when no theme has been stored. This class never writes PREF_THEME.
        return prefs.getInt(PREF_THEME, -1);
    }
}
