/*
 * Builds a push-notification dialog body with an app title, an optional content title, scrolling
 * content text and two buttons, all inflated from one layout into this RelativeLayout. The
 * constructor inflates the layout, looks up the widgets and applies any theme drawables and colors
 * from ThemeStyle.PushNoti, so those static theme values must be set before the view is created.
 * Callers then fill in the texts and attach click listeners through the setters.
 */
package all.qoo10.android.qstore.push;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PushDailogType1View extends RelativeLayout {
    private TextView mTvTitle;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType1View(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls in initWidgets only work after this step.
        inflater.inflate(R.layout.view_push_dialog_type1, this, true);

        initWidgets();
    }

    private void initWidgets() {
        mTvTitle = (TextView) findViewById(R.id.tv_appTitle);
        mTvContentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        mTvContentText = (TextView) findViewById(R.id.tv_contentText);
        // Lets long content text scroll inside the TextView's own bounds instead of being cut off.
        mTvContentText.setMovementMethod(new ScrollingMovementMethod());

        mLeftBtn = (Button) findViewById(R.id.btn_left);
        if (ThemeStyle.PushNoti.sOkButtonDrawable != null) {
            mLeftBtn.setBackgroundDrawable(ThemeStyle.PushNoti.sOkButtonDrawable);
        }
        // Color.parseColor needs a string it can read, such as "#RRGGBB"; any other non-empty
        // value throws IllegalArgumentException out of the constructor.
        if (!TextUtils.isEmpty(ThemeStyle.PushNoti.sOkButtonTextColor)) {
            mLeftBtn.setTextColor(Color.parseColor(ThemeStyle.PushNoti.sOkButtonTextColor));
        }

        mRightBtn = (Button) findViewById(R.id.btn_right);
        if (ThemeStyle.PushNoti.sCloseButtonDrawable != null) {
            mRightBtn.setBackgroundDrawable(ThemeStyle.PushNoti.sCloseButtonDrawable);
        }
        if (!TextUtils.isEmpty(ThemeStyle.PushNoti.sCloseButtonTextColor)) {
            mRightBtn.setTextColor(Color.parseColor(ThemeStyle.PushNoti.sCloseButtonTextColor));
        }

        if (ThemeStyle.PushNoti.sDialogTitle != null) {
            findViewById(R.id.top_layout).setBackgroundDrawable(ThemeStyle.PushNoti.sDialogTitle);
        }
        if (ThemeStyle.PushNoti.sDialogContents != null) {
            findViewById(R.id.content_layout).setBackgroundDrawable(ThemeStyle.PushNoti.sDialogContents);
        }
    }

    public void setAppTitleText(String msg) {
        mTvTitle.setText(msg);
    }

    public void setContentTitleText(String msg) {
        // An empty or null title hides the view with GONE, so it takes no layout space; a
        // non-empty one makes it visible again, so the same view can be refilled.
        if (!TextUtils.isEmpty(msg)) {
            mTvContentTitle.setVisibility(VISIBLE);
            mTvContentTitle.setText(msg);
        } else {
            mTvContentTitle.setVisibility(GONE);
        }
    }

    public void setContentText(String msg) {
        mTvContentText.setText(msg);
    }

    public void setButtonsText(String okMsg, String closeMsg) {
        mLeftBtn.setText(okMsg);
        mRightBtn.setText(closeMsg);
    }

    public void setOnLeftBtnListener(OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

}
