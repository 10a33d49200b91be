/*
 * Stand-in for LINE's Freecoins tracker (jp.naver.line.freecoins.sdk.LineTracker), which no registry
 * serves. Not the SDK: it sends nothing anywhere; the started tracker counts the install events it
 * was sent, so a test can read them back.
 */
package jp.naver.line.freecoins.sdk;

import android.content.Context;

public class LineTracker {

    public static boolean sShowLog;
    private static LineTracker sInstance;

    public int installEventCount;

    /** Null until startTracker. */
    public static LineTracker getInstance() {
        return sInstance;
    }

    public static void showLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void startTracker(Context context) {
        if (sInstance == null) {
            sInstance = new LineTracker();
        }
    }

    public void sendInstallEvent() {
        installEventCount++;
    }
}
