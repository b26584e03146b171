// Stand-in for the ad SDK's volume observer: between c() and d() it watches the system settings
// and reports the music stream's volume, as a fraction of its maximum, on each change.
package com.iab.omid.library.startio.devicevolume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class d extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final a settings;
    private final c callback;

    public d(Handler handler, Context context, a settings, c callback) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        callback.a(settings.a(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    }

    public void c() {
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void d() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
