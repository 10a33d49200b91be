package all.qoo10.android.qstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: Robolectric as the host runs the app from its launcher with the stand-in servers and
 * saves each screen it shows under target/screens/. Run with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestSupport.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's log on the console, as logcat shows it.
        ShadowLog.stream = System.out;
        ActivityController<IntroActivity> intro = AppTestSupport.startIntro();
        final WebView page = (WebView) intro.get().findViewById(R.id.intro_webview);
        // The renderer finishes the intro page once the intro has loaded it.
        AppTestSupport.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000);
        AppTestSupport.finishIntroPage(intro.get());
        // The intro is saved only after its html is loaded, so drawIntroPage finds the img src.
        save(intro.get(), "1-intro");

        MainActivity main = AppTestSupport.handOn(intro.get()).get();
        // The condition never holds; this just runs the looper for 1000 ms so the main screen's
        // delayed work settles before the shot.
        AppTestSupport.idleUntil(() -> false, 1000);
        save(main, "2-main");

        // The user's tap on the toolbar's menu button.
        ImageButton menu = ThemeStyle.sBottomToolbar.getButton(main.findViewById(R.id.web_bottom_navi_bar), "left_menu");
        menu.performClick();
        // Same wait after the click, so the side menu has finished opening when it is drawn.
        AppTestSupport.idleUntil(() -> false, 1000);
        save(main, "3-side-menu");
    }

    /**
     * The renderer's part: the image the intro page shows, filling the page as its html asks (the
     * shadow WebView has no size of its own; the page fills its parent).
     */
    private static void drawIntroPage(Activity activity, WebView page, Canvas canvas) throws Exception {
        // The first single-quoted src is the image; html without one leaves the canvas as the
        // decor drew it.
        Matcher img = Pattern.compile("src='([^']*)'").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        if (!img.find()) {
            return;
        }
        String src = img.group(1);
        String asset = "file:///android_asset/";
        InputStream in = src.startsWith(asset) ? activity.getAssets().open(src.substring(asset.length()))
                : new FileInputStream(src.substring("file://".length()));
        Bitmap image = BitmapFactory.decodeStream(in);
        in.close();
        ViewGroup box = (ViewGroup) page.getParent();
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // A null source rect draws the whole bitmap, scaled to the parent's bounds in the window.
        canvas.drawBitmap(image, null, new Rect(at[0], at[1], at[0] + box.getWidth(), at[1] + box.getHeight()), null);
        // The views above the page (the version text) are drawn again over it.
        for (int i = box.indexOfChild(page) + 1; i < box.getChildCount(); i++) {
            View above = box.getChildAt(i);
            above.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            above.draw(canvas);
            canvas.restore();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        WebView page = (WebView) activity.findViewById(R.id.intro_webview);
        // Only screens holding the intro page get the page drawn; elsewhere the lookup gives null.
        if (page != null && page.getVisibility() == View.VISIBLE) {
            drawIntroPage(activity, page, canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            // PNG is lossless, so 100 only satisfies the signature; a false result fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        } finally {
            out.close();
        }
        System.out.println("screen: " + new File(dir, name + ".png"));
    }
}
