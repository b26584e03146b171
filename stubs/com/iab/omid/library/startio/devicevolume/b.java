// Stand-in for the ad SDK's volume settings provider.
package com.iab.omid.library.startio.devicevolume;

public class b {
    public a a() {
        return new a();
    }
}
