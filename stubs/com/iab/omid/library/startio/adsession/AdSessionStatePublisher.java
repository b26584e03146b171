// Stand-in for the ad SDK's session state publisher: it keeps the last device volume it was given.
package com.iab.omid.library.startio.adsession;

public class AdSessionStatePublisher {
    private float volume;

    public void a(float volume) {
        this.volume = volume;
    }
}
