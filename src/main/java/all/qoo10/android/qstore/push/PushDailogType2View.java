/*
 * Builds the image variant of the push-notification dialog: an auto-resizing image above an
 * optional content title, scrolling content text and two buttons, inflated from its own layout.
 * Widget lookup and theming from ThemeStyle.PushNoti happen once in the constructor, so those
 * static values must be ready before creation. The image can be given as a bitmap or drawable,
 * fetched by URL through the shared Universal Image Loader instance, or taken from that loader's
 * memory cache.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.qlibrary.ui.AutoResizableImageView;

public class PushDailogType2View extends RelativeLayout {
    private AutoResizableImageView mIvContent;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType2View(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is attached to this view, so findViewById below searches the inflated
        // children.
        inflater.inflate(R.layout.view_push_dialog_type2, this, true);

        initWidgets();
    }

    private void initWidgets() {
        mIvContent = (AutoResizableImageView) findViewById(R.id.iv_content);
        mTvContentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        mTvContentText = (TextView) findViewById(R.id.tv_contentText);
        mTvContentText.setMovementMethod(new ScrollingMovementMethod());

        mLeftBtn = (Button) findViewById(R.id.btn_left);
        if (ThemeStyle.PushNoti.sOkButtonDrawable != null) {
            mLeftBtn.setBackgroundDrawable(ThemeStyle.PushNoti.sOkButtonDrawable);
        }
        // Only non-empty color strings are parsed; one that Color.parseColor cannot read throws
        // IllegalArgumentException during construction.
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

        // Here the theme background goes on bg_layout; no separate title or content background is
        // applied in this variant.
        if (ThemeStyle.PushNoti.sDialogImageContents != null) {
            findViewById(R.id.bg_layout).setBackgroundDrawable(ThemeStyle.PushNoti.sDialogImageContents);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mIvContent.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        mIvContent.setImageDrawable(drawable);
    }

    public void loadImageBitmap(String url) {
        // The loader fetches and sets the image itself, so the image may appear after this call
        // returns.
        ImageLoader.getInstance().displayImage(url, mIvContent);
    }

    public void setImagePath(String filePath) {
        // Only reads the loader's memory cache with the path as key and does no loading; whatever
        // the cache returns, including null on a miss, is set as the image.
        mIvContent.setImageBitmap(ImageLoader.getInstance().getMemoryCache().get(filePath));
    }

    public void setContentTitleText(String msg) {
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
