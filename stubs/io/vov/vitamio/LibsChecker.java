/*
 * Stand-in for Vitamio, a native video player that can't run on the JVM: there are no native
 * libraries to unpack, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
