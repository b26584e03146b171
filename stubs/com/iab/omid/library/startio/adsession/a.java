// Stand-in for the ad SDK's ad session: it hands on its state publisher.
package com.iab.omid.library.startio.adsession;

public class a {
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher();

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
