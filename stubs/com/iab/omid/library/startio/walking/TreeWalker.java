// Stand-in for the ad SDK's view-tree walker: with no ads there is nothing to walk.
package com.iab.omid.library.startio.walking;

public class TreeWalker {
    private static final TreeWalker instance = new TreeWalker();

    public static TreeWalker getInstance() {
        return instance;
    }

    public void g() {
    }

    public void h() {
    }

    public void j() {
    }
}
