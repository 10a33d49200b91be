/*
 * Connects an existing header layout to theme values and click callbacks: it finds the toolbar,
 * title and close button inside the layout, applies the themed background, title colour and close
 * icon, and passes taps to a HeaderToolbarEventListener. setTitle stores a JavaScript string as
 * the title view's tag, and a tap on the title hands it back to the listener. show, hide and
 * getVisibility act on the whole header layout.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderToolbarController {

    private Activity targetActivity;
    private HeaderToolbarEventListener listener;
    private LinearLayout headerLayout;
    private Toolbar headerToolbar;
    private TextView titleView;
    private ImageButton closeButton;

    /**
     * The only way to build a controller, since the constructor is private.
     */
    public static HeaderToolbarController createHearderToolbar(Activity activity, LinearLayout headerLayout, HeaderToolbarEventListener listener) {
        return new HeaderToolbarController(activity, headerLayout, listener);
    }

    private HeaderToolbarController(Activity activity, LinearLayout headerLayout, HeaderToolbarEventListener listener) {
        this.targetActivity = activity;
        this.headerLayout = headerLayout;
        this.listener = listener;
        initViewSettings();
    }

    /**
     * Runs once from the constructor; the title and close_button views are used without null
     * checks, so the layout must contain them.
     */
    private void initViewSettings() {

        headerToolbar = (Toolbar) headerLayout.findViewById(R.id.app_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            headerLayout.setBackground(ThemeStyle.Header.sBackgroundDrawable);
        } else {
            headerLayout.setBackgroundDrawable(ThemeStyle.Header.sBackgroundDrawable);
        }
        titleView = (TextView) headerLayout.findViewById(R.id.title);
        // Color.parseColor throws IllegalArgumentException on a malformed string; an empty value
        // is skipped, which keeps the layout's own colour.
        if (!TextUtils.isEmpty(ThemeStyle.Header.sTitleColor))
            titleView.setTextColor(Color.parseColor(ThemeStyle.Header.sTitleColor));

        closeButton = (ImageButton) headerLayout.findViewById(R.id.close_button);
        closeButton.setImageDrawable(ThemeStyle.Header.sCloseButtonDrawable);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing; the script is the tag set by setTitle, or
                // empty if no tag was set or it is not a String.
                if (listener != null) {
                    TextView textView = (TextView) v;
                    String javascript = "";
                    Object tag = v.getTag();
                    if(tag != null && tag instanceof String) {
                        javascript = (String) tag;
                    }
                    listener.onTitleTextViewClick(textView, javascript);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ImageButton closeBtn = (ImageButton) v;
                    listener.onCloseButtonClick(closeBtn);
                }
            }
        });
    }

    /**
     * A null javascript stays a null tag, which the click handler turns into an empty string.
     */
    public void setTitle(String title, String javascript) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTag(javascript);
        }
    }

    public void show() {
        if(headerLayout != null) {
            headerLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    public void hide() {
        if(headerLayout != null) {
            headerLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Returns the header layout's View visibility constant, or GONE when no layout is held.
     */
    public int getVisibility() {
        return (headerLayout != null) ? headerLayout.getVisibility() : LinearLayout.GONE;
    }

    public interface HeaderToolbarEventListener {
        void onCloseButtonClick(ImageButton button);

        void onTitleTextViewClick(TextView textView, String javascript);
    }
}
