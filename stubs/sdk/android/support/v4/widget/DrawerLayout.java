/*
 * Stand-in for support-v4's DrawerLayout (missing from the served r7): a FrameLayout whose child with
 * a start/end layout_gravity is a drawer, hidden until opened. openDrawer/closeDrawer settle on the
 * next main-looper turn, then tell the DrawerListener (slide, opened/closed, state).
 */
package android.support.v4.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public void openDrawer(int gravity) {
        moveDrawer(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        moveDrawer(findDrawer(gravity), false);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                moveDrawer(getChildAt(i), false);
            }
        }
    }

    /** True once the drawer has settled open. */
    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    /**
     * The drawer shows or hides when the posted move runs; the listener set at that time is told,
     * so one set right after closeDrawer still hears onDrawerClosed.
     */
    private void moveDrawer(final View drawer, final boolean open) {
        // A gravity with no matching drawer is ignored in this stub, while the support library's
        // openDrawer and closeDrawer throw IllegalArgumentException.
        if (drawer == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(drawer);
        if ((drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        if (mListener != null) {
            mListener.onDrawerStateChanged(STATE_SETTLING);
        }
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                drawer.setVisibility(open ? VISIBLE : INVISIBLE);
                if (mListener != null) {
                    // Only the final offset is reported, in one step, while the support library
                    // reports the offset many times as the drawer slides.
                    mListener.onDrawerSlide(drawer, open ? 1f : 0f);
                    if (open) {
                        mListener.onDrawerOpened(drawer);
                    } else {
                        mListener.onDrawerClosed(drawer);
                    }
                    mListener.onDrawerStateChanged(STATE_IDLE);
                }
            }
        }, drawer, SystemClock.uptimeMillis());
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(child) == side) {
                return child;
            }
        }
        return null;
    }

    private boolean isDrawer(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
