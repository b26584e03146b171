/*
 * Builds a QR code from form input for the kind named by the "qr_type" intent extra: text, url,
 * wifi, contact or email. onCreate inflates the matching form into inputContainer and wires the
 * generate button. On a click, validateInputs checks the fields and buildQrData assembles the
 * payload (plain text, URL, WIFI: string, vCard or mailto:). prepareDisplayContent then builds a
 * readable summary, and BarcodeEncoder renders the bitmap. saveToHistory inserts a ScanEntry on a
 * background thread and, only after that succeeds, opens ScanDetailActivity. generatedData and
 * displayContent are set in that order and read by the later steps.
 */
package com.zensaza.qrvision;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreateQRActivity extends AppCompatActivity {
    /**
     * Kind of QR being built; each switch below lowercases it, so a new kind must be added to all
     * four switches.
     */
    private String qrType;
    private AppDatabase db;
    private ImageView imageViewQR;
    /**
     * Payload string encoded into the QR; set by generateAndSaveQR before any method that reads
     * it.
     */
    private String generatedData;
    /**
     * Human-readable summary of the input, derived after generatedData because its default case
     * copies that field.
     */
    private String displayContent;
    private LinearLayout inputContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_detail);
        // The toolbar's back arrow behaves like the system back action.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());


        qrType = getIntent().getStringExtra("qr_type");
        // Every switch calls toLowerCase on qrType, so a missing extra closes the screen before
        // any of them can run.
        if (qrType == null) {
            showError("Invalid QR type");
            finish();
            return;
        }

        db = AppDatabase.getInstance(this);
        imageViewQR = findViewById(R.id.image_view_qr);
        inputContainer = findViewById(R.id.input_container);

        // Any failure while inflating or wiring the form shows a toast, is logged and closes the
        // activity.
        try {
            setupInputLayout();
            setupGenerateButton();
        } catch (Exception e) {
            showError("Initialization failed: " + e.getMessage());
            Log.e("CREATE_QR", "Setup error", e);
            finish();
        }
    }

    private void setupInputLayout() {
        // Clears any earlier form so the container holds exactly one layout; the findViewById
        // lookups elsewhere search only this container.
        inputContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        switch (qrType.toLowerCase()) {
            case "text":
                inflater.inflate(R.layout.input_text, inputContainer);
                break;
            // URL input is checked on every edit, so the error and red icon appear while typing
            // rather than only on submit.
            case "url":
                inflater.inflate(R.layout.input_url, inputContainer);
                TextInputEditText etUrl = inputContainer.findViewById(R.id.et_url);

                TextInputLayout tilUrl = inputContainer.findViewById(R.id.til_url);

                etUrl.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        String url = s.toString().trim();
                        // An empty field shows no error here, so a form nobody has touched is not
                        // flagged; validateInputs still rejects it on submit.
                        if (!url.isEmpty() && !isValidUrl(url)) {
                            tilUrl.setError("Please enter a valid URL (e.g., https://example.com)");
                            tilUrl.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.Red)));
                        } else {
                            tilUrl.setError(null);
                            tilUrl.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                        }

                    }
                });
                break;
            case "wifi":
                inflater.inflate(R.layout.input_wifi, inputContainer);
                break;
            // For contacts only the email field gets live checking; name and phone are checked
            // only when the button is pressed.
            case "contact":
                inflater.inflate(R.layout.input_contact, inputContainer);
                TextInputEditText etEmail = inputContainer.findViewById(R.id.et_email);

                TextInputLayout tilEmail = inputContainer.findViewById(R.id.til_email);
                etEmail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        String email = s.toString().trim();
                        if (!email.isEmpty() && !isValidEmail(email)) {
                            tilEmail.setError("Please enter a valid email (e.g., user@example.com)");
                            tilEmail.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.Red)));
                        } else {
                            tilEmail.setError(null);
                            tilEmail.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                        }
                    }
                });
                break;
            // The email form uses validateEmailInput, which picks a specific message for the fault
            // instead of one generic text.
            case "email":
                inflater.inflate(R.layout.input_email, inputContainer);


                TextInputEditText ettEmail = inputContainer.findViewById(R.id.ett_email);
                TextInputLayout tillEmail = inputContainer.findViewById(R.id.till_email);

                ettEmail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        validateEmailInput(s.toString().trim(), tillEmail);
                    }
                });
                break;
            // An unknown kind shows a toast and finishes the activity.
            default:
                showError("Unsupported QR type");
                finish();
        }
    }

    private void setupGenerateButton() {
        findViewById(R.id.button_generate).setOnClickListener(v -> {
            // Nothing is generated or saved unless the current form passes validation.
            if (validateInputs()) {
                generateAndSaveQR();
            }
        });
    }

    /**
     * Returns true only if the inflated form for qrType holds acceptable input, and sets error
     * text on the layouts it checks; any exception becomes a toast and false.
     */
    private boolean validateInputs() {
        try {
            switch (qrType.toLowerCase()) {
                case "text":
                    EditText etText = inputContainer.findViewById(R.id.et_text);
                    return !etText.getText().toString().trim().isEmpty();
                case "url":
                    EditText etUrl = inputContainer.findViewById(R.id.et_url);
                    TextInputLayout tilUrl = inputContainer.findViewById(R.id.til_url);

                    String url = etUrl.getText().toString().trim();
                    // Empty and malformed URLs get separate messages; both turn the start icon
                    // red, and a pass restores the accent colour.
                    if (url.isEmpty()) {
                        tilUrl.setError("Please enter a URL");
                        tilUrl.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.Red)));
                        return false;
                    }
                    if (!isValidUrl(url)) {
                        tilUrl.setError("Please enter a valid URL (e.g., https://example.com)");
                        tilUrl.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.Red)));
                        return false;
                    }
                    tilUrl.setError(null);
                    tilUrl.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    return true;

                case "wifi":
                    EditText etSsid = inputContainer.findViewById(R.id.et_ssid);
                    EditText etPassword = inputContainer.findViewById(R.id.et_password);
                    // Both SSID and password must be non-blank, so a network without a password
                    // cannot be encoded.
                    return !etSsid.getText().toString().trim().isEmpty() &&
                            !etPassword.getText().toString().trim().isEmpty();
                case "contact":
                    EditText etName = inputContainer.findViewById(R.id.et_name);
                    EditText etPhone = inputContainer.findViewById(R.id.et_phone);
                    EditText etEmail = inputContainer.findViewById(R.id.et_email);
                    TextInputLayout tilEmail = inputContainer.findViewById(R.id.til_email);
                    // Every field is checked without returning early, so the email error is shown
                    // even when name or phone is also blank; blank name or phone fails silently,
                    // with no error text.
                    boolean isValid = true;
                    if (etName.getText().toString().trim().isEmpty()) isValid = false;
                    if (etPhone.getText().toString().trim().isEmpty()) isValid = false;

                    String email = etEmail.getText().toString().trim();
                    // Unlike the live watcher, submit treats an empty email as invalid, so a
                    // contact needs an email.
                    if (email.isEmpty() || !isValidEmail(email)) {
                        tilEmail.setError("Please enter a valid email (e.g., user@example.com)");
                        isValid = false;
                    } else {
                        tilEmail.setError(null);
                    }
                    return isValid;
                case "email":
                    TextInputEditText ettEmail = inputContainer.findViewById(R.id.ett_email);
                    TextInputLayout tillEmail = inputContainer.findViewById(R.id.till_email);
                    String emailText = ettEmail.getText().toString().trim();

                    if (emailText.isEmpty() || !isValidEmail(emailText)) {
                        tillEmail.setError("Please enter a valid email (e.g., user@example.com)");
                        tillEmail.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.Red)));
                        return false;
                    }
                    // Even after the pattern passes, any error still showing on the layout blocks
                    // generation.
                    return tillEmail.getError() == null;
                default:
                    return false;
            }
        } catch (Exception e) {
            showError("Validation failed: " + e.getMessage());
            return false;
        }
    }
    private boolean isValidEmail(String email) {
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
        return email.matches(emailPattern);
    }
    private boolean isValidUrl(String url) {
        String urlPattern =  "^(https?://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+[/#?]?.*$";
        return url.matches(urlPattern);
    }
    /**
     * An empty value clears the error and restores the accent tint; otherwise the layout shows
     * either a specific error or none.
     */
    private void validateEmailInput(String email, TextInputLayout tilEmail) {
        if (email.isEmpty()) {
            tilEmail.setError(null);
            tilEmail.setStartIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
            return;
        }

        if (!isValidEmail(email)) {
            tilEmail.setError(getEmailErrorMessage(email));
            tilEmail.setStartIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.Red)));
        } else {
            tilEmail.setError(null);
            tilEmail.setStartIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
        }
    }
    private String getEmailErrorMessage(String email) {
        if (!email.contains("@")) return "Missing @ symbol";
        if (email.startsWith("@")) return "Missing username before @";
        if (email.endsWith("@")) return "Missing domain after @";
        if (email.contains(" ")) return "Email cannot contain spaces";
        if (!email.contains(".")) return "Missing domain extension (e.g., .com)";
        if (email.matches(".*@.*@.*")) return "Only one @ symbol allowed";
        return "Please enter a valid email (e.g., user@example.com)";
    }

    /**
     * Order matters: the payload is built first, the summary second because it may copy the
     * payload, and the history save last, only after a bitmap is shown.
     */
    private void generateAndSaveQR() {
        try {
            generatedData = buildQrData();
            // A null or empty payload means the form fields or a builder rejected the input.
            if (generatedData == null || generatedData.isEmpty()) {
                showError("Invalid input data");
                return;
            }

            prepareDisplayContent();

            // Generate QR Code
            BarcodeEncoder encoder = new BarcodeEncoder();
            // Renders a 512 by 512 pixel QR bitmap; encoding failures land in the catch below as a
            // toast and a log entry.
            Bitmap qrBitmap = encoder.encodeBitmap(generatedData, BarcodeFormat.QR_CODE, 512, 512);

            if (qrBitmap == null) {
                showError("Failed to generate QR code");
                return;
            }

            imageViewQR.setImageBitmap(qrBitmap);
            saveToHistory();

        } catch (Exception e) {
            showError("Generation failed: " + e.getMessage());
            Log.e("QR_GEN", "Generation error", e);
        }
    }

    /**
     * Reads the current form fields and returns the string to encode, or null when required parts
     * are missing, the kind is unknown or a lookup throws.
     */
    private String buildQrData() {
        try {
            switch (qrType.toLowerCase()) {
                case "text":
                    return ((EditText)inputContainer.findViewById(R.id.et_text)).getText().toString().trim();
                case "url":
                    EditText etUrl = inputContainer.findViewById(R.id.et_url);
                    return etUrl.getText().toString().trim();
                case "wifi":
                    String ssid = ((EditText)inputContainer.findViewById(R.id.et_ssid)).getText().toString().trim();
                    String password = ((EditText)inputContainer.findViewById(R.id.et_password)).getText().toString().trim();
                    return buildWifiString(ssid, password);
                case "contact":
                    String name = ((EditText)inputContainer.findViewById(R.id.et_name)).getText().toString().trim();
                    String phone = ((EditText)inputContainer.findViewById(R.id.et_phone)).getText().toString().trim();
                    String email = ((EditText)inputContainer.findViewById(R.id.et_email)).getText().toString().trim();
                    return buildVCardString(name, phone, email);
                case "email":
                    String emailInput = ((EditText)inputContainer.findViewById(R.id.ett_email)).getText().toString().trim();
                    return "mailto:" + emailInput;
                default:
                    return null;
            }
        } catch (Exception e) {
            Log.e("QR_DATA", "Data build error", e);
            return null;
        }
    }

    /**
     * Produces a vCard 3.0 with newline-separated lines; name "Test" and phone "123" give
     * "BEGIN:VCARD\nVERSION:3.0\nFN:Test\nTEL:123\nEND:VCARD". Returns null if name or phone is
     * empty.
     */
    private String buildVCardString(String name, String phone, String email) {
        if (name.isEmpty() || phone.isEmpty()) return null;
        StringBuilder vCard = new StringBuilder()
                .append("BEGIN:VCARD\n")
                .append("VERSION:3.0\n")
                .append("FN:").append(name).append("\n")
                .append("TEL:").append(phone).append("\n");
        // The EMAIL line is written only when an email was entered.
        if (!email.isEmpty()) vCard.append("EMAIL:").append(email).append("\n");
        vCard.append("END:VCARD");
        return vCard.toString();
    }

    /**
     * Security type is always WPA. SSID "Home;Net" with password "p:1" gives
     * "WIFI:T:WPA;S:Home\;Net;P:p\:1;;", and the trailing ";;" ends the record.
     */
    private String buildWifiString(String ssid, String password) {
        if (ssid.isEmpty() || password.isEmpty()) return null;
        return "WIFI:T:WPA;S:" + escapeWifi(ssid) + ";P:" + escapeWifi(password) + ";;";
    }

    // Backslash-escapes the characters that the WIFI: format reserves.
    private String escapeWifi(String value) {
        // The class matches a backslash, semicolon, comma, colon or double quote, and the
        // replacement puts a literal backslash before the captured character, so "a,b" becomes
        // "a\,b".
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /**
     * WiFi, contact and email get labelled multi-line summaries; email shows the bare address
     * without mailto:. Text and URL reuse the payload as is.
     */
    private void prepareDisplayContent() {
        switch (qrType.toLowerCase()) {
            case "wifi":
                String ssid = ((EditText)inputContainer.findViewById(R.id.et_ssid)).getText().toString().trim();
                String password = ((EditText)inputContainer.findViewById(R.id.et_password)).getText().toString().trim();
                // This summary includes the password; saveToHistory does not store it in
                // entry.content, but it is still passed to the detail screen.
                displayContent = "WiFi: " + ssid + "\nPassword: " + password;
                break;
            case "contact":
                String name = ((EditText)inputContainer.findViewById(R.id.et_name)).getText().toString().trim();
                String phone = ((EditText)inputContainer.findViewById(R.id.et_phone)).getText().toString().trim();
                String email = ((EditText)inputContainer.findViewById(R.id.et_email)).getText().toString().trim();
                displayContent = "Name: " + name + "\nPhone: " + phone + "\nEmail: " + email;
                break;
            case "email":
                String emailContent = ((EditText)inputContainer.findViewById(R.id.ett_email)).getText().toString().trim();
                displayContent = "Email: " + emailContent;
                break;
            default:
                displayContent = generatedData;
        }
    }

    private void saveToHistory() {
        ScanEntry entry = new ScanEntry();
        entry.content = displayContent;
        entry.timestamp = new Date();
        entry.type = qrType.toLowerCase();

        // For WiFi the stored content is replaced with an SSID-only label, and the full payload
        // goes through EncryptionHelper.
        if (qrType.equalsIgnoreCase("wifi")) {
            // The password is kept only in the encrypted data.
            entry.content = "WiFi: " + ((EditText)inputContainer.findViewById(R.id.et_ssid)).getText().toString().trim();
            try {
                entry.encryptedData = EncryptionHelper.encrypt(generatedData);
            } catch (Exception e) {
                Log.e("ENCRYPT", "WiFi encryption failed", e);
                // If encryption fails, the entry is still saved, with no encrypted payload.
                entry.encryptedData = null;
            }
        }


        // Room rejects queries on the main thread by default, so the insert runs on a single
        // background thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                db.scanDao().insert(entry);
                // UI work has to return to the main thread, and navigation happens only after the
                // insert succeeds.
                runOnUiThread(this::navigateToDetailScreen);
            } catch (Exception e) {
                Log.e("DB_SAVE", "Save failed", e);
                runOnUiThread(() -> showError("Failed to save to history"));
            }
        });
        // shutdown lets the queued insert finish and then releases the thread; it does not cancel
        // the task.
        executor.shutdown();
    }

    /**
     * Passes the summary, the raw payload and the lowercased kind to the detail screen.
     */
    private void navigateToDetailScreen() {
        try {
            Intent intent = new Intent(this, ScanDetailActivity.class);
            intent.putExtra("display_text", displayContent);
            intent.putExtra("qr_data", generatedData);
            intent.putExtra("entry_type", qrType.toLowerCase());
            startActivity(intent);
            // Finishing this activity means back from the detail screen skips the filled-in form.
            finish();
        } catch (Exception e) {
            Log.e("NAVIGATION", "Detail screen error", e);
            showError("Cannot show details");
        }
    }


    /**
     * All user-facing errors here are long toasts; the calling methods log separately when they
     * need to.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
