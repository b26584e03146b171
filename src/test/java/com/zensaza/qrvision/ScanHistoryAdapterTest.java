/*
 * Drives MainActivity's scan-history list under Robolectric. A Wi-Fi code made in CreateQRActivity
 * is stored with data that differs from its plain text, and tapping its row opens
 * ScanDetailActivity with that plain text again. A row whose stored data cannot be read back shows
 * an error toast and starts nothing. The delete button removes a row only after the dialog's
 * positive button. Each test puts its data in place first and then builds MainActivity through
 * firstRow, so the list loads rows that already exist.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScanHistoryAdapterTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView list;

    /**
     * Builds a fresh MainActivity, waits until the adapter reports count items, and lays out the
     * list so the RecyclerView has created row views; without the layout, getChildAt(0) would have
     * no child to return. It also sets main and list, which the tests read afterwards.
     */
    private View firstRow(int count) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.scan_history_recycler_view);
        await(() -> list.getAdapter().getItemCount() == count);
        layout(list);
        return list.getChildAt(0);
    }

    @Test
    public void wifiCodeCreatedThenTappedInHistoryOpensDecrypted() throws Exception {
        Intent intent = new Intent(app, CreateQRActivity.class).putExtra("qr_type", "wifi");
        CreateQRActivity create = Robolectric.buildActivity(CreateQRActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.et_ssid)).setText("Home");
        ((EditText) create.findViewById(R.id.et_password)).setText("secret");
        create.findViewById(R.id.button_generate).performClick();
        awaitStarted(create);
        // The payload the form should produce for SSID Home, password secret and WPA security.
        String wifi = "WIFI:T:WPA;S:Home;P:secret;;";
        // The stored row must not hold this plain string, so the tap below has to turn
        // encryptedData back into it.
        assertNotEquals(wifi, awaitRows(dao().getAllEntries(), 1).get(0).encryptedData);

        firstRow(1).performClick();
        // Runs work the click posted to the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(wifi, detail.getStringExtra("qr_data"));
        assertEquals("WiFi: Home", detail.getStringExtra("display_text"));
        assertEquals("wifi", detail.getStringExtra("entry_type"));
    }

    @Test
    public void damagedEncryptedDataReportsAnErrorAndOpensNothing() throws Exception {
        ScanEntry entry = entry("WiFi: Home", "wifi", 1000);
        // Text that is not valid encrypted data makes opening the row fail.
        entry.encryptedData = "not encrypted";
        insert(entry);
        firstRow(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error opening details", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started for the damaged row.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() throws Exception {
        insert(entry("keep me?", "TEXT", 1000));
        View row = firstRow(1);
        row.findViewById(R.id.btn_delete).performClick();
        // The negative button cancels, so both the adapter and the database still hold the one
        // row.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        awaitRows(dao().getAllEntries(), 1);

        // The same row view is used again, since cancelling removed nothing.
        row.findViewById(R.id.btn_delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Scan deleted", ShadowToast.getTextOfLatestToast());
        // Once the list reaches zero items, the empty_state view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_state).getVisibility());
        awaitRows(dao().getAllEntries(), 0);
    }
}
