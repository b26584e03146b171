// Stand-in for the ad SDK's app-state type: only its listener interface, told whether the app is
// in the foreground.
package com.iab.omid.library.startio.internal;

public class d {
    public interface a {
        void a(boolean foreground);
    }
}
