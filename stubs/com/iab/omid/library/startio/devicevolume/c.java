// Stand-in for the ad SDK's volume callback: told each new device volume, from 0 to 1.
package com.iab.omid.library.startio.devicevolume;

public interface c {
    void a(float volume);
}
