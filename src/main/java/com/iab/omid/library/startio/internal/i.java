/*
 * Keeps one shared instance that stores the latest volume level handed to a(float) and passes that
 * level on to the state publisher of every session returned by the registry from c.c(). a(Context)
 * must run first, because it builds the volume observer that d() and e() later start and stop. d()
 * registers this object with b.g() and starts the TreeWalker. a(boolean) resumes or pauses the
 * TreeWalker.
 */
package com.iab.omid.library.startio.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.startio.walking.TreeWalker;

// Tracks the device volume and forwards changes to the active ad sessions
public class i implements d.a, com.iab.omid.library.startio.devicevolume.c {

    /**
     * Created on the first call to c() and reused by every later call.
     */
    private static i instance;

    /**
     * Stays 0 until a(float) is first called, so b() returns 0 before any volume arrives.
     */
    private float currentVolume = 0;

    private c sessionRegistry;

    private final com.iab.omid.library.startio.devicevolume.e volumeObserverFactory;

    private com.iab.omid.library.startio.devicevolume.d volumeObserver;

    private final com.iab.omid.library.startio.devicevolume.b settingsProvider;

    public i(final com.iab.omid.library.startio.devicevolume.e volumeObserverFactory,
             final com.iab.omid.library.startio.devicevolume.b settingsProvider) {
        this.volumeObserverFactory = volumeObserverFactory;
        this.settingsProvider = settingsProvider;
    }

    /**
     * The registry is fetched on first use rather than in the constructor.
     */
    private c sessionRegistry() {
        if (sessionRegistry == null) {
            sessionRegistry = c.c();
        }

        return sessionRegistry;
    }

    public static i c() {
        if (instance == null) {
            com.iab.omid.library.startio.devicevolume.b settingsProvider = new com.iab.omid.library.startio.devicevolume.b();
            com.iab.omid.library.startio.devicevolume.e volumeObserverFactory = new com.iab.omid.library.startio.devicevolume.e();

            instance = new i(volumeObserverFactory, settingsProvider);
        }

        return instance;
    }

    @Override
    public void a(float newVolume) {
        currentVolume = newVolume;
        for (com.iab.omid.library.startio.adsession.a session : sessionRegistry().a()) {
            session.getAdSessionStatePublisher().a(newVolume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.startio.devicevolume.a volumeSettings = settingsProvider.a();
        // The Handler is built here, so it is bound to the looper of the calling thread. The
        // observer is given this object as the target for its calls.
        volumeObserver = volumeObserverFactory.a(new Handler(), context, volumeSettings, this);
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
        return currentVolume;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        // volumeObserver is set only in a(Context), so calling d() or e() before it throws a
        // NullPointerException.
        volumeObserver.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        volumeObserver.d();
    }
}
