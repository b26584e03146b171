// Stand-in for the ad SDK's registry of active ad sessions. The stand-in serves no ads, so it
// holds none.
package com.iab.omid.library.startio.internal;

import com.iab.omid.library.startio.adsession.a;

import java.util.ArrayList;
import java.util.Collection;

public class c {
    private static final c instance = new c();
    private final Collection<a> sessions = new ArrayList<>();

    public static c c() {
        return instance;
    }

    public Collection<a> a() {
        return sessions;
    }
}
