/*
 * Stand-in for appcompat-v7's Toolbar (not served): a plain container the app adds its bar views
 * into; children are placed as in a FrameLayout (layout_gravity), with no insets, title or menu.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
