/*
 * Builds a push-notification dialog that shows a plain ImageView above an optional content title,
 * scrolling content text and two buttons, inflated from its own layout. The constructor inflates,
 * looks up the widgets and applies ThemeStyle.PushNoti drawables and text colors once, so later
 * theme changes don't reach an existing instance. Images come only from the caller, as a bitmap
 * or, through the overload taking a Drawable, as a drawable.
 */
package all.qoo10.android.qstore.push;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PushDailogType3View extends RelativeLayout {
    private ImageView mIvContent;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType3View(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching the layout to this view lets initWidgets find its children with findViewById.
        inflater.inflate(R.layout.view_push_dialog_type3, this, true);

        initWidgets();
    }

    private void initWidgets() {
        mIvContent = (ImageView) findViewById(R.id.iv_content);
        mTvContentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        mTvContentText = (TextView) findViewById(R.id.tv_contentText);
        // Gives the content text its own scrolling when it is longer than the view.
        mTvContentText.setMovementMethod(new ScrollingMovementMethod());

        mLeftBtn = (Button) findViewById(R.id.btn_left);
        if (ThemeStyle.PushNoti.sOkButtonDrawable != null) {
            mLeftBtn.setBackgroundDrawable(ThemeStyle.PushNoti.sOkButtonDrawable);
        }
        if (!TextUtils.isEmpty(ThemeStyle.PushNoti.sOkButtonTextColor)) {
            // A non-empty color string that Color.parseColor can't read throws
            // IllegalArgumentException while the view is being built.
            mLeftBtn.setTextColor(Color.parseColor(ThemeStyle.PushNoti.sOkButtonTextColor));
        }

        mRightBtn = (Button) findViewById(R.id.btn_right);
        if (ThemeStyle.PushNoti.sCloseButtonDrawable != null) {
            mRightBtn.setBackgroundDrawable(ThemeStyle.PushNoti.sCloseButtonDrawable);
        }
        if (!TextUtils.isEmpty(ThemeStyle.PushNoti.sCloseButtonTextColor)) {
            mRightBtn.setTextColor(Color.parseColor(ThemeStyle.PushNoti.sCloseButtonTextColor));
        }

        if (ThemeStyle.PushNoti.sDialogImageContents != null) {
            findViewById(R.id.bg_layout).setBackgroundDrawable(ThemeStyle.PushNoti.sDialogImageContents);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mIvContent.setImageBitmap(bitmap);
    }

    /**
     * Same name as the bitmap setter but takes a Drawable; Java picks the overload from the
     * argument's static type, so a bare null literal would not compile as ambiguous.
     */
    public void setImageBitmap(Drawable drawable) {
        mIvContent.setImageDrawable(drawable);
    }

    public void setContentTitleText(String msg) {
        // Null or empty hides the title with GONE so it takes no space; any other text shows it.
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
