package all.qoo10.android.qstore.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.widget.gestureimageview.GestureImageView;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import standin.ApiServer;

/**
 * The full-screen image viewer as a page opens it: goods images from GetAdditionalImgURL, premium
 * review images from the bridge; thumbnails, swipes, taps and zoom.
 */
@RunWith(AppTestSupport.Runner.class)
public class CommDetailImageActivityTest {

    /**
     * Image URLs sit under the API server's BASE_URL, so the viewer's image loads go to the same
     * server.
     */
    private static final String IMAGES = ApiServer.BASE_URL + "/images/";

    /** The loading logo flips for as long as it shows: frames come as the clock advances, not at once. */
    @Before
    public void framesFollowClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** A page's goods images open in the viewer; the page follows a thumbnail tap and a swipe. */
    @Test
    public void goodsImagesFollowThumbnailTapAndSwipe() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The call the web client makes to its listener for a goods page's "all images".
        main.openAllImageViews("1000001");
        CommDetailImageActivity viewer = Robolectric.buildActivity(CommDetailImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.productviewpager);
        ViewPager thumbs = (ViewPager) viewer.findViewById(R.id.small_image_pager);

        // The adapter is set only once the GetAdditionalImgURL answer arrives.
        assertTrue(AppTestSupport.idleUntil(() -> pager.getAdapter() != null, 5000));
        // The extra 500 ms lets the thumbnail strip lay out before it is tapped.
        idle(500);
        assertEquals(1, AppTestSupport.sServer.calls("GetAdditionalImgURL").size());
        assertEquals("1000001", AppTestSupport.sServer.calls("GetAdditionalImgURL").get(0).json().get("gd_no").getAsString());
        assertEquals(7, pager.getAdapter().getCount());
        // 7 images at five per strip page give 2 pages; image 5 is the first of the second page,
        // so the swipe below turns the strip to page 1.
        assertEquals(2, thumbs.getAdapter().getCount());
        assertEquals("7 images", ((TextView) viewer.findViewById(R.id.imagecount_textview)).getText().toString());

        // The fifth thumbnail of the first strip page.
        ((ViewGroup) ((ViewGroup) pageView(thumbs)).getChildAt(0)).getChildAt(4).performClick();
        idle(500);
        assertEquals(4, pager.getCurrentItem());

        // A drag from x=300 to x=20 moves leftward, to the next page.
        drag(pager, 300, 20, 200);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(1, thumbs.getCurrentItem());
    }

    /**
     * The bridge's premium review images: a single tap toggles the bars; a zoomed image keeps the
     * touch from the pager until it sits at its edge.
     */
    @Test
    public void premiumReviewImagesTapAndZoom() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // "sytador" is the name under which the main web view holds the bridge.
        QooJsBridge bridge = (QooJsBridge) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("sytador");
        // Two comma-separated lists of three URLs each, small then large, give a 3-page viewer.
        bridge.showPremiumReviewImages(IMAGES + "goods_1_s.png," + IMAGES + "goods_2_s.png," + IMAGES + "goods_3_s.png",
                IMAGES + "goods_1_l.png," + IMAGES + "goods_2_l.png," + IMAGES + "goods_3_l.png");
        // The bridge starts the viewer through the looper, so the started intent is awaited.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 2000));
        CommDetailImageActivity viewer = Robolectric.buildActivity(CommDetailImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.productviewpager);
        View bottom = viewer.findViewById(R.id.bottom_layout);

        assertEquals(3, pager.getAdapter().getCount());
        // These images come from the bridge, so no image list is requested.
        assertTrue(AppTestSupport.sServer.calls("GetAdditionalImgURL").isEmpty());
        // Lets the pager lay out its first page so pageView finds it at scroll 0.
        idle(100);
        GestureImageView image = (GestureImageView) pageView(pager);
        assertTrue(AppTestSupport.idleUntil(() -> image.getDrawable() != null, 5000));

        tap(pager, 160, 200);
        // 400 ms passes the platform's 300 ms double-tap timeout, so the tap counts as a single
        // tap.
        idle(400);
        assertEquals(View.GONE, bottom.getVisibility());
        tap(pager, 160, 200);
        idle(400);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Double tap: zoomed in, the bars hide; a drag pans the image, the page stays.
        tap(pager, 160, 200);
        // The second tap comes 100 ms after the first, inside the double-tap window.
        idle(100);
        tap(pager, 160, 200);
        idle(400);
        assertEquals(View.GONE, bottom.getVisibility());
        Matrix zoomed = new Matrix(image.getImageMatrix());
        // A 100 px drag on the zoomed image pans it: the page stays 0 and the matrix changes.
        drag(pager, 250, 150, 200);
        assertEquals(0, pager.getCurrentItem());
        assertNotEquals(zoomed, image.getImageMatrix());
        // Panned to its right edge, the next swipe pages.
        drag(pager, 300, 20, 200);
        // This drag only brings the image to its edge; the next one reaches the pager.
        assertEquals(0, pager.getCurrentItem());
        drag(pager, 300, 20, 200);
        assertEquals(1, pager.getCurrentItem());
    }

    /** GetAdditionalImgURL failing shows the network error dialog. */
    @Test
    public void imageListFailureShowsNetworkError() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The server stops after the main screen has started, so only the viewer's request fails.
        AppTestSupport.stopServer();
        main.openAllImageViews("1000001");
        CommDetailImageActivity viewer = Robolectric.buildActivity(CommDetailImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.network_connection_fail),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertFalse(viewer.findViewById(R.id.loading_layout).isShown());
    }

    /** The page view the pager shows (laid out where the pager has scrolled to). */
    private static View pageView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages lie side by side at multiples of the pager's width; the one whose left equals
            // the scroll offset is shown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child at that offset means the pager has not laid out the current page yet.
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    private static void idle(long millis) {
        // Runs the main looper while advancing the clock; with the choreographer paused, frames
        // come only in these steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // One downTime for the whole gesture, so detectors see a single gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        // 50 ms between down and up keeps it a tap, well under the long-press timeout.
        idle(50);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger moved across in ten steps of 10 ms, then the pager settles. */
    private static void drag(View view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 10; i++) {
            idle(10);
            // Step i puts the finger at from + (to - from) * i / 10; from 300 to 20 that is 272,
            // 244, and so on down to 20.
            touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, y);
        // 1000 ms lets the pager's settle scroll finish before the current item is checked.
        idle(1000);
    }
}
