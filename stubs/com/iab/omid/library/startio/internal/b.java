// Stand-in for the ad SDK's app-state watcher: it keeps the listener that i hands it and does
// nothing else.
package com.iab.omid.library.startio.internal;

public class b {
    private static final b instance = new b();
    private d.a listener;

    public static b g() {
        return instance;
    }

    public void a(d.a listener) {
        this.listener = listener;
    }

    public void e() {
    }

    public void f() {
    }
}
