/*
 * Exercises the developer screen reached from Settings: the twelve-tap unlock, its switches and
 * where each is read back, the test web URL, the file-log tools, and the API and web URL
 * overrides. The helpers build each next activity from the intent the previous one started, so a
 * test walks screens the way the system would. Log dialogs are found through ShadowAlertDialog
 * after idling the main looper. Preferences and QApplicationInfo carry the changed values between
 * screens; pause/resume, fresh activities and a cold start show which values are read back from
 * storage.
 */
package all.qoo10.android.qstore.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.setting.SettingActivity;
import all.qoo10.android.qstore.setting.SettingActivityTest;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import standin.ApiServer;

/**
 * The developer screen: how it opens, its switches, test URL, log tools and mails, and the web and
 * API URL changes.
 */
@RunWith(AppTestSupport.Runner.class)
public class DeveloperModeTest {

    /**
     * The API URL in use before any change; the screens show it and clearing an override must
     * bring it back.
     */
    private static final String API_URL = ApiServer.BASE_URL + ApiServer.API_PATH;

    /** The developer screen as Settings starts it (developer mode already on). */
    private static ActivityController<DeveloperModeActivity> developerScreen() throws Exception {
        // The screen is built directly, skipping the Settings taps, because these tests need only
        // its buttons.
        AppTestSupport.install();
        return Robolectric.buildActivity(DeveloperModeActivity.class).setup();
    }

    /** The activity that activity started, built as the system would. */
    private static <T extends Activity> T started(Activity activity, Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The target class is checked first, so a wrong target fails with a clear message here.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned activity has its views built and
        // its first load started.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The mail the chooser offers. */
    private static Intent chosenMail(Activity activity) {
        // The developer screen wraps each mail in a chooser; the mail itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The twelfth tap on the Settings title shows the developer button; the developer screen
     * it opens shows the URLs in use and mails the login, push and contents state.
     */
    @Test
    public void twelveTitleTapsOpenDeveloperScreen() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings(AppTestSupport.startMain());
        View developerLayout = settings.findViewById(R.id.developer_mode_layout);
        TextView title = (TextView) settings.findViewById(R.id.header_bar).findViewById(R.id.title);
        // Eleven taps must leave the button hidden and the twelfth must show it, so the count is
        // checked on both sides of the threshold.
        for (int tap = 1; tap <= 11; tap++) {
            title.performClick();
        }
        assertEquals(View.GONE, developerLayout.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, developerLayout.getVisibility());
        // The unlock is stored as developer_mode, which later Settings screens read.
        assertTrue(QPreferenceManager.getInstance(settings).getBoolean("developer_mode", false));

        settings.findViewById(R.id.setting_developer_button).performClick();
        DeveloperModeActivity developer = started(settings, DeveloperModeActivity.class);
        // The web URL is shown as the bare host, while the API URL is shown in full with scheme
        // and path.
        assertEquals("현재 WEB URL : www.qstore.example",
                ((TextView) developer.findViewById(R.id.setting_current_test_url)).getText().toString());
        assertEquals("현재 API URL : " + API_URL,
                ((TextView) developer.findViewById(R.id.setting_current_test_api)).getText().toString());

        // With no login, the login JSON and key are empty, which gives the blank lines the
        // startsWith below expects before the push type.
        developer.findViewById(R.id.setting_contents_version).performClick();
        Intent mail = chosenMail(developer);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("현재 로그인 정보 및 컨텐츠 버전의 정보", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("[LoginInfoJson] : \n \n\n [LoginKeyValue] : \n \n\n [Current Push Type] : \nGCM"));
        assertTrue(text.contains(" [UUID] : \n" + QApplication.getQApplicationInfo().getUUID() + " \n\n"));
        assertTrue(text.contains(" [User Agent] : \n" + QApplication.getQApplicationInfo().getUserAgent() + " \n\n"));
        assertTrue(text.contains("[Contents Version] : \n") && text.contains("ContentsQStoreTheme : "));

        // Developer mode stays on for the next Settings screen.
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Built fresh with no taps, this Settings screen shows the layout only because
        // developer_mode was stored.
        assertEquals(View.VISIBLE, next.findViewById(R.id.developer_mode_layout).getVisibility());
    }

    /**
     * Each switch is stored and read where the code reads it: the logcat and file-log switches
     * by the library's log, the error-log switch by the contents at the next start.
     */
    @Test
    public void switchesAreReadWhereTheCodeReadsThem() throws Exception {
        DeveloperModeActivity developer = developerScreen().get();
        QPreferenceManager prefs = QPreferenceManager.getInstance(developer);
        // Each click turns a switch from off to on; the preference keys below follow the same
        // order.
        int[] switches = {R.id.setting_show_alart, R.id.setting_push_date, R.id.setting_logcat, R.id.setting_file_log,
                R.id.setting_webview_debugging};
        for (int id : switches) {
            developer.findViewById(id).performClick();
        }
        for (String key : new String[] {"show_error_log", "show_push_date", "show_logcat", "write_file_log", "webviewDebugingMode"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }

        // With show_logcat on, QLog reaches logcat; with write_file_log on, the library's Logger
        // writes a file named after its fifth argument under a folder for today's date.
        QLog.d("DeveloperModeTest", "to logcat");
        Logger.getInstance().log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", "to the file");
        assertEquals("to logcat", ShadowLog.getLogsForTag("DeveloperModeTest").get(0).msg);
        File logFile = new File(developer.getExternalFilesDir(null),
                "log/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/Notification.log");
        assertTrue(logFile.isFile());

        // A second click turns logcat off again, and the next QLog line is dropped at once, so the
        // tag's count stays at one.
        developer.findViewById(R.id.setting_logcat).performClick();
        QLog.d("DeveloperModeTest", "not shown");
        assertEquals(1, ShadowLog.getLogsForTag("DeveloperModeTest").size());

        // After the restart the error-log switch appears as ContentsManager.sShowErrorLog.
        AppTestSupport.coldStart();
        assertTrue(ContentsManager.sShowErrorLog);
        // A fresh screen reads the switches back from preferences: webview debugging is still on
        // and logcat shows the second click's off.
        DeveloperModeActivity again = Robolectric.buildActivity(DeveloperModeActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.setting_webview_debugging)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.setting_logcat)).isChecked());
    }

    /** The test URL opens a web screen with it (http:// added) and is kept; an empty field opens nothing. */
    @Test
    public void testUrlOpensWebScreen() throws Exception {
        ActivityController<DeveloperModeActivity> controller = developerScreen();
        DeveloperModeActivity developer = controller.get();
        View open = developer.findViewById(R.id.setting_webview_url_change_btn);
        // With the field empty, a toast asks for a URL and no activity is started.
        open.performClick();
        assertEquals("URL 을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(developer).getNextStartedActivity());

        ((EditText) developer.findViewById(R.id.setting_webview_url)).setText(" localhost:18080/event/1 ");
        open.performClick();
        // peek leaves the intent queued, so started() can still take it next.
        Intent next = shadowOf(developer).peekNextStartedActivity();
        assertEquals("http://localhost:18080/event/1", next.getStringExtra("url"));
        WebviewActivity web = started(developer, WebviewActivity.class);
        // The web screen must load the entered URL; startsWith lets the loaded URL carry more
        // after it.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://localhost:18080/event/1"));

        // A pause/resume cycle shows the entered URL was stored and is written back into the
        // field.
        controller.pause().resume();
        assertEquals("http://localhost:18080/event/1",
                ((EditText) developer.findViewById(R.id.setting_webview_url)).getText().toString());
    }

    /**
     * The log tools send every log file to the report server with the comment, mail the
     * chosen day's zip, delete a day and clear them all; Yes with nothing chosen does nothing.
     */
    @Test
    public void logToolsReportMailDeleteAndClear() throws Exception {
        DeveloperModeActivity developer = developerScreen().get();
        // File logging is switched on so the Logger call below creates today's folder for the
        // dialogs to list.
        developer.findViewById(R.id.setting_file_log).performClick();
        Logger.getInstance().log(false, false, Log.WARN, "Tune Measure event", "QExternalSDKHelper", "no tracker");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File logDir = new File(developer.getExternalFilesDir(null), "log");

        AlertDialog dialog = openLogDialog(developer, R.id.setting_log_server, "reportLogToServer");
        ListView list = dialogList(dialog);
        // Two rows with today's folder second; after it is deleted one row remains, so row 0 is
        // not a day folder.
        assertEquals(2, list.getCount());
        assertEquals(day, list.getItemAtPosition(1));
        // Yes with no row chosen only shows a toast asking for a file; nothing is sent.
        pressYes(dialog);
        assertEquals("파일을 선택해 주세요", ShadowToast.getTextOfLatestToast());
        list = dialogList(openLogDialog(developer, R.id.setting_log_server, "reportLogToServer"));
        ((EditText) ((ViewGroup) list.getParent()).getChildAt(0)).setText("menu froze");
        // The comment goes into the dialog's first child, the field above the list, before row 0
        // is chosen; it comes back as the Description in the report's detail.
        shadowOf(list).performItemClick(0);
        // The reopened dialog was not kept, only its list, so the latest dialog is the one
        // pressed.
        pressYes(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppTestSupport.idleUntil(() -> !AppTestSupport.sLogReports.reports().isEmpty(), 5000));
        JsonObject report = AppTestSupport.sLogReports.reports().get(0);
        assertEquals("Log report", report.get("title").getAsString());
        assertTrue(report.get("detail_msg").getAsString().contains("\n Description :menu froze\n\n[Device Info]"));
        // The logged line reaches log_text as its tag in brackets followed by the message.
        assertTrue(report.get("log_text").getAsString().contains("[Tune Measure event] no tracker"));

        dialog = openLogDialog(developer, R.id.setting_log_mail, "reportLogToMail");
        // Mailing today's row zips that folder to a .zip of the same name in the log folder and
        // attaches the zip.
        shadowOf(dialogList(dialog)).performItemClick(1);
        pressYes(dialog);
        Intent mail = chosenMail(developer);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("로그 리포트 보내기", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[User Info]"));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(logDir, day + ".zip")), files.get(0));
        assertTrue(new File(logDir, day + ".zip").isFile());

        dialog = openLogDialog(developer, R.id.setting_log_delete, "delete");
        shadowOf(dialogList(dialog)).performItemClick(1);
        pressYes(dialog);
        // Deleting a day removes both its folder and its zip.
        assertFalse(new File(logDir, day).exists() || new File(logDir, day + ".zip").exists());
        // Reopened, the list keeps only its first row.
        assertEquals(1, dialogList(openLogDialog(developer, R.id.setting_log_delete, "delete")).getCount());

        // A new log line recreates the log folder so clearing has something to remove; clear acts
        // on the click with no dialog.
        Logger.getInstance().log(false, false, Log.WARN, "Tune Measure event", "QExternalSDKHelper", "again");
        developer.findViewById(R.id.setting_log_clear).performClick();
        assertFalse(logDir.exists());
    }

    /**
     * Opens a log tool and returns its dialog; the dialog's message names the tool's action, which
     * confirms the right button was pressed.
     */
    private static AlertDialog openLogDialog(DeveloperModeActivity developer, int button, String message) {
        developer.findViewById(button).performClick();
        // The looper is idled so work the click posted has run before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void pressYes(AlertDialog dialog) {
        // Idling after Yes lets the action's posted work, such as toasts and a started chooser,
        // finish before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView dialogList(AlertDialog dialog) {
        // The dialog's view holds the comment field at index 0 and the list at index 1.
        return (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
    }

    /**
     * The API URL entered (http:// and the API path added) is stored, the next call goes
     * there, an entered full URL (http or https) is kept as it is, and clearing restores the asset's URL.
     */
    @Test
    public void changedApiUrlTakesTheNextCall() throws Exception {
        DeveloperModeActivity developer = developerScreen().get();
        developer.findViewById(R.id.setting_test_api_change_btn).performClick();
        ChangeApiUrlChangeActivity change = started(developer, ChangeApiUrlChangeActivity.class);
        EditText field = (EditText) change.findViewById(R.id.test_url_edit);
        // The change screen opens filled with the API URL in use.
        assertEquals(API_URL, field.getText().toString());

        field.setText("127.0.0.1:18080 ");
        change.findViewById(R.id.test_change_btn).performClick();
        assertTrue(change.isFinishing());
        String changed = "http://127.0.0.1:18080" + ApiServer.API_PATH;
        // The result is stored under change_api_url and QApplicationInfo returns it immediately,
        // without a restart.
        assertEquals(changed, QPreferenceManager.getInstance(change).getString("change_api_url", null));
        assertEquals(changed, QApplication.getQApplicationInfo().getOpenApiUrl());
        // A Settings screen makes a GetPushRecvFlag call; its Host header proves the call went to
        // the changed address.
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertTrue(AppTestSupport.idleUntil(() -> !AppTestSupport.sServer.calls("GetPushRecvFlag").isEmpty(), 5000));
        assertEquals("127.0.0.1:18080", AppTestSupport.sServer.calls("GetPushRecvFlag").get(0).headers.get("host"));

        change = Robolectric.buildActivity(ChangeApiUrlChangeActivity.class).setup().get();
        field = (EditText) change.findViewById(R.id.test_url_edit);
        // Reopened, the field shows the full stored URL; saving it unchanged must not add the path
        // a second time.
        assertEquals(changed, field.getText().toString());
        change.findViewById(R.id.test_change_btn).performClick();
        assertEquals(changed, QApplication.getQApplicationInfo().getOpenApiUrl());
        change = Robolectric.buildActivity(ChangeApiUrlChangeActivity.class).setup().get();
        field = (EditText) change.findViewById(R.id.test_url_edit);
        // The https scheme is kept as typed, but the API path is still added when it is missing.
        field.setText("https://127.0.0.1:18080");
        change.findViewById(R.id.test_change_btn).performClick();
        assertEquals("https://127.0.0.1:18080" + ApiServer.API_PATH, QApplication.getQApplicationInfo().getOpenApiUrl());
        // Clearing puts the default back in both the field and QApplicationInfo.
        change.findViewById(R.id.test_clear_btn).performClick();
        assertEquals(API_URL, field.getText().toString());
        assertEquals(API_URL, QApplication.getQApplicationInfo().getOpenApiUrl());
    }

    /**
     * The web URL entered is stored as typed, the site and secure site follow it and the next
     * web screen opens it; clearing restores the asset's site.
     */
    @Test
    public void changedWebUrlIsOpenedByTheNextWebScreen() throws Exception {
        ActivityController<DeveloperModeActivity> controller = developerScreen();
        DeveloperModeActivity developer = controller.get();
        developer.findViewById(R.id.setting_test_url_change_btn).performClick();
        ChangeWebUrlChangeActivity change = started(developer, ChangeWebUrlChangeActivity.class);
        EditText field = (EditText) change.findViewById(R.id.test_url_edit);
        // The web field shows the current site as a bare host, without a scheme.
        assertEquals("www.qstore.example", field.getText().toString());

        field.setText("localhost:18080");
        change.findViewById(R.id.test_change_btn).performClick();
        assertTrue(change.isFinishing());
        assertEquals("localhost:18080", QApplication.getQApplicationInfo().getSiteUrl());
        assertEquals("localhost:18080", QApplication.getQApplicationInfo().getSiteSslUrl());
        // pause/resume makes the developer screen reread the current web URL for its label.
        controller.pause().resume();
        assertEquals("현재 WEB URL : localhost:18080",
                ((TextView) developer.findViewById(R.id.setting_current_test_url)).getText().toString());
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://localhost:18080"));

        change = Robolectric.buildActivity(ChangeWebUrlChangeActivity.class).setup().get();
        // Clearing restores the asset's host in the field, and the secure site returns to its own
        // separate default.
        change.findViewById(R.id.test_clear_btn).performClick();
        assertEquals("www.qstore.example", ((EditText) change.findViewById(R.id.test_url_edit)).getText().toString());
        assertEquals("my.qstore.example", QApplication.getQApplicationInfo().getSiteSslUrl());
    }
}
