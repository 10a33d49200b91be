package net.sytador.qlibrary.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.ApiServer;
import standin.LogReportService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Logger mLogger = Logger.getInstance();
    private ApiServer mServer;
    private LogReportService mReportService;

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mReportService = LogReportService.install(mServer);
        // As QApplication does at start.
        LogHelperForLib.setApplicationContext(mApp);
        mLogger.init(mApp, ApiServer.BASE_URL + ApiServer.API_PATH, "QSTOREAPIKEY", "0.0.8",
                "{\"cust_nm\":\"Kim\"}", "112", "QStore-UA");
        mLogger.cleanAll();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void reportPostsTheErrorTextToTheServer() throws Exception {
        mLogger.report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : net::ERR_TIMED_OUT",
                "[URL Info]\n FailingUrl :http://www.qstore.example/", false);

        JsonObject report = awaitReport(1);
        assertEquals("WebErrorReporter : net::ERR_TIMED_OUT", report.get("title").getAsString());
        assertEquals("WebErrorReporter", report.get("tag").getAsString());
        assertEquals("[URL Info]\n FailingUrl :http://www.qstore.example/", report.get("detail_msg").getAsString());
        assertEquals(Log.ERROR, report.get("priority").getAsInt());
        assertEquals("112", report.get("app_no").getAsString());
        assertEquals("0.0.8", report.get("ver_date").getAsString());
        assertEquals("{\"cust_nm\":\"Kim\"}", report.get("user_info").getAsString());
        assertEquals("", report.get("log_text").getAsString());
        ApiServer.Call call = mServer.calls(LogReportService.METHOD).get(0);
        assertEquals("QSTOREAPIKEY", call.key);
        assertEquals("QStore-UA", call.headers.get("user-agent"));
    }

    @Test
    public void logFilesAreWrittenOnlyWithTheSwitchOnAndAreZippedMailedAndDeleted() throws Exception {
        mLogger.log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", "while off");
        assertTrue(mLogger.getLogDirList().isEmpty());

        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("write_file_log", true).commit();
        mLogger.log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", "while on");

        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals(Collections.singletonList(today), mLogger.getLogDirList());
        File zip = mLogger.getLogZipFile(today, false);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry = in.getNextEntry();
        assertEquals(today + "/Notification.log", entry.getName());
        String logText = readAll(in);
        in.close();
        assertTrue(logText, logText.contains("[NoSuchFieldError] while on"));
        assertFalse(logText.contains("while off"));

        // The server report carries every log file with the comment.
        mLogger.reportWithAllLogFile("comment");
        JsonObject report = awaitReport(1);
        assertEquals("comment", report.get("detail_msg").getAsString());
        assertTrue(report.get("log_text").getAsString().contains("[NoSuchFieldError] while on"));

        // The mail hand-off leaves the address to the user.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> attachments = new ArrayList<Uri>();
        attachments.add(Uri.fromFile(zip));
        mLogger.sendMail(activity, null, "log report", "comment", attachments);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(attachments, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        mLogger.delete(today);
        assertTrue(mLogger.getLogDirList().isEmpty());
        assertFalse(zip.exists());
    }

    private JsonObject awaitReport(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (mReportService.reports().size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        List<JsonObject> reports = mReportService.reports();
        assertEquals(count, reports.size());
        return reports.get(count - 1);
    }

    private static String readAll(ZipInputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
