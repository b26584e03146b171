/*
 * Drives MainActivity under Robolectric. It checks the history list and empty view, the drawer
 * navigation, and the path a scan result takes to the dialog, the browser intent or the detail
 * screen. It also checks the saved row and the scan settings. A scan is simulated by taking the
 * scanner request and feeding back a result with ZXing's result extra, so no camera is used.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    private MainActivity activity;

    /**
     * The activity is kept in a field so that scan() and the assertions work on the same instance.
     */
    private MainActivity start() {
        return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Starts the scanner as the scan button does and hands its result back to the activity.
    private Intent scan(int resultCode, String contents) {
        activity.findViewById(R.id.btn_scan).performClick();
        // The scanner request is taken off the queue so that later reads see only what the result
        // handling starts. It is also returned so its extras can be checked.
        Intent request = shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent();
        // Without contents there is no result extra, so the parsed result has null contents and
        // the cancel path runs.
        if (contents != null) data.putExtra(Intents.Scan.RESULT, contents);
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    private static void assertDetail(Intent intent, String text, String type) {
        assertEquals(ScanDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(text, intent.getStringExtra("display_text"));
        assertEquals(text, intent.getStringExtra("qr_data"));
        assertEquals(type, intent.getStringExtra("entry_type"));
    }

    @Test
    public void historyShowsNewestFirstAndEmptyStateOnlyWhenEmpty() throws Exception {
        start();
        RecyclerView list = activity.findViewById(R.id.scan_history_recycler_view);
        View emptyState = activity.findViewById(R.id.empty_state);
        // The empty view shows at start because each test begins with a new database.
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        insert(entry("older", "TEXT", 1000));
        insert(entry("newer", "TEXT", 2000));
        // The rows have timestamps 1000 and 2000. Waiting for 2 items also means the data-change
        // listener has run and hidden the empty view.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, emptyState.getVisibility());
        // Laying out the list makes it create child views. Child 0 being "newer" shows the history
        // is ordered newest first.
        layout(list);
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.text_scan_data)).getText().toString());
    }

    @Test
    public void drawerItemsOpenCreateScreensAndSettings() {
        start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_create_text, R.id.nav_create_url, R.id.nav_create_wifi, R.id.nav_create_contact, R.id.nav_email_qr};
        String[] types = {"text", "url", "wifi", "contact", "email"};
        for (int i = 0; i < items.length; i++) {
            // Each drawer action starts one activity, which is taken off the queue before the next
            // item is tried.
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CreateQRActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("qr_type"));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedLinkAsksFirstAndOpensDetailWhenAutoOpenIsOff() throws Exception {
        start();
        // With no prefs set, a link raises the confirmation dialog, so auto-open and confirmation
        // both default to on. Positive sends an ACTION_VIEW with the URL unchanged.
        scan(Activity.RESULT_OK, "https://example.com");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com", view.getDataString());

        scan(Activity.RESULT_OK, "www.example.com");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertDetail(shadowOf(activity).getNextStartedActivity(), "www.example.com", "URL");

        // With auto-open off, no dialog appears and the link goes straight to the detail screen.
        prefs().edit().putBoolean("auto_open_links", false).commit();
        scan(Activity.RESULT_OK, "http://example.org");
        assertDetail(shadowOf(activity).getNextStartedActivity(), "http://example.org", "URL");
        // All three links are saved as URL rows, whether they were opened, cancelled or shown in
        // detail.
        awaitRows(dao().getEntriesByType("URL"), 3);
    }

    @Test
    public void scannedTextIsSavedAndShownWithTheScanSettings() throws Exception {
        // The front camera becomes camera id 1 in the scanner request, and the beep setting is
        // passed through as false.
        prefs().edit().putString("default_camera", SettingsActivity.CAMERA_FRONT).putBoolean("play_beep", false).commit();
        start();
        Intent request = scan(Activity.RESULT_OK, "hello");
        assertEquals(1, request.getIntExtra(Intents.Scan.CAMERA_ID, -1));
        assertFalse(request.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));
        assertEquals("QR_CODE", request.getStringExtra(Intents.Scan.FORMATS));
        assertDetail(shadowOf(activity).getNextStartedActivity(), "hello", "TEXT");
        // Vibration is on by default for 200 ms. Auto-copy is off by default, so the clipboard
        // stays empty.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals("hello", awaitRows(dao().getEntriesByType("TEXT"), 1).get(0).content);
    }

    @Test
    public void cancelledScanSavesNothing() throws Exception {
        start();
        scan(Activity.RESULT_CANCELED, null);
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The sleep leaves time for any insert thread to run, because an awaitRows count of 0
        // passes on the first empty emission.
        Thread.sleep(100);
        awaitRows(dao().getAllEntries(), 0);
    }

    @Test
    public void autoCopyPutsTheScanOnTheClipboard() throws Exception {
        // With auto-copy on, the raw scanned text is copied and the row is still saved.
        prefs().edit().putBoolean("auto_copy", true).commit();
        start();
        scan(Activity.RESULT_OK, "copied text");
        assertEquals("copied text", clipboardText());
        awaitRows(dao().getAllEntries(), 1);
    }
}
