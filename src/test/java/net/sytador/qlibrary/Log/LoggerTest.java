/*
 * Checks that Logger writes a file log only while the write_file_log preference is true, and that
 * a day's logs come back as a zip named by date. setUp sets the context and init values as the
 * application does at start. cleanAll then removes earlier logs, so the directory list starts
 * empty.
 */
package net.sytador.qlibrary.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Logger mLogger = Logger.getInstance();

    @Before
    public void setUp() throws Exception {
        // As QApplication does at start.
        LogHelperForLib.setApplicationContext(mApp);
        mLogger.init(mApp, null, "QSTOREAPIKEY", "0.0.8", "{\"cust_nm\":\"Kim\"}", "112", "QStore-UA");
        mLogger.cleanAll();
    }

    @Test
    public void logFilesAreWrittenOnlyWithTheSwitchOnAndZippedByDay() throws Exception {
        mLogger.log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", "while off");
        assertTrue(mLogger.getLogDirList().isEmpty());

        // The switch lives in the preferences named after the package; commit writes it
        // synchronously, so the next log call sees it.
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("write_file_log", true).commit();
        mLogger.log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", "while on");

        // Log folders are named by day in yyyyMMdd form.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals(Collections.singletonList(today), mLogger.getLogDirList());
        File zip = mLogger.getLogZipFile(today, false);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry = in.getNextEntry();
        // The log call's fourth argument names the file inside the day folder, and the third
        // appears in brackets before the message.
        assertEquals(today + "/Notification.log", entry.getName());
        String logText = new String(in.readAllBytes(), "UTF-8");
        in.close();
        assertTrue(logText, logText.contains("[NoSuchFieldError] while on"));
        assertFalse(logText.contains("while off"));
    }
}
