package all.qoo10.android.qstore.voucher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its rows, so it lays out every item and
 * leaves the scrolling to the ScrollView around it.
 */
public class ExpandedGridView extends GridView {
    private boolean mExpanded = false;

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next measure, which requestLayout asks for.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the largest size is shifted right
        // by 2 to fit the 30 bits left.
        if (mExpanded) {
            // AT_MOST with the largest size makes GridView measure the height of all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
