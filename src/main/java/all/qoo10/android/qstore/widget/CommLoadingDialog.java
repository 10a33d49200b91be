/*
 * A borderless dialog with no title that shows one loading logo, which turns for as long as the
 * dialog is up. show() starts the loop; it waits for the logo to be measured, then chains a 0 to
 * 180 degree half-turn and a 180 to 360 degree half-turn, and starts over. The logo uses the theme
 * drawable when one is set, and a bundled resource otherwise.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.utils.Rotate3dAnimation;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CommLoadingDialog extends Dialog {


    public CommLoadingDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
        // Started after super.show() so that the logo is in a window; its size may still be zero
        // here, which animateLogo handles by retrying.
        animateLogo(loadingLogo);
    }

    /**
     * Set by init from the constructor, so it is ready before any show call reads it.
     */
    ImageView loadingLogo;
    private void init(){
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only loading_ani_bg visible around the logo.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.loading_ani_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadingLogo = new ImageView(getContext());
        // A theme-supplied static drawable takes precedence over the packaged symbol.
        if(ThemeStyle.sLoadingIconDrawable != null) {
            loadingLogo.setImageDrawable(ThemeStyle.sLoadingIconDrawable);
        }
        else {
            loadingLogo.setImageResource(R.drawable.loading_ani_symbol);
        }
        mainLayout.addView(loadingLogo);
        setContentView(mainLayout);
        // Touches outside do not close the dialog; cancelling with the back key keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each full turn is two 500 ms halves centred at half the logo's width and height, using
     * integer division: a 121 by 80 px logo turns about (60, 40). The end of the second half calls
     * animateLogo again.
     */
    private void animateLogo(final ImageView logo) {
        // At zero size the centre would be wrong, so the call is retried instead.
        if(logo.getWidth() != 0 && logo.getHeight() != 0) {
            Rotate3dAnimation rot = new Rotate3dAnimation(0.0f, 180.0f, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The size is read again, so a logo resized during the first half still turns
                    // about its middle.
                    Rotate3dAnimation rot = new Rotate3dAnimation(180.0f, 360.0f, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
                    rot.setDuration(500);
                    rot.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animateLogo(logo);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    logo.startAnimation(rot);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            logo.startAnimation(rot);
        }
        else {
            // not laid out yet, retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(logo);
                }
            }, 200);

        }
    }
}
