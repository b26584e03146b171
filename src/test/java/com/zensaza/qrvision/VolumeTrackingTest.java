/*
 * Opens ScanDetailActivity and sets the music stream to half its maximum. It then sends a
 * system-settings change and checks that i.c().b() equals the new volume as a fraction of the
 * maximum.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.iab.omid.library.startio.internal.i;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VolumeTrackingTest extends AppTestBase {
    @Test
    public void openingTheDetailScreenTracksTheMusicVolume() {
        Intent intent = new Intent(app, ScanDetailActivity.class).putExtra("display_text", "a").putExtra("qr_data", "a");
        Robolectric.buildActivity(ScanDetailActivity.class, intent).setup();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        // Sends the change for the system settings URI so observers registered on it run; idling
        // the main looper delivers the change.
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // max / 2 is integer division. If max were 15, the volume would be 7 and the expected
        // value 7 / 15 ≈ 0.4667, matched within 0.0001.
        assertEquals((float) (max / 2) / max, i.c().b(), 0.0001f);
    }
}
