/*
 * Stand-in for the Line Freecoins tracker (jp.naver.line.freecoins.sdk.LineTracker), which no
 * registry serves. Not the SDK: it sends nothing anywhere.
 */
package jp.naver.line.freecoins.sdk;

import android.content.Context;

public class LineTracker {

    private static LineTracker sInstance;

    /** Null until startTracker. */
    public static LineTracker getInstance() {
        return sInstance;
    }

    public static void showLog(boolean showLog) {
    }

    public static void startTracker(Context context) {
        if (sInstance == null) {
            sInstance = new LineTracker();
        }
    }

    public void sendInstallEvent() {
    }
}
