// Stand-in for the Start.io ad SDK's entry point: no ads and no network. It only starts the
// device-volume tracking of com.iab.omid.library.startio.internal.i, once for the application.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.iab.omid.library.startio.internal.i;

public class StartAppSDK {
    private static Context application;

    public static synchronized void init(Context context, String appId, boolean returnAds) {
        if (application == context.getApplicationContext()) return;
        application = context.getApplicationContext();
        i.c().a(application);
        i.c().d();
    }
}
