/*
 * A RelativeLayout that inflates a loading layout, shows a themed logo in it, and turns the logo
 * in an endless chain of two half-turn animations. It starts hidden, and init posts the first
 * animation attempt; while the logo has no size, attempts repeat every 200 ms through the view's
 * own message queue. setImageLogo swaps the image without touching the running animation.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.utils.Rotate3dAnimation;
import all.qoo10.android.qstore.main.data.ThemeStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CommLoadingView extends RelativeLayout {
    private ImageView logo;

    /**
     * Only this two-argument constructor is declared, the one LayoutInflater uses when building
     * the view from XML.
     */
    public CommLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly to this view, so findViewById
        // below finds the logo inside it.
        inflater.inflate(R.layout.view_common_loading, this, true);
        logo = (ImageView) findViewById(R.id.loadingLogo);
        // A theme-supplied static drawable takes precedence over the packaged symbol.
        if(ThemeStyle.sLoadingIconDrawable != null) {
            logo.setImageDrawable(ThemeStyle.sLoadingIconDrawable);
        }
        else {
            logo.setImageResource(R.drawable.loading_ani_symbol);
        }
        // The first try is delayed 500 ms so the view gets a chance to be laid out first. The view's
        // own queue holds a retry while the view is detached and runs it when it is attached again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo(logo);
            }
        }, 500);
        // A GONE view is not laid out, so the logo keeps zero size and the retries go on until the
        // view is made visible.
        setVisibility(View.GONE);
    }

    /**
     * Takes a drawable resource id; the turning loop keeps running with the new image.
     */
    public void setImageLogo(int resId) {
        logo.setImageResource(resId);
    }

    /**
     * Two 500 ms halves, 0 to 180 and then 180 to 360 degrees, centred at half the logo's width
     * and height; the end of the second half starts the loop again.
     */
    private void animateLogo(final ImageView logo) {
        if (logo.getWidth() != 0 && logo.getHeight() != 0) {
            Rotate3dAnimation rot = new Rotate3dAnimation(0.0f, 180.0f, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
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
        } else {
            // not laid out yet, retry shortly
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(logo);
                }
            }, 200);

        }
    }
}
