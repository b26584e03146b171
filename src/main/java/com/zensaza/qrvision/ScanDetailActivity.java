/*
 * Shows the details of one scanned QR result. The text comes from the "display_text" extra and the
 * raw payload from the "qr_data" extra. The payload is encoded again as a 512x512 QR bitmap, and
 * its prefix picks a single action button: add contact, open link, Wi-Fi, email or web search.
 * Share and save first ask for a title in a dialog. They then draw a branded card around the QR
 * bitmap and either send it through a FileProvider URI or write it to Pictures/QRVision.
 * rawQrData, displayText and qrBitmap are set in onCreate and read by every later flow. A banner
 * ad is shown on resume and hidden on pause and destroy.
 */
package com.zensaza.qrvision;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScanDetailActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions in checkPermissionAndSave and matched in
     * onRequestPermissionsResult; results for any other code are ignored there.
     */
    private static final int STORAGE_PERMISSION_CODE = 1001;
    /**
     * Plain QR set by generateAndDisplayQR. Save and share both use it as the base of the branded
     * card, so it stays null when encoding fails.
     */
    private Bitmap qrBitmap;
    private ImageView qrImageView;
    private ImageButton btnAction;
    private TextView btnActionText;
    /**
     * Scanned payload. It chooses the action button and is the string that gets encoded again, so
     * the shown image encodes this value and not displayText.
     */
    private String rawQrData;
    /**
     * Human-readable text that is shown, copied, shared as text and used as the web search query.
     */
    private String displayText;
    /**
     * Banner built in initializeStartIoAd; onResume, onPause and onDestroy show, hide and release
     * only this instance.
     */
    private Banner startAppBanner;
    private FrameLayout adContainer;


    /**
     * Binds views, reads the extras, then wires the buttons. setupActionButton needs btnAction,
     * btnActionText and rawQrData assigned first. generateAndDisplayQR must run before share or
     * save is tapped, because both draw from qrBitmap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);

        // The toolbar was installed on the line above, so the action bar exists here; taps on the
        // up arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow with the accent color.
        toolbar.getNavigationIcon().setTint(ContextCompat.getColor(this, R.color.colorAccent));

        // Set up the action bar
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.qr_details); // Set title
            // The title is set and then hidden, so the toolbar shows only the arrow.
            getSupportActionBar().setDisplayShowTitleEnabled(false); // Hide title
        }

        // Bind views
        TextView qrDetailText = findViewById(R.id.qr_detail_text);
        qrImageView = findViewById(R.id.qr_image);
        ImageButton btnShare = findViewById(R.id.btn_share);
        ImageButton btnCopy = findViewById(R.id.btn_copy);
        ImageButton btnSaveQR = findViewById(R.id.btn_save_qr);
        btnAction = findViewById(R.id.btn_action);
        btnActionText = findViewById(R.id.btn_action_text);

        // Get data from intent
        displayText = getIntent().getStringExtra("display_text");
        rawQrData = getIntent().getStringExtra("qr_data");

// Determine entry type
        String entryType = getIntent().getStringExtra("entry_type");
        if (entryType == null && (rawQrData.toLowerCase().startsWith("mailto:") || isEmailAddress(rawQrData))) {
            entryType = "email";
        }

        if ("contact".equals(entryType)) {
            qrDetailText.setText(displayText);
        }else if ("email".equals(entryType)) {
            qrDetailText.setText(displayText);
        } else {
            qrDetailText.setText(displayText);
        }

        // Share and save each open a title dialog before acting; copy puts displayText on the
        // clipboard at once.
        btnShare.setOnClickListener(v -> shareCleanedData());
        btnCopy.setOnClickListener(v -> copyCleanedData());
        btnSaveQR.setOnClickListener(v -> checkPermissionAndSave());
        setupActionButton();

        // Generate and display QR code using ZXing
        generateAndDisplayQR(rawQrData);

        // Two banners are involved: one built in code and added to adContainer by
        // initializeStartIoAd, and one declared in the layout, which is loaded here.
        initializeStartIoAd();
        Banner startIoBanner = findViewById(R.id.startAppBanner);
        startIoBanner.loadAd();

    }

    /**
     * Picks one action from the payload. The checks run in order and the first match wins, so a
     * vCard that also holds an email address still gets "Add Contact". Prefixes are compared on a
     * lower-cased copy, so "WIFI:S:Home;..." gets "Connect". Anything unmatched falls through to a
     * web search of displayText. onRestoreInstanceState also calls this method.
     */
    private void setupActionButton() {
        try {
            // With no payload there is nothing to act on, so both the icon and its label are
            // hidden.
            if (rawQrData == null) {
                btnAction.setVisibility(View.GONE);
                btnActionText.setVisibility(View.GONE);
                return;
            }

            String lowerData = rawQrData.toLowerCase();
            String entryType = getIntent().getStringExtra("entry_type");

            // Condition for contacts - handle both vCard and existing contact entryType
            if (lowerData.startsWith("begin:vcard") || (entryType != null && entryType.equalsIgnoreCase("contact"))) {
                btnAction.setImageResource(R.drawable.ic_contact);
                btnActionText.setText("Add Contact");
                btnAction.setOnClickListener(v -> addContact());
                btnAction.setVisibility(View.VISIBLE);
                btnActionText.setVisibility(View.VISIBLE);
            }

            else if (lowerData.startsWith("http://") || lowerData.startsWith("https://") || lowerData.startsWith("www.")) {
                btnAction.setImageResource(R.drawable.ic_open_link);
                btnActionText.setText("Open Link");
                btnAction.setOnClickListener(v -> openUrl(rawQrData));
                btnAction.setVisibility(View.VISIBLE);
                btnActionText.setVisibility(View.VISIBLE);
            }
            else if (lowerData.startsWith("wifi:")) {
                btnAction.setImageResource(R.drawable.ic_wifi);
                btnActionText.setText("Connect");
                btnAction.setOnClickListener(v -> connectToWifi());
                btnAction.setVisibility(View.VISIBLE);
                btnActionText.setVisibility(View.VISIBLE);
            }
            else if ("email".equalsIgnoreCase(entryType) || lowerData.startsWith("mailto:") || isEmailAddress(rawQrData)) {
                btnAction.setImageResource(R.drawable.ic_send_email);
                btnActionText.setText("Send Email");
                btnAction.setOnClickListener(v -> sendEmail(rawQrData));
                btnAction.setVisibility(View.VISIBLE);
                btnActionText.setVisibility(View.VISIBLE);
            }
            else {
                btnAction.setImageResource(R.drawable.ic_search);
                btnActionText.setText("Search Web");
                btnAction.setOnClickListener(v -> searchOnWeb(displayText));
                btnAction.setVisibility(View.VISIBLE);
                btnActionText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("ActionButton", "Error setting up action button", e);
        }
    }

    // Helper method to validate email address
    private boolean isEmailAddress(String text) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }


    private void sendEmail(String emailData) {
        try {
            String emailAddress;

            // Extract email address if it's in mailto: format
            if (emailData.toLowerCase().startsWith("mailto:")) {
                emailAddress = emailData.substring(7);
            } else {
                emailAddress = emailData;
            }

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + emailAddress));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            } else {
                // Fallback: Copy email to clipboard
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Email Address", emailAddress);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "No email app found. Email address copied to clipboard.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't open email app", Toast.LENGTH_SHORT).show();
            Log.e("EmailIntent", "Error opening email", e);
        }
    }


    /**
     * Normalizes the scheme, then asks createVerifiedIntent for an intent that some app resolves.
     * When that returns null, handleUrlOpenFailure still starts a plain view intent and only shows
     * a toast if that throws.
     */
    private void openUrl(String url) {
        try {
            String finalUrl = normalizeUrl(url);
            Intent intent = createVerifiedIntent(finalUrl);

            if (intent != null) {
                startActivity(intent);
            } else {
                handleUrlOpenFailure(finalUrl);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't open link", Toast.LENGTH_SHORT).show();
        }
    }

    private String normalizeUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.startsWith("www.")) return "https://" + trimmed;
        if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    private Intent createVerifiedIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) != null) {
                return intent;
            }

            // Fallback to HTTPS if HTTP fails
            if (url.startsWith("http://")) {
                String httpsUrl = url.replace("http://", "https://");
                return createVerifiedIntent(httpsUrl);
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the intent without a resolveActivity check. If no activity accepts it, startActivity
     * throws and the catch shows the toast.
     */
    private void handleUrlOpenFailure(String url) {
        try {
            // Try generic intent as last resort
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
            fallbackIntent.setData(Uri.parse(url));
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fallbackIntent);
        } catch (Exception e) {
            Toast.makeText(this, "No app can handle this link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not join the network. It reads S and P from the payload and offers two choices: copy
     * the password, or open the system Wi-Fi settings so the user can connect by hand. A payload
     * with no P, or an empty P such as an open network, stops at a toast.
     */
    private void connectToWifi() {
        try {
            Map<String, String> wifiParams = parseWifiQR(rawQrData);
            String password = wifiParams.get("P");
            String ssid = wifiParams.get("S");

            if (password == null || password.isEmpty()) {
                Toast.makeText(this, "No password found", Toast.LENGTH_SHORT).show();
                return;
            }

            // Build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ScanDetailActivity.this);
            builder.setTitle("WiFi Connection");
            builder.setMessage("Network: " + (ssid != null ? ssid : "Unknown"));

            builder.setNeutralButton("Copy Password", (dialog, which) -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("WiFi Password", password); // Use actual password
                clipboard.setPrimaryClip(clip);
            });

            builder.setPositiveButton("WiFi Settings", (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            Toast.makeText(this, "Error processing WiFi data", Toast.LENGTH_SHORT).show();
            Log.e("WIFI_DIALOG", "Error showing WiFi dialog", e);
        }
    }

    /**
     * Parses the common "WIFI:S:<ssid>;T:<type>;P:<password>;;" layout.
     * "WIFI:S:Home;T:WPA;P:secret;;" gives S=Home, T=WPA and P=secret. Empty trailing parts from
     * ";;" are dropped by split. A ";" escaped as "\;" stays in its value, and backslash escapes are
     * removed from values. Keys are upper-cased, so "p:" also fills "P". If parsing throws,
     * the entries read so far are still returned.
     */
    private Map<String, String> parseWifiQR(String data) {
        Map<String, String> params = new HashMap<>();
        try {
            // Split without lowercasing
            String[] parts = data.replaceFirst("(?i)WIFI:", "").split("(?<=(?<!\\\\)(?:\\\\\\\\){0,100});");
            for (String part : parts) {
                // The limit of 2 keeps later colons in the value: "P:a:b" gives key P and value
                // "a:b". Parts without a colon are skipped, such as the empty parts left by a
                // trailing ";".
                String[] keyValue = part.split(":", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim().toUpperCase(); // Keep keys uppercase
                    String value = keyValue[1].trim();
                    // Remove quotes if present
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length()-1);
                    }
                    // Unescaping runs after the split, so "a\;b" becomes "a;b" and "a\\b" becomes
                    // "a\b". A repeated key keeps its last value.
                    value = value.replaceAll("\\\\(.)", "$1");
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.e("WiFiParser", "Error parsing WiFi QR", e);
        }
        return params;
    }

    /**
     * Requires "begin:vcard" somewhere in the payload, in any case. It then parses the card and
     * offers contact apps. Any exception, including the one thrown when no app resolves, goes to
     * handleContactAddFailure with the map parsed so far.
     */
    private void addContact() {
        Map<String, String> contactData = null;
        try {
            if (rawQrData == null || !rawQrData.toLowerCase().contains("begin:vcard")) {
                Toast.makeText(this, "No valid contact data found", Toast.LENGTH_SHORT).show();
                return;
            }

            contactData = parseVCard(rawQrData);
            tryAddContactWithMultipleApproaches(contactData);

        } catch (Exception e) {
            Log.e("AddContact", "Error adding contact", e);
            handleContactAddFailure(contactData);
        }
    }

    /**
     * Builds three intents from the same data: insert-or-edit on the single-contact type, a plain
     * insert on the directory type, and a view of the raw vCard as a base64 data URI. The first is
     * the chooser target and the other two are initial intents. Throws when none of the three
     * resolves, so the caller takes its fallback.
     */
    private void tryAddContactWithMultipleApproaches(Map<String, String> contactData) throws Exception {
        // Approach 1: INSERT_OR_EDIT
        Intent insertOrEditIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        insertOrEditIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        populateContactIntent(insertOrEditIntent, contactData);

        // Approach 2: INSERT (Standard)
        Intent insertIntent = new Intent(Intent.ACTION_INSERT);
        insertIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        populateContactIntent(insertIntent, contactData);

        // Approach 3: VIEW vCard (Fallback)
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse("data:text/x-vcard;base64," +
                        android.util.Base64.encodeToString(rawQrData.getBytes(), android.util.Base64.DEFAULT)),
                "text/x-vcard");

        // Offer all approaches in one chooser
        Intent chooserIntent = Intent.createChooser(insertOrEditIntent, "Add Contact");
        Intent[] extraIntents = {insertIntent, viewIntent};
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        // Check if any can be handled
        PackageManager pm = getPackageManager();
        if (insertOrEditIntent.resolveActivity(pm) != null ||
                insertIntent.resolveActivity(pm) != null ||
                viewIntent.resolveActivity(pm) != null) {

            startActivity(chooserIntent);
        } else {
            throw new Exception("No contact app available");
        }
    }

    /**
     * Passes only NAME, PHONE, EMAIL and COMPANY as Insert extras. TITLE, ADDRESS and NOTES from
     * parseVCard are not forwarded, and absent keys add no extra.
     */
    private void populateContactIntent(Intent intent, Map<String, String> contactData) {
        if (contactData.containsKey("NAME"))
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactData.get("NAME"));

        if (contactData.containsKey("PHONE"))
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactData.get("PHONE"));

        if (contactData.containsKey("EMAIL"))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactData.get("EMAIL"));

        if (contactData.containsKey("COMPANY"))
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactData.get("COMPANY"));
    }

    /**
     * First tries to open the store page of a contacts app. If that page does not resolve, or
     * opening it throws, it builds lines such as "Name: Ana\nPhone: +1555" from the fields present
     * and copies them. COMPANY is not included in that text. When none of the three keys exists,
     * only a toast is shown.
     */
    private void handleContactAddFailure(Map<String, String> contactData) {
        // Try to open Play Store for contacts app
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
            playStoreIntent.setData(Uri.parse("market://details?id=com.google.android.contacts"));

            if (playStoreIntent.resolveActivity(getPackageManager()) != null) {
                Toast.makeText(this, "Please install a contacts app", Toast.LENGTH_LONG).show();
                startActivity(playStoreIntent);
                return;
            }
        } catch (Exception e) {
            Log.e("AddContact", "Error opening Play Store", e);
        }

        // Final fallback - copy contact info to clipboard
        StringBuilder contactText = new StringBuilder();
        if (contactData.containsKey("NAME"))
            contactText.append("Name: ").append(contactData.get("NAME")).append("\n");
        if (contactData.containsKey("PHONE"))
            contactText.append("Phone: ").append(contactData.get("PHONE")).append("\n");
        if (contactData.containsKey("EMAIL"))
            contactText.append("Email: ").append(contactData.get("EMAIL")).append("\n");

        if (contactText.length() > 0) {
            // Copy to clipboard
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Contact Data", contactText.toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "Contact data copied to clipboard\nPaste it into your contacts app",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "No contact data available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the card line by line and splits each line at its first ":" or ";". "TEL:+15550100"
     * gives PHONE "+15550100" and "ORG:Acme" gives COMPANY "Acme". Keys match by prefix, or by
     * "NAME" anywhere, so "NICKNAME" also fills NAME. A repeated field keeps the value from its
     * last line. If an exception is thrown, the fields read so far are returned.
     */
    private Map<String, String> parseVCard(String vcardData) {
        Map<String, String> contactData = new HashMap<>();
        try {
            // Splits on "\n" only; a "\r" left at the end of a line is removed by the trim below.
            String[] lines = vcardData.split("\n");
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()
                        || line.equalsIgnoreCase("BEGIN:VCARD")
                        || line.equalsIgnoreCase("END:VCARD")
                        || line.endsWith("=")) { // Skip broken lines
                    continue;
                }

                // Split on : or ;
                String[] parts = line.split("[:;]", 2);
                if (parts.length < 2) continue;

                String key = parts[0].trim().toUpperCase();
                String value = parts[1].trim();

                // Drop everything up to the first "="
                if (value.contains("=")) {
                    value = value.substring(value.indexOf("=") + 1);
                }

                // Save key
                if (key.startsWith("FN") || key.contains("NAME")) {
                    contactData.put("NAME", value);
                } else if (key.startsWith("TEL")) {
                    contactData.put("PHONE", value);
                } else if (key.startsWith("EMAIL")) {
                    contactData.put("EMAIL", value);
                } else if (key.startsWith("ORG")) {
                    contactData.put("COMPANY", value);
                } else if (key.startsWith("TITLE")) {
                    contactData.put("TITLE", value);
                } else if (key.startsWith("ADR")) {
                    contactData.put("ADDRESS", value);
                } else if (key.startsWith("NOTE")) {
                    contactData.put("NOTES", value);
                }
            }
        } catch (Exception e) {
            Log.e("VCARD", "Error parsing vCard", e);
        }
        return contactData;
    }

    /**
     * Uri.encode escapes the query, so "a b&c" is sent as "a%20b%26c". A missing browser throws,
     * and the catch shows a toast.
     */
    private void searchOnWeb(String query) {
        try {
            String url = "https://www.google.com/search?q=" + Uri.encode(query);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't perform search", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method is called by the system when the user rotates the screen
     * to save the current state of the Activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the data you need for setupActionButton()
        outState.putString("rawQrData", rawQrData);
        outState.putString("displayText", displayText);

        String entryType = getIntent().getStringExtra("entry_type");
        if (entryType != null) {
            outState.putString("entry_type", entryType);
        } else if (rawQrData != null && (rawQrData.toLowerCase().startsWith("mailto:") || isEmailAddress(rawQrData))) {
            outState.putString("entry_type", "email");
        }
    }

    /**
     * This method is called after onStart() if the Activity is being
     * re-initialized from a previously saved state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the data
        rawQrData = savedInstanceState.getString("rawQrData");
        displayText = savedInstanceState.getString("displayText");

        String entryType = savedInstanceState.getString("entry_type");
        if (entryType != null) {
            // setupActionButton reads the entry type from getIntent rather than from a field, so
            // the restored value is written back into the intent before that call.
            getIntent().putExtra("entry_type", entryType);
        }

        setupActionButton();

    }


    /**
     * Inflates dialog_save_qr, the layout the share flow also uses. The title is held to 50
     * characters by a LengthFilter, with a visible counter. The dialog closes only after
     * saveQRCodeToGallery returns.
     */
    private void showSaveQRDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog));
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_save_qr, null);
        builder.setView(dialogView);


        // Initialize views from dialog layout
        TextInputLayout inputLayout = dialogView.findViewById(R.id.input_layout);
        TextInputEditText etQrTitle = dialogView.findViewById(R.id.et_qr_title);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnSave = dialogView.findViewById(R.id.btn_save);


        // Set counter and filter to 50
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(50);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(50);
        etQrTitle.setFilters(filters);


        AlertDialog dialog = builder.create();
        dialog.show();

        if (dialog.getWindow() != null) {
            // The window exists once the dialog is shown, so its background is replaced with plain
            // white here.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }


        // Add TextWatcher for real-time validation
        etQrTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 50) {
                    inputLayout.setError("Maximum 50 characters allowed");
                    btnSave.setEnabled(false);
                } else {
                    inputLayout.setError(null);
                    btnSave.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnSave.setOnClickListener(v -> {
            // Trimmed first, so a title of only spaces counts as empty and the dialog stays open.
            String title = etQrTitle.getText().toString().trim();
            if (title.isEmpty()) {
                inputLayout.setError("Title cannot be empty");
                return;
            }

            // Save the branded QR with the entered title
            saveQRCodeToGallery(qrBitmap, title);
            dialog.dismiss();
        });
    }

    /**
     * Encodes rawQrData when present, otherwise the argument, at 512x512; that width becomes
     * QR_SIZE in generateBrandedQRBitmap. On failure it shows a toast and leaves qrBitmap unset.
     */
    private void generateAndDisplayQR(String data) {
        try {
            String qrData = (rawQrData != null) ? rawQrData : data;
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            qrBitmap = barcodeEncoder.encodeBitmap(qrData, BarcodeFormat.QR_CODE, 512, 512);

            qrImageView = findViewById(R.id.qr_image);
            qrImageView.setImageBitmap(qrBitmap);
            qrImageView.setContentDescription("Generated QR Code");
        } catch (Exception e) {
            Toast.makeText(this, "Error generating QR code: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("QRGeneration", "Error generating QR", e);
        }
    }

    /**
     * Reuses the save dialog with the button and heading relabelled for sharing. If building the
     * dialog throws, it shares right away with no title.
     */
    private void shareCleanedData() {
        try {
            // Show dialog to get custom title
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog));
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_save_qr, null);
            builder.setView(dialogView);

            TextInputLayout inputLayout = dialogView.findViewById(R.id.input_layout);
            TextInputEditText etQrTitle = dialogView.findViewById(R.id.et_qr_title);
            Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
            Button btnSave = dialogView.findViewById(R.id.btn_save);
            TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);

            // Modify for share dialog
            btnSave.setText("SHARE");
            dialogTitle.setText("Share QR Code");

            inputLayout.setCounterEnabled(true);
            inputLayout.setCounterMaxLength(50);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(50);
            etQrTitle.setFilters(filters);

            AlertDialog dialog = builder.create();
            dialog.show();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }

            // Add TextWatcher for validation
            etQrTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 50) {
                        inputLayout.setError("Maximum 50 characters allowed");
                        btnSave.setEnabled(false);
                    } else {
                        inputLayout.setError(null);
                        btnSave.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            btnSave.setOnClickListener(v -> {
                String title = etQrTitle.getText().toString().trim();
                if (title.isEmpty()) {
                    inputLayout.setError("Title cannot be empty");
                    return;
                }
                shareQRWithTitle(title);
                dialog.dismiss();
            });

        } catch (Exception e) {
            Log.e("ShareQR", "Error showing share dialog", e);
            shareQRWithTitle(null); // Fallback to no title
        }
    }

    /**
     * Renders the branded bitmap and writes it as a PNG to shared_qr.png in the cache; each share
     * overwrites that file. It then exposes the file through a content URI with authority
     * "<package>.fileprovider", which must match a FileProvider declared for this app, and grants
     * read access to the receiver. Any exception falls back to sharing displayText as plain text.
     */
    private void shareQRWithTitle(String title) {
        try {
            // Generate branded bitmap with title
            Bitmap brandedBitmap = generateBrandedQRBitmap(qrBitmap, title);

            File cachePath = new File(getCacheDir(), "shared_qr.png");
            FileOutputStream stream = new FileOutputStream(cachePath);
            brandedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            Uri contentUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", cachePath);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);
            // A null title gives the subject "QR Code: ".
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Code: " + (title != null ? title : ""));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share QR Code"));

        } catch (Exception e) {
            Log.e("ShareQR", "Error sharing QR", e);
            // Fallback to text-only sharing
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Data");
            startActivity(Intent.createChooser(shareIntent, "Share QR Data"));
        }
    }

    private void copyCleanedData() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies displayText, not the raw payload, whatever the payload type; the label is only
        // the clip's description.
        ClipData clip = ClipData.newPlainText("WiFi Credentials", displayText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * On Android 10 and later, MediaStore saving needs no permission. Earlier versions ask for
     * WRITE_EXTERNAL_STORAGE first, and once it is granted the dialog opens from
     * onRequestPermissionsResult.
     */
    private void checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showSaveQRDialog(); // Android 10+ doesn't need permission for MediaStore
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            } else {
                showSaveQRDialog();
            }
        }
    }


    /**
     * Layout for a 512 QR with a title: width 512+2·80=672, content height 612, total height
     * 60+612+80=752. The white rounded card spans y 80 to 692. The title wraps in a 472px box at x
     * 100, y 120. The QR sits at x 80, y 180, so its bottom meets the card bottom at 692. Without
     * a title, the height is 712 and the QR sits at y 120. On error the input bitmap is returned
     * unchanged.
     */
    private Bitmap generateBrandedQRBitmap(Bitmap qrBitmap, String title) {
        try {
            final int PADDING = 80;
            final int TITLE_PADDING = 40;
            final int QR_SIZE = qrBitmap.getWidth();

            // Process title (truncate and add ellipses)
            String displayTitle = processTitle(title, 50, 2);

            // Calculate dimensions
            int contentHeight = QR_SIZE + (displayTitle != null ? 100 : 60);
            int bitmapWidth = QR_SIZE + PADDING * 2;
            int bitmapHeight = 60 + contentHeight + PADDING; // App name height + content

            Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            // Draw colored background
            Paint bgPaint = new Paint();
            bgPaint.setColor(ContextCompat.getColor(this, R.color.colorAccent));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bgPaint);

            // App name
            Paint appNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            appNamePaint.setColor(Color.WHITE);
            appNamePaint.setTextSize(42f);
            Typeface appNameTypeface = ResourcesCompat.getFont(this, R.font.lato_bold);
            appNamePaint.setTypeface(appNameTypeface);
            String appName = "QR VISION";
            float appNameWidth = appNamePaint.measureText(appName);
            // Centred by measured text width; y 60 is the text baseline.
            float appNameX = (canvas.getWidth() - appNameWidth) / 2;
            float appNameY = 60f;
            canvas.drawText(appName, appNameX, appNameY, appNamePaint);

            // Card background
            int cardTop = PADDING;
            int cardBottom = cardTop + contentHeight;
            Path cardPath = new Path();
            RectF cardRect = new RectF(PADDING, cardTop, canvas.getWidth() - PADDING, cardBottom);
            cardPath.addRoundRect(cardRect, 40, 40, Path.Direction.CW);
            Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cardPaint.setColor(Color.WHITE);
            canvas.drawPath(cardPath, cardPaint);

            // Title
            if (displayTitle != null && !displayTitle.isEmpty()) {
                TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                titlePaint.setColor(Color.BLACK);
                titlePaint.setTextSize(32f);
                Typeface titleTypeface = ResourcesCompat.getFont(this, R.font.roboto);
                titlePaint.setTypeface(titleTypeface);

                int titleMaxWidth = QR_SIZE - TITLE_PADDING;
                // StaticLayout keeps the newlines from processTitle and centres each line within
                // titleMaxWidth.
                StaticLayout titleLayout = new StaticLayout(
                        displayTitle,
                        titlePaint,
                        titleMaxWidth,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f, 0, false
                );

                float titleY = cardTop + TITLE_PADDING;
                canvas.save();
                // The shift is (672−472)/2=100 for a 512 QR. save and restore undo the translate
                // before the QR is drawn.
                canvas.translate((canvas.getWidth() - titleMaxWidth) / 2, titleY);
                titleLayout.draw(canvas);
                canvas.restore();
            }

            // QR Code placement
            int qrLeft = (canvas.getWidth() - QR_SIZE) / 2;
            int qrTop = cardTop + (displayTitle != null ? 100 : 40);
            canvas.drawBitmap(qrBitmap, qrLeft, qrTop, null);

            return resultBitmap;
        } catch (Exception e) {
            Log.e("CleanQR", "Generation error", e);
            // When drawing fails, share and save both receive the plain QR.
            return qrBitmap; // safe fallback
        }
    }
    // Helper method for title processing

    /**
     * Processes the title string, truncating it and adding ellipses if it's too long.
     *
     * @param title     The original title string.
     * @param maxLength The maximum number of characters allowed.
     * @param maxLines  The maximum number of lines to display.
     * @return The processed title string with line breaks, or null for an empty title.
     */
    private String processTitle(String title, int maxLength, int maxLines) {
        if (title == null || title.isEmpty()) {
            return null;
        }

        // Clean up the input title by removing extra whitespace
        title = title.trim();

        // Truncate the title to the maximum length and add ellipses
        if (title.length() > maxLength) {
            title = title.substring(0, maxLength) + "...";
        }

        // Wrap the text to fit within the specified max lines.
        String[] words = title.split(" ");
        StringBuilder result = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            if (currentLine.length() + word.length() + 1 <= maxLength / maxLines) {
                if (currentLine.length() > 0) {
                    currentLine.append(" ");
                }
                currentLine.append(word);
            } else {
                if (result.length() > 0) {
                    result.append("\n");
                }
                result.append(currentLine);
                currentLine = new StringBuilder(word);

                // Stops taking new words once maxLines lines are complete, and drops the word that
                // did not fit.
                if (result.toString().split("\n").length >= maxLines) {
                    currentLine.setLength(0);
                    break;
                }
            }
        }

        // The last partial line is appended unless the break above cleared it.
        if (currentLine.length() > 0) {
            if (result.length() > 0) {
                result.append("\n");
            }
            result.append(currentLine);
        }

        return result.toString();
    }

    /**
     * Names the file like "QRVision_My_Code_<millis>.png". Spaces and slashes in the title are
     * replaced.
     * On Android 10 and later the file goes through MediaStore into Pictures/QRVision. Older
     * versions write directly to that public folder and need the storage permission.
     */
    private void saveQRCodeToGallery(Bitmap qrBitmap, String title) {
        try {
            Bitmap brandedBitmap = generateBrandedQRBitmap(qrBitmap, title);
            // Only spaces and slashes are replaced in the title. The millisecond timestamp keeps
            // the names of repeated saves distinct.
            String filename = "QRVision_" + (title != null ? title.replace(" ", "_").replace("/", "_") : "") +
                    "_" + System.currentTimeMillis() + ".png";

            OutputStream fos;
            File file = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (Scoped Storage)
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QRVision");

                // The inserted row names the file, its type and the Pictures/QRVision folder; the
                // PNG bytes are then written through the stream the resolver opens for it.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                fos = getContentResolver().openOutputStream(uri);
            } else {
                // Android 9 and below
                File directory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "QRVision");
                // If the folder still does not exist after this, the FileOutputStream constructor
                // throws and the catch shows the failure toast.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                file = new File(directory, filename);
                fos = new FileOutputStream(file);
            }

            brandedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Only the direct-file path broadcasts a media scan; the MediaStore insert already
            // registers the image.
            if (file != null) {
                // Scan the file so it shows in gallery
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
            }
            Toast.makeText(this, "QR saved to gallery", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to save QR", Toast.LENGTH_SHORT).show();
            Log.e("SaveQR", "Error saving branded QR", e);
        }
    }

    /**
     * Handles only the storage request. A grant opens the save dialog; a denial or an empty result
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSaveQRDialog();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Initializes the Start.io SDK, builds a banner in code, adds it to adContainer and loads it.
     * Exceptions, such as a missing container, are only logged.
     */
    private void initializeStartIoAd() {
        try {
            // Initialize Start.io SDK with your App ID
            StartAppSDK.init(this, "YOUR_STARTIO_APP_ID", true);

            // Create banner instance
            startAppBanner = new Banner(this);

            // Find the ad container
            adContainer = findViewById(R.id.adContainer);

            // Add banner to container
            adContainer.addView(startAppBanner);

            // Load the banner
            startAppBanner.loadAd();

        } catch (Exception e) {
            Log.e("StartIoAd", "Error initializing Start.io ad", e);
        }
    }

    /**
     * Shows the code-built banner again each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resume the banner ad
        if (startAppBanner != null) {
            startAppBanner.showBanner();
        }
    }

    /**
     * Hides the banner while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pause the banner ad
        if (startAppBanner != null) {
            startAppBanner.hideBanner();
        }
    }

    /**
     * Hides the banner and drops the reference, so the null checks in onResume and onPause skip it
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up the banner
        if (startAppBanner != null) {
            startAppBanner.hideBanner();
            startAppBanner = null;
        }
    }
}
