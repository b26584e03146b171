// Stand-in for the ad SDK's session state publisher: with no ads it has no one to tell of
// a volume change.
package com.iab.omid.library.startio.adsession;

public class AdSessionStatePublisher {
    public void a(float volume) {
    }
}
