/*
 * Exercises ScanDetailActivity opened with the display_text and qr_data extras and an optional
 * entry_type. It covers the text and 512-pixel code shown, the ad banners, copy, the share and
 * save dialogs, and the action button, whose label and effect depend on the kind of data. Where no
 * app handles an action, a clipboard fallback is expected; addHandler makes a handler resolvable
 * so the intent route can be checked. controller is kept so tests can pause or recreate the
 * screen.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ScanDetailActivityTest extends AppTestBase {
    private ActivityController<ScanDetailActivity> controller;
    private ScanDetailActivity activity;

    /**
     * Each call replaces controller and activity. A null entryType leaves the extra off, so the
     * screen has to work out the kind from the data.
     */
    private ScanDetailActivity open(String displayText, String qrData, String entryType) {
        Intent intent = new Intent(app, ScanDetailActivity.class)
                .putExtra("display_text", displayText).putExtra("qr_data", qrData);
        if (entryType != null) intent.putExtra("entry_type", entryType);
        controller = Robolectric.buildActivity(ScanDetailActivity.class, intent).setup();
        return activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the label before clicking, then takes the started intent, which is null when the
     * click started nothing.
     */
    private Intent clickAction(String expectedLabel) {
        assertEquals(expectedLabel, text(R.id.btn_action_text));
        activity.findViewById(R.id.btn_action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    // Types a title into the share or save dialog and presses its confirm button.
    private static Dialog confirmTitle(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_qr_title)).setText(title);
        dialog.findViewById(R.id.btn_save).performClick();
        return dialog;
    }

    // Installs an app that handles the intent.
    private void addHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and class names only need to exist for the resolve match.
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void showsTextCodeAndTheAdBanners() {
        open("hello", "hello", "TEXT");
        assertEquals("hello", text(R.id.qr_detail_text));
        ImageView image = activity.findViewById(R.id.qr_image);
        assertEquals(512, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // startAppBanner is a Banner in the layout. adContainer holds a second Banner as its first
        // child, which turns GONE when the activity pauses.
        assertTrue(activity.findViewById(R.id.startAppBanner) instanceof Banner);
        View codeBanner = ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildAt(0);
        assertTrue(codeBanner instanceof Banner);
        assertEquals(View.VISIBLE, codeBanner.getVisibility());
        controller.pause();
        assertEquals(View.GONE, codeBanner.getVisibility());
    }

    @Test
    public void copyPutsTheDisplayTextOnTheClipboard() {
        open("WiFi: Home\nPassword: secret", "WIFI:T:WPA;S:Home;P:secret;;", "wifi");
        // Copy uses the display text, not the raw qr_data.
        activity.findViewById(R.id.btn_copy).performClick();
        assertEquals("WiFi: Home\nPassword: secret", clipboardText());
    }

    @Test
    public void shareAsksForATitleAndSharesABrandedPng() {
        open("hello", "hello", "TEXT");
        activity.findViewById(R.id.btn_share).performClick();
        // A title of one space is rejected as empty. The dialog shows the error and nothing is
        // started.
        Dialog dialog = confirmTitle(" ");
        assertEquals("Share QR Code", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Title cannot be empty", ((TextInputLayout) dialog.findViewById(R.id.input_layout)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        confirmTitle("My Code");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent arrives inside a chooser. The PNG is shared through the app's
        // FileProvider authority from a cache file. At 672x752 it is 160 pixels wider and 240
        // taller than the 512-pixel code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("QR Code: My Code", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zensaza.qrvision.fileprovider", uri.getAuthority());
        Bitmap png = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "shared_qr.png").getPath());
        assertEquals(672, png.getWidth());
        assertEquals(752, png.getHeight());
    }

    @Test
    public void saveWritesABrandedPngToTheGallery() {
        open("hello", "hello", "TEXT");
        activity.findViewById(R.id.btn_save_qr).performClick();
        confirmTitle("My Code");
        assertEquals("QR saved to gallery", ShadowToast.getTextOfLatestToast());
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The display name starts with the title, its space turned into an underscore, followed by
        // more characters.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("QRVision_My_Code_"));
        assertEquals("Pictures/QRVision", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void contactActionOffersAChooserOrCopiesTheContact() {
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:123\nEMAIL:ann@example.com\nEND:VCARD";
        open("Name: Ann", vcard, "contact");
        // With no contacts app, nothing starts and the contact is copied as Name, Phone and Email
        // lines with a trailing newline. These lines are built from the vCard, since the display
        // text holds only the name.
        assertNull(clickAction("Add Contact"));
        assertEquals("Name: Ann\nPhone: 123\nEmail: ann@example.com\n", clipboardText());

        // Once a contacts handler resolves, the action goes through a chooser.
        addHandler(new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE));
        assertEquals(Intent.ACTION_CHOOSER, clickAction("Add Contact").getAction());
    }

    @Test
    public void linkWifiEmailAndSearchActions() {
        open("https://example.com", "https://example.com", "URL");
        assertEquals("https://example.com", clickAction("Open Link").getDataString());

        open("WiFi: Home", "WIFI:T:WPA;S:Home;P:secret;;", "wifi");
        // Connect starts nothing and shows a dialog. Neutral copies the password and Positive
        // opens the Wi-Fi settings. A network with no password gives a toast.
        assertNull(clickAction("Connect"));
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("secret", clipboardText());
        activity.findViewById(R.id.btn_action).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        open("WiFi: Open", "WIFI:T:nopass;S:Open;;", "wifi");
        clickAction("Connect");
        assertEquals("No password found", ShadowToast.getTextOfLatestToast());

        open("Email: bob@example.com", "mailto:bob@example.com", "email");
        // With no mail app, the address is copied without "mailto:". With a handler, an
        // ACTION_SENDTO carrying the mailto URI is started.
        assertNull(clickAction("Send Email"));
        assertEquals("bob@example.com", clipboardText());
        addHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:bob@example.com")));
        assertEquals("mailto:bob@example.com", clickAction("Send Email").getDataString());

        open("hello world", "hello world", "TEXT");
        // Any other text becomes a Google search with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=hello%20world", clickAction("Search Web").getDataString());
    }

    @Test
    public void wifiAndEmailDataAreParsedByTheirRules() {
        // The lower-case "wifi:" prefix, a lower-case "p:" key and a quoted SSID are accepted. The
        // password "pa:s\;s\\" unescapes to "pa:s;s\": an unescaped colon stays literal and only
        // an unescaped ; ends the field.
        open("WiFi: Home", "wifi:S:\"Home\";p:pa:s\\;s\\\\;;", "wifi");
        clickAction("Connect");
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("pa:s;s\\", clipboardText());

        // An upper-case "MAILTO:" with no entry_type is still treated as email, and the copied
        // address loses the scheme.
        open("Email", "MAILTO:bob@example.com", null);
        clickAction("Send Email");
        assertEquals("bob@example.com", clipboardText());
    }

    @Test
    public void stateSurvivesRecreation() {
        // A bare address with no type is treated as email. After recreate, the text, the action
        // label and the 512-pixel image are all shown again.
        open("bob@example.com", "bob@example.com", null);
        controller.recreate();
        activity = controller.get();
        assertEquals("bob@example.com", text(R.id.qr_detail_text));
        assertEquals("Send Email", text(R.id.btn_action_text));
        assertEquals(512, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_image)).getDrawable()).getBitmap().getWidth());
    }
}
