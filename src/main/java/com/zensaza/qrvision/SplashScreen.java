/*
 * Shows a splash layout for 1.5 seconds, then opens MainActivity if the "onboarding_completed"
 * flag is set and OnboardingActivity otherwise. The delayed start goes through a main-thread
 * Handler, and onDestroy clears that Handler so a closed splash does not launch the next screen.
 * The flag comes from the "qr_vision_prefs" file, which is a different file from the
 * "QRVisionPrefs" file that SettingsActivity uses.
 */
package com.zensaza.qrvision;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static final int SPLASH_DURATION = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash theme must be set before super.onCreate so it applies to this activity's
        // window.
        setTheme(R.style.Theme_QRVision_Splash);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Get onboarding status from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("qr_vision_prefs", MODE_PRIVATE);
        boolean onboardingCompleted = prefs.getBoolean("onboarding_completed", false);

        // Determine where to navigate
        Class<?> targetActivity = onboardingCompleted ?
                MainActivity.class : OnboardingActivity.class;

        // Start target activity after delay
        Intent intent = new Intent(this, targetActivity);
        handler.postDelayed(() -> {
            startActivity(intent);
            // Finishing the activity removes the splash from the back stack, so pressing Back does
            // not return to it.
            finish();
        }, SPLASH_DURATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancel any running animation on the content view
        findViewById(android.R.id.content).clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending start if the activity is destroyed before the delay ends.
        handler.removeCallbacksAndMessages(null);
    }
}
