package net.sytador.qlibrary.Log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;

import net.sytador.qlibrary.utils.QUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's error log.
 *
 * - Entries go to logcat while show_logcat is on, and to log files while write_file_log is on:
 *   <getExternalFilesDir(null)>/log/<yyyyMMdd>/<tag>.log, one directory per day, so that a mail app
 *   can read the zips (<...>/log/<yyyyMMdd>.zip) the developer screen attaches.
 * - Reports go to the open-API server given to init, on a thread of their own:
 *   POST <serverURL>/SetAppErrorLog?key=<key> with the JSON body {app_no, ver_date, user_info,
 *   user_agent, tag, priority, title, detail_msg, log_text}; log_text holds the log files' text when
 *   the report carries them, else "". The answer is not read.
 */
public class Logger {

    private static final String REPORT_METHOD_NAME = "SetAppErrorLog";
    private static final String LOG_DIR_NAME = "log";
    /**
     * In milliseconds; used for both connecting and reading when a report is posted.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Until init, mLogDir and mServerURL are null. log then writes no files and report returns
     * early.
     */
    private static Logger ourInstance = new Logger();

    private File mLogDir;
    private String mServerURL;
    private String mKey;
    private String mVerDate;
    private String mUserJson;
    private String mAppNo;
    private String mUserAgent;

    public static Logger getInstance() {
        return ourInstance;
    }

    private Logger() {
    }

    public void init(Context ctx, String serverURL, String key, String verDate, String userJson, String appNo, String userAgent) {
        // Both the day directories and their zips live here, side by side.
        mLogDir = new File(ctx.getExternalFilesDir(null), LOG_DIR_NAME);
        mServerURL = serverURL;
        mKey = key;
        mVerDate = verDate;
        mUserJson = userJson;
        mAppNo = appNo;
        mUserAgent = userAgent;
    }

    /**
     * Clears every stored log entry: all day directories and the zips made from them.
     */
    public void cleanAll() {
        QUtils.deleteFile(mLogDir);
    }

    /**
     * @param isReport     also report the entry to the server
     * @param withLogFiles the report carries the text of every log file
     * @param priority     an android.util.Log priority
     */
    public void log(boolean isReport, boolean withLogFiles, int priority, String title, String tag, String message) {
        // The same line goes to logcat and to the file. For example, title "Net" and message
        // "timeout" give "[Net] timeout".
        String line = "[" + title + "] " + message;
        if (LogHelperForLib.isShowLogcat()) {
            Log.println(priority, tag, line);
        }
        if (mLogDir != null && LogHelperForLib.isWriteFileLog()) {
            writeFile(priority, tag, line);
        }
        if (isReport) {
            // isLog is false so that report does not log this entry a second time.
            report(false, tag, priority, title, message, withLogFiles);
        }
    }

    /**
     * @param isLog        also log the report as an entry
     * @param withLogFiles the report carries the text of every log file
     */
    public void report(boolean isLog, String tag, int priority, String title, String detailMsg, boolean withLogFiles) {
        if (isLog) {
            // isReport is false; otherwise log would call report again and loop.
            log(false, false, priority, title, tag, detailMsg);
        }
        // Before init there is no server to report to.
        if (mServerURL == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("app_no", mAppNo);
        body.addProperty("ver_date", mVerDate);
        body.addProperty("user_info", mUserJson);
        body.addProperty("user_agent", mUserAgent);
        body.addProperty("tag", tag);
        body.addProperty("priority", priority);
        body.addProperty("title", title);
        body.addProperty("detail_msg", detailMsg);
        // Every log file is read here, on the caller's thread, before the sending thread starts.
        body.addProperty("log_text", withLogFiles ? getAllLogText() : "");

        // The key is inserted as given, without URL encoding. For example, serverURL "S" and key
        // "K" give "S/SetAppErrorLog?key=K".
        final String apiUrl = String.format("%s/%s?key=%s", mServerURL, REPORT_METHOD_NAME, mKey);
        final String bodyText = body.toString();
        // Each report gets its own thread, so the caller never waits on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(apiUrl, bodyText);
            }
        }).start();
    }

    /**
     * Sends every log file with the comment, whichever directory was chosen.
     */
    public void reportWithAllLogFile(String detailMsg) {
        report(false, "Logger", Log.INFO, "Log report", detailMsg, true);
    }

    /**
     * The day directories, oldest first; empty when there are none.
     */
    public List<String> getLogDirList() {
        List<String> dirList = new ArrayList<String>();
        // Needs init to have run first. listFiles returns null while the log directory does not
        // exist yet.
        File[] files = mLogDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Skips the .zip files kept in the same directory.
                if (file.isDirectory()) {
                    dirList.add(file.getName());
                }
            }
        }
        // The yyyyMMdd names have a fixed width, so sorting them as text gives date order.
        Collections.sort(dirList);
        return dirList;
    }

    public void deleteAll() {
        for (String logDirName : getLogDirList()) {
            delete(logDirName);
        }
    }

    public void delete(String logDirName) {
        QUtils.deleteFile(new File(mLogDir, logDirName));
        // The zip sits beside the directory rather than inside it, so it is removed separately.
        new File(mLogDir, logDirName + ".zip").delete();
    }

    /**
     * Zips one day directory to <log dir>/<logDirName>.zip.
     *
     * @param deleteLogDir delete the directory once it is zipped
     * @throws FileNotFoundException when there is no such directory
     */
    public File getLogZipFile(String logDirName, boolean deleteLogDir) throws IOException {
        File dir = new File(mLogDir, logDirName);
        // Null when the directory is missing or is not a directory.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new FileNotFoundException(dir.getPath());
        }
        File zipFile = new File(mLogDir, logDirName + ".zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                // Each entry is prefixed with the day name, so unzipping recreates
                // <logDirName>/<tag>.log.
                zip.putNextEntry(new ZipEntry(logDirName + "/" + file.getName()));
                copy(file, zip);
                zip.closeEntry();
            }
        } finally {
            // Closed even when a copy fails; a partial zip is then left on disk.
            zip.close();
        }
        if (deleteLogDir) {
            // Runs only after the zip is closed and complete.
            QUtils.deleteFile(dir);
        }
        return zipFile;
    }

    /**
     * Hands the attachments to a mail app; a null recipient leaves the address to the user.
     */
    public void sendMail(Context ctx, String[] to, String subject, String body, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        ctx.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * One entry is written at a time, so lines from different threads never interleave within a
     * file.
     */
    private synchronized void writeFile(int priority, String tag, String line) {
        Date now = new Date();
        // The day and the time stamp come from the same instant, so an entry written near midnight
        // lands in the directory that matches its stamp.
        File dayDir = new File(mLogDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        dayDir.mkdirs();
        try {
            // Opened for append and closed after each entry.
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dayDir, tag + ".log"), true), "UTF-8");
            // Format: time, numeric priority, then the line. For example, "12:00:01.250 6 [Net]
            // timeout" for Log.ERROR.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + priority + " " + line + "\n");
            writer.close();
        } catch (IOException e) {
            // A failed write loses only this one entry.
            e.printStackTrace();
        }
    }

    private String getAllLogText() {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (String logDirName : getLogDirList()) {
            File[] files = new File(mLogDir, logDirName).listFiles();
            for (File file : files) {
                try {
                    // A "== <day>/<tag>.log ==" header precedes each file so the files can be told
                    // apart in one text.
                    text.write(("== " + logDirName + "/" + file.getName() + " ==\n").getBytes("UTF-8"));
                    copy(file, text);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // UTF-8 is always supported, so the empty fallback is not expected.
            return text.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private void post(String apiUrl, String bodyText) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", mUserAgent);
            OutputStream out = connection.getOutputStream();
            out.write(bodyText.getBytes("UTF-8"));
            out.close();
            // Asking for the response code makes the request complete; the answer itself is
            // ignored.
            connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
