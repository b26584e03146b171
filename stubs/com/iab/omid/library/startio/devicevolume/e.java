// Stand-in for the ad SDK's volume observer factory.
package com.iab.omid.library.startio.devicevolume;

import android.content.Context;
import android.os.Handler;

public class e {
    public d a(Handler handler, Context context, a settings, c callback) {
        return new d(handler, context, settings, callback);
    }
}
