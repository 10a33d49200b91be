/*
 * Receives the distance of each fling step and notice that the fling is complete.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public interface FlingAnimationListener {
    void onMove(float distanceX, float distanceY);

    void onComplete();
}
