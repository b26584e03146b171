// Stand-in for the ad SDK's volume settings: turns a stream volume into a fraction of its maximum.
package com.iab.omid.library.startio.devicevolume;

public class a {
    public float a(int volume, int maxVolume) {
        return maxVolume <= 0 ? 0 : (float) volume / maxVolume;
    }
}
