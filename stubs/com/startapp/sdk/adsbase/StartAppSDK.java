// Stand-in for the Start.io ad SDK's entry point: no ads and no network. It only starts the
// device-volume tracking of com.iab.omid.library.startio.internal.i, once per process.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.iab.omid.library.startio.internal.i;

public class StartAppSDK {
    private static boolean started;

    public static synchronized void init(Context context, String appId, boolean returnAds) {
        if (started) return;
        started = true;
        i.c().a(context.getApplicationContext());
        i.c().d();
    }
}
