/*
 * Stand-in for support-v4's GravityCompat (missing from the served r7): START is the platform's
 * Gravity.START.
 */
package android.support.v4.view;

import android.view.Gravity;

public final class GravityCompat {

    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
