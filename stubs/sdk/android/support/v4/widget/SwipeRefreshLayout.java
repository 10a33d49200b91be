/*
 * Stand-in for support-v4's SwipeRefreshLayout (missing from the served r7): a FrameLayout that calls
 * its OnRefreshListener when its child, scrolled to the top, is dragged down 64dp or more and let go,
 * and draws a bar in the scheme colours across its top while it refreshes.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    private final float mTouchSlop;
    private final float mPullDistance;
    private final Paint mPaint = new Paint();
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors = {0xff000000};
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    /** Shows or hides the refreshing bar; the listener is called only by a pull. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    private boolean canPull() {
        return isEnabled() && !mRefreshing && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        // The child keeps the touch until it is dragged down past the touch slop.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - mDownY >= mPullDistance) {
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRefreshing && mColors.length > 0) {
            float height = 4 * getResources().getDisplayMetrics().density;
            float width = (float) getWidth() / mColors.length;
            for (int i = 0; i < mColors.length; i++) {
                mPaint.setColor(mColors[i]);
                canvas.drawRect(i * width, 0, (i + 1) * width, height, mPaint);
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
