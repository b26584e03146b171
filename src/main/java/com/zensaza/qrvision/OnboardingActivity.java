/*
 * Shows a first-run introduction as a swipeable pager of four layouts with dot indicators, a Next
 * button and a Skip button. On creation it reads a boolean from the "qr_vision_prefs" preferences
 * and, if it is set, jumps straight to MainActivity without inflating anything. Otherwise the
 * page-change callback keeps the dots and the Next label in step with the current page. Reaching
 * the end or pressing Skip stores the flag and launches MainActivity, so later launches skip the
 * pager.
 */
package com.zensaza.qrvision;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

public class OnboardingActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private Button btnNext, btnSkip;
    private LinearLayout dotLayout;
    /**
     * Holds one indicator per entry in layouts, filled by setupDots, so dot index i always matches
     * page i.
     */
    private ImageView[] dots;

    // Layout resource IDs
    private int[] layouts = {
            R.layout.onboarding_screen1,
            R.layout.onboarding_screen2,
            R.layout.onboarding_screen3,
            R.layout.onboarding_screen4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check runs before setContentView so a returning user never inflates the pager, and
        // the return stops the view wiring after finish().
        if (isOnboardingCompleted()) {
            startMainActivity();
            return;
        }

        setContentView(R.layout.activity_onboarding);

        viewPager = findViewById(R.id.viewPager);
        btnNext = findViewById(R.id.btnNext);
        btnSkip = findViewById(R.id.btnSkip);
        dotLayout = findViewById(R.id.dotLayout);

        OnboardingAdapter adapter = new OnboardingAdapter(layouts);
        viewPager.setAdapter(adapter);

        // setupDots must run first because updateDots reads the dots array and each dot's layout
        // params, which only exist after addView.
        setupDots();
        updateDots(0);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                // With four layouts only position 3 gets "Get Started"; every earlier page shows
                // "Next".
                btnNext.setText(position == layouts.length-1 ? "Get Started" : "Next");
            }
        });

        btnNext.setOnClickListener(v -> {
            // From page 2 this moves to page 3; on page 3 the same press completes onboarding
            // instead.
            if (viewPager.getCurrentItem() < layouts.length-1)
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            else completeOnboarding();
        });

        btnSkip.setOnClickListener(v -> completeOnboarding());
    }

    /**
     * Builds the dots and appends them to dotLayout, so it is meant to run once; a second call
     * would add a duplicate row.
     */
    private void setupDots() {
        dots = new ImageView[layouts.length];
        int unselectedSize = dpToPx(8);  // Unselected size
        int margin = dpToPx(4);

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);

            // Every dot starts at the unselected size
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    unselectedSize, unselectedSize);  // Default to unselected size

            params.setMargins(margin, 0, margin, 0);
            // Adding with explicit params gives each dot non-null layout params, which updateDots
            // then edits in place.
            dotLayout.addView(dots[i], params);
        }
    }

    /**
     * The current dot gets the selected drawable at 12dp, and every other dot gets the unselected
     * one at 8dp. setLayoutParams triggers a relayout.
     */
    private void updateDots(int currentPosition) {
        int size = dpToPx(12);  // Selected size
        int unselectedSize = dpToPx(8);  // Unselected size

        for (int i = 0; i < dots.length; i++) {
            boolean isSelected = (i == currentPosition);
            dots[i].setImageResource(isSelected ? R.drawable.dot_selected : R.drawable.dot_unselected);

            // Update size based on selection state
            ViewGroup.LayoutParams params = dots[i].getLayoutParams();
            params.width = isSelected ? size : unselectedSize;
            params.height = isSelected ? size : unselectedSize;
            dots[i].setLayoutParams(params);

            // Animation for smooth transition
            dots[i].animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(100)
                    .start();
        }
    }

    /**
     * Scales by screen density and truncates, e.g. 12dp at density 1.33 gives 15.96, which becomes
     * 15px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    private boolean isOnboardingCompleted() {
        SharedPreferences prefs = getSharedPreferences("qr_vision_prefs", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows onboarding.
        return prefs.getBoolean("onboarding_completed", false);
    }

    private void completeOnboarding() {
        SharedPreferences prefs = getSharedPreferences("qr_vision_prefs", MODE_PRIVATE);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a later isOnboardingCompleted call in the same process already sees true.
        prefs.edit().putBoolean("onboarding_completed", true).apply();
        startMainActivity();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() drops this activity from the back stack, so Back from MainActivity does not
        // return to the pager.
        finish();
    }
}
