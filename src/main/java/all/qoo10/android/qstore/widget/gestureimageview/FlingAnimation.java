/*
 * A fling that slows down over time. Each update turns the current velocity into a distance for
 * the elapsed milliseconds, shrinks the velocity by the factor and reports the move to the
 * listener. When the fling ends, it also reports completion and update returns false.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = .85f;
    private float threshold = 10;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long time) {
        float seconds = time / 1000f;

        // The distance uses the velocity before it is shrunk, so 1000 px/s over 16 ms moves 16 px.
        float distanceX = velocityX * seconds;
        float distanceY = velocityY * seconds;

        velocityX *= factor;
        velocityY *= factor;

        boolean finished = true;
        // The fling keeps going only while both axes stay above the threshold. For example,
        // velocities 100 and 11 become 85 and 9.35, and the fling stops.
        if (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold)
            finished = false;

        if (listener != null) {
            listener.onMove(distanceX, distanceY);
            if (finished)
                listener.onComplete();
        }
        return !finished;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
