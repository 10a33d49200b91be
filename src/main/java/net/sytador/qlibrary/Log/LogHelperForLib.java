package net.sytador.qlibrary.Log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context for library code that has none of its own, and reads the debug
 * switches the developer screen writes to the package-named preferences file.
 */
public class LogHelperForLib {

    private static final String SHOW_LOG_CAT_BOOL = "show_logcat";
    private static final String WRITE_FILE_LOG_BOOL = "write_file_log";

    /**
     * Null until setApplicationContext is called. Until then isShowLogcat is true and
     * isWriteFileLog is false.
     */
    private static Context sApplicationContext = null;

    public static void setApplicationContext(Context appContext) {
        sApplicationContext = appContext;
    }

    /**
     * True while no context has been set, so library logs are not lost before the app starts.
     */
    public static boolean isShowLogcat() {
        return sApplicationContext == null || getPreferences().getBoolean(SHOW_LOG_CAT_BOOL, false);
    }

    public static boolean isWriteFileLog() {
        return sApplicationContext != null && getPreferences().getBoolean(WRITE_FILE_LOG_BOOL, false);
    }

    private static SharedPreferences getPreferences() {
        // The file is named after the package, so it has to be the same file the developer screen
        // writes.
        return sApplicationContext.getSharedPreferences(sApplicationContext.getPackageName(), Context.MODE_PRIVATE);
    }
}
