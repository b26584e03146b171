/*
 * Follows the app's start under Robolectric, with the main looper advanced by hand. SplashScreen
 * opens OnboardingActivity until onboarding_completed is set in qr_vision_prefs, and MainActivity
 * after it is set. Onboarding has four pages, each marked by a dot. Get Started on the last page
 * and Skip both set the flag and go to MainActivity. A later onboarding launch finishes at once
 * and goes straight to MainActivity.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {
    /**
     * Nothing is started at 1400 ms, but something is at 1500 ms, so the splash delay lies between
     * those two times. The splash also finishes itself.
     */
    private Intent splashTarget() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Reads the flag onboarding writes, with false when it has never been written.
     */
    private boolean onboardingCompleted() {
        return app.getSharedPreferences("qr_vision_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_completed", false);
    }

    @Test
    public void splashOpensOnboardingFirstThenMain() {
        assertEquals(OnboardingActivity.class.getName(), splashTarget().getComponent().getClassName());
        // commit writes the flag synchronously, so the next splash already sees it.
        app.getSharedPreferences("qr_vision_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit();
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    @Test
    public void onboardingPagesWithDotsThenGetStarted() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        Button next = activity.findViewById(R.id.btnNext);
        LinearLayout dots = activity.findViewById(R.id.dotLayout);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(4, dots.getChildCount());
        // Page 0 is where the pager starts, so three clicks reach pages 1 to 3.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // getCreatedFromResId gives the drawable resource each dot was made from. Only the
                // dot at the current page uses dot_selected; for example, on page 2, dots 0, 1 and
                // 3 use dot_unselected.
                int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals(i == page ? R.drawable.dot_selected : R.drawable.dot_unselected, dot);
            }
        }
        // On the last page the next button reads "Get Started" and the flag is still unset.
        assertEquals("Get Started", next.getText().toString());
        assertTrue(!onboardingCompleted());
        next.performClick();
        assertTrue(onboardingCompleted());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingSkipCompletesAndLaterStartsGoStraightToMain() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.btnSkip).performClick();
        assertTrue(onboardingCompleted());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the flag now set, a new onboarding screen starts MainActivity without any click.
        OnboardingActivity again = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
