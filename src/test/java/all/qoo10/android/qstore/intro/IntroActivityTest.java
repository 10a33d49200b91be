package all.qoo10.android.qstore.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * The intro from the launcher: its image, the theme's toolbar, pre-install and the hand-on.
 */
@RunWith(AppTestSupport.Runner.class)
public class IntroActivityTest {

    /** The served intro image shows, pre-install calls back and the main screen gets the toolbar. */
    @Test
    public void introHandsOnToMainWithThemeToolbar() throws Exception {
        IntroActivity intro = AppTestSupport.startIntro().get();
        ShadowWebView page = shadowOf((WebView) intro.findViewById(R.id.intro_webview));
        // The page arrives asynchronously, so checking at once could still see null; idleUntil
        // gets up to 5000 ms, and assertTrue fails the test if that time runs out.
        assertTrue(AppTestSupport.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null, 5000));
        // The closing quote in the expected text makes the served image path the end of a quoted
        // value in the HTML, not just a prefix.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("/contents/ContentsIntroBanner/intro_img.dat'"));

        MainActivity main = AppTestSupport.handOn(intro).get();

        // Handing on must finish the intro, so Back from the main screen cannot return to it.
        assertTrue(intro.isFinishing());
        assertNotNull(ThemeStyle.sBottomToolbar);
        Toolbar bar = (Toolbar) main.findViewById(R.id.web_bottom_navi_bar);
        // The served theme has a "left_menu" button; the offline test checks for "home" from the
        // bundled theme instead.
        assertNotNull(ThemeStyle.sBottomToolbar.getButton(bar, "left_menu"));
    }

    /** A push URL the intro was started with is the page the main screen opens. */
    @Test
    public void introHandsPushUrlToMain() throws Exception {
        Application app = AppTestSupport.install();
        // The launcher intent comes from the package manager, so the intro starts as it would from
        // the home screen, with the push URL added as an extra.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("pushUrl", "http://www.qstore.example/push/2");
        MainActivity main = AppTestSupport.handOn(Robolectric.buildActivity(IntroActivity.class, launch).setup().get()).get();

        // The push URL gets the same query suffix as the home page, with jaehuid empty and
        // __langcd=en.
        assertEquals("http://www.qstore.example/push/2?jaehuid=&__langcd=en",
                shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Offline, the intro shows the bundled image and still hands on with the bundled theme. */
    @Test
    public void offlineIntroUsesBundledImageAndTheme() throws Exception {
        // Stopping the server before the intro starts makes its requests fail from the outset.
        AppTestSupport.stopServer();
        IntroActivity intro = AppTestSupport.startIntro().get();
        ShadowWebView page = shadowOf((WebView) intro.findViewById(R.id.intro_webview));
        assertTrue(AppTestSupport.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null, 5000));
        // The base URL is the asset root, so the HTML resolves against the bundled files.
        assertEquals("file:///android_asset/", page.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("'file:///android_asset/intro.png'"));

        MainActivity main = AppTestSupport.handOn(intro).get();

        assertNotNull(ThemeStyle.sBottomToolbar.getButton((Toolbar) main.findViewById(R.id.web_bottom_navi_bar), "home"));
    }
}
