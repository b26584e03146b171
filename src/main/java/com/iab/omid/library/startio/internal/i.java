package com.iab.omid.library.startio.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.startio.walking.TreeWalker;

// Tracks the device volume and forwards changes to the active ad sessions
public class i implements d.a, com.iab.omid.library.startio.devicevolume.c {

    private static i f;

    private float a = 0;

    private c e;

    private final com.iab.omid.library.startio.devicevolume.e b_3;

    private com.iab.omid.library.startio.devicevolume.d d;

    private final com.iab.omid.library.startio.devicevolume.b c_2;

    public i(final com.iab.omid.library.startio.devicevolume.e volumeObserverFactory,
             final com.iab.omid.library.startio.devicevolume.b settingsProvider) {
        this.b_3 = volumeObserverFactory;
        this.c_2 = settingsProvider;
    }

    private c a() {
        if (e == null) {
            e = c.c();
        }

        return e;
    }

    public static i c() {
        if (f == null) {
            com.iab.omid.library.startio.devicevolume.b settingsProvider = new com.iab.omid.library.startio.devicevolume.b();
            com.iab.omid.library.startio.devicevolume.e observerFactory = new com.iab.omid.library.startio.devicevolume.e();

            f = new i(observerFactory, settingsProvider);
        }

        return f;
    }

    @Override
    public void a(float newVolume) {
        a = newVolume;
        for (com.iab.omid.library.startio.adsession.a session : a().a()) {
            session.getAdSessionStatePublisher().a(newVolume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.startio.devicevolume.a volumeSettings = c_2.a();
        d = b_3.a(new Handler(), context, volumeSettings, this);
    }

    @Override
    public void a(boolean foreground) {
        if (foreground) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    public float b() {
        return a;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        d.d();
    }
}
