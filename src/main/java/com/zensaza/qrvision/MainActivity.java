/*
 * Runs the main screen. It shows scan history from Room through ScanHistoryAdapter, opens the
 * create and settings screens from the navigation drawer, and scans QR codes through ZXing's
 * IntentIntegrator. A scan result arrives in onActivityResult and goes to handleScan. handleScan
 * applies the vibrate and copy preferences, saves a ScanEntry on a background thread, then opens
 * the link or starts ScanDetailActivity. Every step reads settings from the prefs field, which
 * onCreate loads first.
 */
package com.zensaza.qrvision;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ScanHistoryAdapter adapter;
    private ScanDao scanDao;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The prefs must be loaded before anything else because the theme is taken from them. The
        // night mode is set before super.onCreate so that the first inflation already uses it.
        prefs = getSharedPreferences(SettingsActivity.PREFS_NAME, MODE_PRIVATE);
        AppCompatDelegate.setDefaultNightMode(SettingsActivity.getAppTheme(prefs));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState sets the icon to
        // match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

        RecyclerView recyclerView = findViewById(R.id.scan_history_recycler_view);
        View emptyState = findViewById(R.id.empty_state);
        scanDao = AppDatabase.getInstance(this).scanDao();
        adapter = new ScanHistoryAdapter(this, scanDao);
        // The listener runs after each data change. It shows the empty view when the adapter has 0
        // items and hides it when there are any.
        adapter.setOnDataChangeListener(() ->
                emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE));
        recyclerView.setAdapter(adapter);
        // The LiveData is observed with this activity's lifecycle. Each emission replaces the
        // adapter's list, so a background insert shows up here without a manual refresh.
        scanDao.getAllEntries().observe(this, adapter::setEntries);

        findViewById(R.id.btn_scan).setOnClickListener(v -> startScan());
    }

    /**
     * Each create item passes a lower-case type string as the "qr_type" extra, which
     * CreateQRActivity reads. An id not listed here starts nothing and only closes the drawer.
     * Returning true marks the item as handled.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_create_text) {
            openCreateQR("text");
        } else if (id == R.id.nav_create_url) {
            openCreateQR("url");
        } else if (id == R.id.nav_create_wifi) {
            openCreateQR("wifi");
        } else if (id == R.id.nav_create_contact) {
            openCreateQR("contact");
        } else if (id == R.id.nav_email_qr) {
            openCreateQR("email");
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openCreateQR(String qrType) {
        startActivity(new Intent(this, CreateQRActivity.class).putExtra("qr_type", qrType));
    }

    private void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        // The front-camera setting maps to camera id 1, and any other value maps to 0.
        integrator.setCameraId(SettingsActivity.CAMERA_FRONT.equals(SettingsActivity.getDefaultCamera(prefs)) ? 1 : 0);
        integrator.setBeepEnabled(SettingsActivity.shouldPlayBeep(prefs));
        integrator.initiateScan();
    }

    /**
     * parseActivityResult returns null for results that are not the scanner's, and those go to
     * super. A non-null result with null contents means the scan was backed out of.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(this, "Scan cancelled", Toast.LENGTH_SHORT).show();
        } else {
            handleScan(result.getContents());
        }
    }

    /**
     * The order is feedback first (vibrate, copy), then saving, then navigation. The row is
     * therefore saved whichever way the user leaves.
     */
    private void handleScan(String text) {
        if (SettingsActivity.shouldVibrate(prefs)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        if (SettingsActivity.shouldAutoCopy(prefs)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("QR Code", text));
        }

        String lowerText = text.toLowerCase();
        boolean isUrl = lowerText.startsWith("http://") || lowerText.startsWith("https://") || lowerText.startsWith("www.");
        ScanEntry entry = new ScanEntry();
        entry.content = text;
        entry.timestamp = new Date();
        entry.type = isUrl ? "URL" : "TEXT";
        // Room rejects DAO calls on the main thread, so the insert runs on its own thread. The
        // insert finishes after this method returns, and the history updates through the LiveData
        // observer.
        new Thread(() -> scanDao.insert(entry)).start();

        // A URL opens directly only when auto-open is on and confirmation is off. With
        // confirmation on, Cancel still leads to the detail screen. When auto-open is off, or the
        // text is not a URL, the detail screen opens.
        if (isUrl && SettingsActivity.shouldAutoOpenLinks(prefs)) {
            if (SettingsActivity.requireUrlConfirmation(prefs)) {
                new AlertDialog.Builder(this)
                        .setTitle("Open link?")
                        .setMessage(text)
                        .setPositiveButton("Open", (d, w) -> openLink(text))
                        .setNegativeButton("Cancel", (d, w) -> openDetail(text, entry.type))
                        .show();
            } else {
                openLink(text);
            }
        } else {
            openDetail(text, entry.type);
        }
    }

    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toLowerCase().startsWith("www.") ? "https://" + url : url)));
    }

    /**
     * For a scan, the display text and the encoded data are the same raw string.
     */
    private void openDetail(String text, String type) {
        Intent intent = new Intent(this, ScanDetailActivity.class);
        intent.putExtra("display_text", text);
        intent.putExtra("qr_data", text);
        intent.putExtra("entry_type", type);
        startActivity(intent);
    }
}
