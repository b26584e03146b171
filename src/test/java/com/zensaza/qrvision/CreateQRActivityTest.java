/*
 * Checks CreateQRActivity end to end. For each supported type, filling the fields and pressing
 * Generate shows a 512-pixel bitmap and saves one row. It also starts ScanDetailActivity with the
 * encoded data, display text and type, and finishes the screen. Invalid input leaves field errors
 * with no image, no started screen and no row. An unknown or missing type finishes the screen with
 * a toast.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CreateQRActivityTest extends AppTestBase {
    /**
     * Both the email screen and the contact screen show this message when their address fails on
     * Generate.
     */
    private static final String EMAIL_ERROR = "Please enter a valid email (e.g., user@example.com)";

    /**
     * A null qrType leaves the extra off entirely, which drives the missing-type path.
     */
    private CreateQRActivity create(String qrType) {
        Intent intent = new Intent(app, CreateQRActivity.class);
        if (qrType != null) intent.putExtra("qr_type", qrType);
        return Robolectric.buildActivity(CreateQRActivity.class, intent).setup().get();
    }

    // Fills the fields given as id, text pairs and presses Generate.
    private static void generate(Activity activity, Object... fields) {
        // fields must alternate an Integer view id and a String, so its length has to be even.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        activity.findViewById(R.id.button_generate).performClick();
    }

    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachTypeMakesACodeSavesItAndOpensTheDetail() throws Exception {
        // Each case holds the type, the expected qr_data, the expected display_text and the
        // id/text pairs to fill. In the wifi case, the SSID "Home;1" and the password "pa:ss,\"
        // appear with a backslash before each ;, :, , and \ in the encoded string, while the
        // display text keeps them raw. The contact email has an upper-case letter and a hyphen to
        // show those pass validation.
        Object[][] cases = {
                {"text", "hello", "hello", new Object[]{R.id.et_text, "hello"}},
                {"url", "https://example.com", "https://example.com", new Object[]{R.id.et_url, "https://example.com"}},
                {"wifi", "WIFI:T:WPA;S:Home\\;1;P:pa\\:ss\\,\\\\;;", "WiFi: Home;1\nPassword: pa:ss,\\",
                        new Object[]{R.id.et_ssid, "Home;1", R.id.et_password, "pa:ss,\\"}},
                {"contact", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:123\nEMAIL:ann@mail.Example-2.com\nEND:VCARD",
                        "Name: Ann\nPhone: 123\nEmail: ann@mail.Example-2.com",
                        new Object[]{R.id.et_name, "Ann", R.id.et_phone, "123", R.id.et_email, "ann@mail.Example-2.com"}},
                {"email", "mailto:bob@example.com", "Email: bob@example.com", new Object[]{R.id.ett_email, "bob@example.com"}},
        };
        for (Object[] c : cases) {
            String type = (String) c[0];
            CreateQRActivity activity = create(type);
            generate(activity, (Object[]) c[3]);
            ImageView image = activity.findViewById(R.id.image_view_qr);
            assertEquals(512, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

            // Polls the looper until the detail screen's start shows up rather than reading the
            // queue once.
            Intent detail = awaitStarted(activity);
            assertEquals(ScanDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(c[1], detail.getStringExtra("qr_data"));
            assertEquals(c[2], detail.getStringExtra("display_text"));
            assertEquals(type, detail.getStringExtra("entry_type"));
            assertTrue(activity.isFinishing());

            ScanEntry row = awaitRows(dao().getEntriesByType(type), 1).get(0);
            // A wifi row stores only the SSID line as content and keeps the full encoded string
            // encrypted, so the password never appears in plain content. Other types store the
            // display text and leave encryptedData null.
            if (type.equals("wifi")) {
                assertEquals("WiFi: Home;1", row.content);
                assertNotEquals(c[1], row.encryptedData);
                assertEquals(c[1], EncryptionHelper.decrypt(row.encryptedData));
            } else {
                assertEquals(c[2], row.content);
                assertNull(row.encryptedData);
            }
        }
    }

    @Test
    public void invalidInputShowsItsMessageAndSavesNothing() throws Exception {
        CreateQRActivity text = create("text");
        // A whitespace-only text counts as empty; the loop below checks that nothing was
        // generated.
        generate(text, R.id.et_text, "  ");

        CreateQRActivity url = create("url");
        // An empty URL and a URL without a scheme give different messages.
        generate(url);
        assertEquals("Please enter a URL", error(url, R.id.til_url));
        generate(url, R.id.et_url, "example");
        assertEquals("Please enter a valid URL (e.g., https://example.com)", error(url, R.id.til_url));

        CreateQRActivity email = create("email");
        ((EditText) email.findViewById(R.id.ett_email)).setText("bob@");
        assertEquals("Missing domain after @", error(email, R.id.till_email));
        generate(email);
        assertEquals(EMAIL_ERROR, error(email, R.id.till_email));

        CreateQRActivity contact = create("contact");
        generate(contact, R.id.et_name, "Ann", R.id.et_phone, "123", R.id.et_email, "ann@");
        assertEquals(EMAIL_ERROR, error(contact, R.id.til_email));

        CreateQRActivity wifi = create("wifi");
        generate(wifi, R.id.et_ssid, "Home");

        // For every invalid screen, nothing was started and the image view is still empty.
        for (Activity activity : new Activity[]{text, url, email, contact, wifi}) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(((ImageView) activity.findViewById(R.id.image_view_qr)).getDrawable());
        }
        awaitRows(dao().getAllEntries(), 0);
    }

    @Test
    public void unknownOrMissingTypeClosesTheScreen() {
        // The toast text tells an unknown type apart from an absent extra.
        assertTrue(create("barcode").isFinishing());
        assertEquals("Unsupported QR type", ShadowToast.getTextOfLatestToast());
        assertTrue(create(null).isFinishing());
        assertEquals("Invalid QR type", ShadowToast.getTextOfLatestToast());
    }
}
