package all.qoo10.android.qstore.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The main screen: the home page, a stored push URL, and the theme when the intro left none.
 */
@RunWith(AppTestSupport.Runner.class)
public class MainActivityTest {

    /** J3: the main screen loads the asset's siteUrl with the app's web headers. */
    @Test
    public void mainLoadsHomePage() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webView));
        assertEquals("http://www.qstore.example?jaehuid=&__langcd=en", web.getLastLoadedUrl());
        // Not logged in, on the mobile network Robolectric reports, with no known location.
        assertEquals("", web.getLastAdditionalHttpHeaders().get("Sytador-Gender"));
        assertEquals("3G", web.getLastAdditionalHttpHeaders().get("Sytador-Network-State"));
        assertEquals("0.000000/0.000000", web.getLastAdditionalHttpHeaders().get("Sytador-Location-Info"));
    }

    /** J3: a push URL kept in preferences opens in a web screen and is cleared, so it opens once. */
    @Test
    public void storedPushUrlOpensWebScreenOnce() throws Exception {
        IntroActivity intro = AppTestSupport.startIntro().get();
        QPreferenceManager prefs = QPreferenceManager.getInstance(intro.getApplicationContext());
        prefs.putString("load_push_msg_url", "http://www.qstore.example/push/1");

        ActivityController<MainActivity> main = AppTestSupport.handOn(intro);

        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.qstore.example/push/1", web.getStringExtra("url"));
        assertEquals("", prefs.getString("load_push_msg_url", null));
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** Without the intro's toolbar (memory cleared) the main screen loads the theme itself. */
    @Test
    public void mainWithoutToolbarLoadsThemeItself() throws Exception {
        AppTestSupport.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar bar = (Toolbar) main.findViewById(R.id.web_bottom_navi_bar);

        assertTrue(AppTestSupport.idleUntil(() -> ThemeStyle.sBottomToolbar != null
                && ThemeStyle.sBottomToolbar.getButton(bar, "left_menu") != null, 5000));
        assertNotNull(main.findViewById(R.id.side_menu_layout));
    }
}
