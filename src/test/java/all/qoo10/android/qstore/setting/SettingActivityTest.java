package all.qoo10.android.qstore.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeData;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.ApiServer;

/**
 * Settings from the main screen's toolbar: keep-login, cache clear, version, push opt-in, language.
 */
@RunWith(AppTestSupport.Runner.class)
public class SettingActivityTest {

    /** The user's tap on the main screen's toolbar setting button, and the screen it starts. */
    public static SettingActivity openSettings(MainActivity main) throws Exception {
        // getButton looks up the button named setting inside the bottom bar view, and performClick
        // stands in for the user's tap.
        ThemeStyle.sBottomToolbar.getButton(main.findViewById(R.id.web_bottom_navi_bar), "setting").performClick();
        // The click only records the intent; getNextStartedActivity removes it from the queue, so
        // it can be read once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the toolbar's intent, so any extras it carries
        // reach the screen.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /** The login page's call through the bridge: the login key and user, kept or not. */
    private static void logIn(MainActivity main, boolean keep) {
        // The third argument is Base64 of a small user JSON with name, email and gender, the form
        // the bridge passes; NO_WRAP keeps it on one line without line breaks.
        main.saveLoginKeyValue("LOGINKEY1", keep, Base64.encodeToString(
                "{\"cust_nm\":\"Kim\",\"email\":\"kim@qstore.example\",\"gender\":\"F\"}".getBytes(), Base64.NO_WRAP));
    }

    /** The keep-login switch is stored and the next cold start keeps or ends the login by it. */
    @Test
    public void keepLoginSwitchDecidesTheNextColdStart() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        logIn(main, true);
        SettingActivity settings = openSettings(main);
        CheckBox keep = (CheckBox) settings.findViewById(R.id.setting_keep_login_check);
        // logIn with keep true leaves the switch checked.
        assertTrue(keep.isChecked());
        // Installed and latest version are the same: no update is offered.
        assertEquals("v 0.0.8", ((TextView) settings.findViewById(R.id.app_version_text_view)).getText().toString());
        assertEquals(settings.getString(R.string.setting_lat_version),
                ((TextView) settings.findViewById(R.id.app_version_desc_text_view)).getText().toString());
        // performClick returns false when no click listener is attached, so no update action is
        // offered on the row.
        assertFalse(settings.findViewById(R.id.app_version_layout).performClick());

        // Unchecks keep-login; coldStart then restarts the application, which reads the stored
        // choice.
        keep.performClick();
        QApplication app = AppTestSupport.coldStart();
        QLoginPreferenceManager login = QLoginPreferenceManager.getInstance(app);
        assertFalse(login.isLogin());
        // The key is stored as an empty string, not removed, since the null default would
        // otherwise come back.
        assertEquals("", login.getString("login_key_value", null));

        // Logged in without keeping; the switch turned on keeps the login over the next start.
        main = AppTestSupport.startMain();
        // This login is not kept; ticking the switch afterwards must keep it over the next start.
        logIn(main, false);
        keep = (CheckBox) openSettings(main).findViewById(R.id.setting_keep_login_check);
        assertFalse(keep.isChecked());
        keep.performClick();
        AppTestSupport.coldStart();
        assertTrue(login.isLogin());
        // The kept login key becomes the API key after the start.
        assertEquals("LOGINKEY1", QApplication.getQApplicationInfo().getApiKey());
    }

    /** Clear cache drops the web cache and the contents, so the next request downloads them again. */
    @Test
    public void clearCacheDropsWebCacheAndContents() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // What the web view keeps on disk.
        SQLiteDatabase.openOrCreateDatabase(main.getDatabasePath("webview.db"), null).close();
        // This confirms the theme contents are installed before the clear, so their absence
        // afterwards is its doing.
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("ContentsQStoreTheme : "));
        SettingActivity settings = openSettings(main);

        settings.findViewById(R.id.setting_cache_clear_image).performClick();

        assertFalse(Arrays.asList(main.databaseList()).contains("webview.db"));
        // Index 0 holds isNew of the first answer and index 1 whether that answer had an object;
        // the array lets the anonymous listener write back.
        final boolean[] firstIsNew = new boolean[2];
        ContentsManager.getInstance().getContentsDeserializeObject(settings, "ContentsQStoreTheme", "Contents.json",
                ThemeData.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isNew, int count, ContentsLoadData data, T object) {
                        // Only the first answer, count 1, is recorded; later calls are ignored.
                        if (count == 1) {
                            firstIsNew[0] = isNew;
                            firstIsNew[1] = object != null;
                        }
                    }
                });
        // The wait is on index 1, which turns true only once a first answer with an object has
        // arrived.
        assertTrue(AppTestSupport.idleUntil(() -> firstIsNew[1], 5000));
        // Nothing installed is left: the first answer is the server's download.
        assertTrue(firstIsNew[0]);
    }

    /** A newer version on the server shows "update", and the row leads to the store. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void versionRowOffersUpdateWhenServerHasNewer() throws Exception {
        // Set before install so the first app-info answer reports 0.0.9; LazyApplication defers
        // creating the application until install.
        AppTestSupport.sAppInfo.setLatestVersion("0.0.9");
        AppTestSupport.install();
        // Settings is opened only after the app has stored 0.0.9 as its latest version.
        assertTrue(AppTestSupport.idleUntil(() -> "0.0.9".equals(QApplication.getQApplicationInfo().getLatestAppVersion()), 5000));
        SettingActivity settings = openSettings(AppTestSupport.startMain());

        assertEquals(settings.getString(R.string.setting_version_update),
                ((TextView) settings.findViewById(R.id.app_version_desc_text_view)).getText().toString());
        settings.findViewById(R.id.app_version_layout).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The row must start a VIEW of the market details URL for this package.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }

    /** Settings shows the server's push flags; a tick sends the pair, which the server keeps. */
    @Test
    public void pushFlagsAreShownAndTheTickIsSent() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The flag is set after the main screen started, so the call Settings makes returns it; NY
        // reads as promo off and notice on, the order of the boxes checked below.
        AppTestSupport.sPushFlags.setFlag("QSTOREAPIKEY", "NY");
        SettingActivity settings = openSettings(main);
        CheckBox promo = (CheckBox) settings.findViewById(R.id.setting_promo_push_check);
        CheckBox notice = (CheckBox) settings.findViewById(R.id.setting_notice_push_check);
        // The stored default "YY" first, then the server's answer.
        assertTrue(AppTestSupport.idleUntil(() -> !promo.isChecked(), 5000));
        assertTrue(notice.isChecked());
        QPreferenceManager prefs = QPreferenceManager.getInstance(settings);
        // The server's answer is also stored locally.
        assertEquals("NY", prefs.getString("push_recv_flag", null));

        // Unticking notice with promo already off gives NN, the pair holding both boxes.
        notice.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "NN".equals(prefs.getString("push_recv_flag", null)), 5000));
        // Only the first SetPushRecvFlag call is checked; its JSON body carries recv_flag.
        ApiServer.Call set = AppTestSupport.sServer.calls("SetPushRecvFlag").get(0);
        assertEquals("NN", set.json().get("recv_flag").getAsString());
        assertEquals("NN", AppTestSupport.sPushFlags.getFlag("QSTOREAPIKEY"));
    }

    /** Without a network the tick sends nothing, and Settings opened then keeps the boxes off. */
    @Test
    public void pushSwitchIsNotSentWithoutNetwork() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        SettingActivity settings = openSettings(main);
        CheckBox promo = (CheckBox) settings.findViewById(R.id.setting_promo_push_check);
        // Waits for the flags to be loaded online, so the later tick happens after that load.
        assertTrue(AppTestSupport.idleUntil(() -> !AppTestSupport.sServer.calls("GetPushRecvFlag").isEmpty(), 5000));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network and both typed entries are all cleared, so the state reads None
        // whichever one QNetworkManager looks at.
        network.setActiveNetworkInfo(null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("None", QNetworkManager.getNetworkState());
        promo.performClick();
        // The condition never holds: this only runs the loopers for 500 ms so that any send the
        // tick started would be recorded, and the result is ignored.
        AppTestSupport.idleUntil(() -> false, 500);

        assertTrue(AppTestSupport.sServer.calls("SetPushRecvFlag").isEmpty());
        // With YY as the default, this passes whether nothing was stored or YY stayed, and fails
        // only if the tick changed it.
        assertEquals("YY", QPreferenceManager.getInstance(settings).getString("push_recv_flag", "YY"));
        settings.finish();
        CheckBox offline = (CheckBox) openSettings(main).findViewById(R.id.setting_notice_push_check);
        // Settings opened while offline leaves the notice box disabled.
        assertFalse(offline.isEnabled());
    }

    /**
     * The chosen language is stored, survives Settings opened again, and the next start
     * applies it; cancel puts back the language the dialog opened with.
     */
    @Test
    public void chosenLanguageIsAppliedAtNextStart() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        SettingActivity settings = openSettings(main);
        QPreferenceManager prefs = QPreferenceManager.getInstance(settings);
        // English is the stored language at the start.
        assertEquals("en", prefs.getString("lang_code", null));

        ListView list = openLanguageDialog(settings);
        // Picking item 0 stores ko at once, before either button is pressed.
        shadowOf(list).performItemClick(0);
        assertEquals("ko", prefs.getString("lang_code", null));
        // btnLeft is cancel, which puts back en.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
        assertEquals("en", prefs.getString("lang_code", null));

        list = openLanguageDialog(settings);
        // Item 2 stores ja; btnRight confirms it, and an alert says the change is applied later.
        shadowOf(list).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(settings.getString(R.string.setting_lan_changed_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settings.finish();
        openSettings(main);
        // Opening Settings again keeps the stored choice instead of resetting it.
        assertEquals("ja", prefs.getString("lang_code", null));

        AppTestSupport.coldStart();
        // After the cold start, the stored ja drives the Qoo10 language code and the user agent
        // segment.
        assertEquals("ja", QApplication.getQApplicationInfo().getLangCodeForQoo10());
        assertTrue(QApplication.getQApplicationInfo().getUserAgent().contains(";ja_;"));
        settings = openSettings(AppTestSupport.startMain());
        // The language label shows the chosen language's own name.
        assertEquals("日本語", ((TextView) settings.findViewById(R.id.setting_lang_textview)).getText().toString());
    }

    private static ListView openLanguageDialog(SettingActivity settings) {
        settings.findViewById(R.id.setting_language_change_btn).performClick();
        // Idles the main looper so that anything the button posted has run before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The language list inside the dialog; the item positions picked above are positions in
        // this list.
        return (ListView) dialog.findViewById(R.id.lan_list);
    }
}
