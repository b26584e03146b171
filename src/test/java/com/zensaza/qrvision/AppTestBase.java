/*
 * Base for the Robolectric tests. It gives each test the application plus helpers to insert and
 * query ScanEntry rows, read prefs and the clipboard, press dialog buttons and lay out views.
 * After each test it closes the shared database and clears the singleton.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// Shared steps: Room and the app's executors work off the main thread, so the tests run the main
// looper until what they wait for has happened.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Clearing the singleton makes the next test's getInstance build a new, empty database
        // instead of reusing the closed one.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /**
     * Polls up to 1000 times with a 5 ms sleep (about 5 seconds plus looper time) before failing.
     * The condition is checked before idling, so a condition that is already true returns at once.
     * Each idle runs posted LiveData deliveries and UI callbacks.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        fail("timed out");
    }

    protected static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the lambda keeps
        // the intent as it checks it; a second call would return the next intent or null.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants. The looper is idled afterwards so
     * work posted by the click handler runs before the caller asserts.
     */
    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ScanDao dao() {
        return AppDatabase.getInstance(app).scanDao();
    }

    // Room refuses DAO calls on the main thread.
    protected static void offMainThread(Runnable work) throws Exception {
        // get() blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException, so DAO errors fail the test.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    protected void insert(ScanEntry entry) throws Exception {
        offMainThread(() -> dao().insert(entry));
    }

    protected static ScanEntry entry(String content, String type, long time) {
        ScanEntry entry = new ScanEntry();
        entry.content = content;
        entry.type = type;
        entry.timestamp = new Date(time);
        return entry;
    }

    // Waits for the rows that a query gives once they number count.
    protected static List<ScanEntry> awaitRows(LiveData<List<ScanEntry>> query, int count)
            throws InterruptedException {
        AtomicReference<List<ScanEntry>> rows = new AtomicReference<>();
        query.observeForever(rows::set);
        // Only an emission with exactly count rows ends the wait, and emissions of other sizes are
        // skipped. A count of 0 passes on the first empty emission.
        await(() -> rows.get() != null && rows.get().size() == count);
        return rows.get();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(SettingsActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects a primary clip to be present; callers use it only after something has been
        // copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Measures and lays out at a fixed 1080x1920, so a RecyclerView creates child views that the
     * tests can read by index.
     */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
