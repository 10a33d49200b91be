/*
 * Receives the scale and view position for each zoom step, then completion.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public interface ZoomAnimationListener {
    void onZoom(float scale, float viewPositionX, float viewPositionY);

    void onComplete();
}
