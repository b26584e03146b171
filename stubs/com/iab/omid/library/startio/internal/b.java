// Stand-in for the ad SDK's app-state watcher: with no ads it watches nothing.
package com.iab.omid.library.startio.internal;

public class b {
    private static final b instance = new b();

    public static b g() {
        return instance;
    }

    public void a(d.a listener) {
    }

    public void e() {
    }

    public void f() {
    }
}
