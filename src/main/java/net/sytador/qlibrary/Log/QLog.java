package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * android.util.Log.d/i that write only while the developer switch show_logcat is on.
 */
public final class QLog {

    private QLog() {
    }

    /**
     * Before setApplicationContext this always writes, since isShowLogcat is true then.
     */
    public static void d(String tag, String msg) {
        if (LogHelperForLib.isShowLogcat()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LogHelperForLib.isShowLogcat()) {
            Log.i(tag, msg);
        }
    }
}
