/*
 * Shows a set of images in a zoomable full-size pager above a strip of thumbnails paged five at a
 * time, with a red box slid under the selected thumbnail. initType picks the source from the
 * launching intent: a server request for a goods number, or two comma-separated lists for a
 * premium review; with neither, the activity finishes. Both sources end in initContent, which
 * wires the adapters and listeners. The two pagers keep each other in step through the shared
 * fields prePage, preItem and preBoxLocation, while taps and zoom hide or show the header and
 * bottom bars together.
 */
package all.qoo10.android.qstore.common.activity;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.data.AllImagesPagerAdapter;
import all.qoo10.android.qstore.common.data.DetailImageData;
import all.qoo10.android.qstore.common.data.MainPagerAdapter;
import all.qoo10.android.qstore.common.network.CommJsonObject;
import all.qoo10.android.qstore.common.network.NetworkTimer;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.widget.CommLoadingView;
import all.qoo10.android.qstore.widget.HeaderToolbarController;
import all.qoo10.android.qstore.widget.gestureimageview.GestureData;
import all.qoo10.android.qstore.widget.gestureimageview.GestureImageViewListener;
import all.qoo10.android.qstore.widget.gestureimageview.ZoomInViewPager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommDetailImageActivity extends Activity implements HeaderToolbarController.HeaderToolbarEventListener {
    HeaderToolbarController _headerToolbarController;
    ZoomInViewPager mGallery;
    ViewPager smallImageLayout;
    ImageButton goLeftButton, goRightButton;
    TextView imageCountText;

    /**
     * Index of the thumbnail strip page currently shown, equal to the selected image index divided
     * by five.
     */
    private int prePage = 0;
    ImageView rBox;
    /**
     * Pixel x offset where the red box last came to rest; the next slide animation starts from
     * here.
     */
    public float preBoxLocation = 0;
    /**
     * Index of the image currently selected in the full-size pager.
     */
    public int preItem = 0;

    FrameLayout bottomLayout;
    private int imageCount = 0;
    private ArrayList<DetailImageData.ImageData> mImageList = new ArrayList<>();

    CommLoadingView loadingView;

    /**
     * Values for viewType; initType sets one of them, and onLeftButtonOnClick reads it to decide
     * whether to set a result.
     */
    private final int ITEM_DETAIL = 0;
    private final int PREMIUM_REVIEW = 1;
    private int viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_detailimage);
        initViews();
        initType();
    }

    private void initViews() {
        LinearLayout headerbarLayout;
        headerbarLayout = (LinearLayout) findViewById(R.id.header_bar);
        _headerToolbarController = HeaderToolbarController.createHearderToolbar(this, headerbarLayout, this);
        _headerToolbarController.setTitle(getResources().getString(R.string.detail_allimages), "");
        mGallery = (ZoomInViewPager) findViewById(R.id.productviewpager);
        smallImageLayout = (ViewPager) findViewById(R.id.small_image_pager);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        rBox = (ImageView) findViewById(R.id.redbox_imageview);
        goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
        goRightButton = (ImageButton) findViewById(R.id.go_right_button);

        imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        loadingView = (CommLoadingView) findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.GONE);
        rBox.setVisibility(View.GONE);
    }

    /**
     * Must run only after mImageList and imageCount are filled, since both adapters and the count
     * text read them here; getImageList and the server response both call it.
     */
    private void initContent() {
        rBox.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        smallImageLayout.setAdapter(new AllImagesPagerAdapter(CommDetailImageActivity.this, mImageList));

        // The arrow buttons move the thumbnail strip by one page; the strip's page listener then
        // moves the main pager.
        goLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (prePage != 0) {
                    smallImageLayout.setCurrentItem(prePage - 1);
                }
            }
        });
        goRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (prePage != imageCount - 1) {
                    smallImageLayout.setCurrentItem(prePage + 1);
                }
            }
        });

        final MainPagerAdapter adapter = new MainPagerAdapter(CommDetailImageActivity.this, mImageList);
        // A single tap toggles the header and bottom bars; zooming beyond the starting scale hides
        // them, and returning to it or below shows them again.
        adapter.setGestureImageListener(new GestureImageViewListener() {
            @Override
            public void onTouch(GestureData gestureData) {

            }

            @Override
            public void onSingleClicked() {
                if (isInfolayoutVisible()) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onScale(float scale, float startScale) {
                if (scale > startScale) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onPosition(float v, float v1) {

            }
        });
        mGallery.setAdapter(adapter);
        // Places the red box at the leftmost slot, -116 dp, before anything has been selected.
        setRedboxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));
        mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int newPage) {
                // Changing images always brings back both bars, even if a tap or zoom had hidden
                // them.
                if (_headerToolbarController.getVisibility() != View.VISIBLE) {
                    _headerToolbarController.show();
                }
                if (bottomLayout.getVisibility() != View.VISIBLE)
                    bottomLayout.setVisibility(View.VISIBLE);

                preItem = newPage;
                // Thumbnails are shown five per page; move the red box over the selected one
                smallImageLayout.setCurrentItem(newPage / 5);
                // Slots are 58 dp apart starting at -116 dp, so slot n sits at n*58 - 116: slots 0
                // to 4 give -116, -58, 0, 58 and 116. For image 7 the strip shows page 1 and the
                // box slides to slot 2, offset 0.
                setRedboxLocation(preBoxLocation, (newPage % 5)
                        * dipToPx(getApplicationContext(), 58) + dipToPx(getApplicationContext(), -116));
                // Stored so that the arrow buttons and the thumbnail listener start from the strip
                // page that matches the new image.
                prePage = newPage / 5;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        smallImageLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int newpage) {

                // Flipping the strip forward one page selects that page's first image and jumps
                // the box to the leftmost slot; flipping back one page selects that page's last
                // image (newpage*5 + 4, so 4 when returning to page 0) and jumps the box to +116
                // dp. Both jumps are instant because from and to are equal. The jump is skipped
                // when there are 6 to 10 images and the first or last image is selected, but
                // prePage is still updated below.
                if (!(imageCount > 5 && imageCount <= 10 && (preItem == 0 || preItem == imageCount - 1))) {
                    if (prePage + 1 == newpage) {
                        setMainCurrentItem(newpage * 5);
                        int nextLocation = dipToPx(getApplicationContext(), -116);
                        setRedboxLocation(nextLocation, nextLocation);
                        preBoxLocation = nextLocation;

                    } else if (prePage - 1 == newpage) {
                        setMainCurrentItem((newpage * 5) + 4);
                        int nextLocation = dipToPx(getApplicationContext(), 116);
                        setRedboxLocation(nextLocation, nextLocation);
                        preBoxLocation = nextLocation;
                    }
                }
                prePage = newpage;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        // Shows the total as the count followed by the localized label, then starts on the first
        // image.
        imageCountText.setText(imageCount + " " + getResources().getString(R.string.detail_images));
        setMainCurrentItem(0);
    }

    private void initType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The goods number takes precedence, and when it is present the review extras are ignored.
        // The review path needs both strings, and a bundle matching neither case closes the
        // activity at once.
        if (bundle != null
                && bundle.getString("GoodsNO") != null) {
            viewType = ITEM_DETAIL;
            final String gdNo = bundle.getString("GoodsNO");
            requestServerImage(gdNo);
        } else if (bundle != null && bundle.getString("premiumReviewThumnailImage") != null
                && bundle.getString("premiumReviewImage") != null) {
            viewType = PREMIUM_REVIEW;

            getImageList(bundle.getString("premiumReviewThumnailImage"),
                    bundle.getString("premiumReviewImage"));
        } else {
            finish();
        }
    }

    private void getImageList(String thumbnails, String image) {
        // Both strings are comma-separated lists paired by position, and the count comes from the
        // large-image list, so the thumbnail list needs at least as many entries. For example,
        // thumbnails "s1,s2" with images "l1,l2" give two items, pairing s1 with l1 and s2 with
        // l2.
        String thumbnail[] = thumbnails.split(",");
        String largeImage[] = image.split(",");
        int length = largeImage.length;
        mImageList.clear();
        for (int i = 0; i < length; i++) {
            DetailImageData.ImageData item = new DetailImageData.ImageData();
            item.setmImgL(largeImage[i]);
            item.setmImgS(thumbnail[i]);
            mImageList.add(item);
        }
        imageCount = mImageList.size();
        initContent();
    }


    public void requestServerImage(final String gd_no) {
        String methodName = "GetAdditionalImgURL";
        RequestQueue requestQueue = QNetworkManager.getInstance(getApplicationContext()).getCommonRequestQueue();
        // Builds <openApiUrl>/GetAdditionalImgURL?key=<apiKey> and sends the goods number in the
        // JSON field gd_no.
        String apiUrl = String.format("%s/%s?key=%s", QApplication.getQApplicationInfo().getOpenApiUrl(), methodName, QApplication.getQApplicationInfo().getApiKey());
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gd_no", gd_no);

        QJsonObjectRequest request = QNetworkManager.getInstance(getApplicationContext()).createJsonRequest(apiUrl, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Gson maps the whole response onto DetailImageData, and its list replaces
                    // mImageList; a missing list counts as zero images. A null response leaves the
                    // loading view showing.
                    DetailImageData detailImageDatas = gson.fromJson(jsonObject.toString(), DetailImageData.class);
                    mImageList = detailImageDatas.getDatas();
                    imageCount = mImageList == null ? 0 : mImageList.size();

                    initContent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetworkErrorDialog(CommDetailImageActivity.this);
            }
        });
        // Tagging the request with the activity lets onDestroy cancel it, so a late response does
        // not run initContent for a destroyed screen.
        request.setTag(this);
        requestQueue.add(request);

        loadingView.setVisibility(View.VISIBLE);
    }

    private void showNetworkErrorDialog(final Context con) {
        // The dialog appears only while NetworkTimer allows it, and each shown dialog calls
        // startTimer; the loading view is hidden either way.
        if (NetworkTimer.canVisibleNetworkDialog && con != null) {
            TextView messageText = new TextView(con);
            messageText.setTextColor(Color.GRAY);
            messageText.setPadding(20, 20, 20, 20);
            messageText.setGravity(Gravity.CENTER);
            messageText.setText(R.string.network_connection_fail);
            AlertDialog.Builder dlg = new AlertDialog.Builder(con);
            dlg.setView(messageText).setPositiveButton(R.string.ok_text, null).show();
            NetworkTimer.startTimer();
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps preItem equal to the main pager's position, which the thumbnail listener's skip check
     * reads.
     */
    public void setMainCurrentItem(int item) {
        mGallery.setCurrentItem(item);
        mGallery.invalidate();
        preItem = item;
    }

    /**
     * Arguments are pixel x offsets. Fill-after keeps the box drawn at the end offset once the 200
     * ms slide ends, because a view animation does not move the view itself; storing to in
     * preBoxLocation lets the next slide start where this one stopped.
     */
    public void setRedboxLocation(float from, float to) {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());
        Animation ani = new TranslateAnimation(from, to, 0, 0);
        preBoxLocation = to;
        ani.setDuration(200);
        set.addAnimation(ani);
        set.setFillAfter(true);
        rBox.startAnimation(set);
    }

    /**
     * In premium review mode the result is set to RESULT_OK with an empty intent before going
     * back; item detail mode goes back without setting one. The close button finishes with no
     * result in either mode.
     */
    public void onLeftButtonOnClick(View sender) {
        if (viewType == ITEM_DETAIL) {
            onBackPressed();
        } else if (viewType == PREMIUM_REVIEW) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Acts only when both bars are together in the opposite state; a mixed state, with one shown
     * and one hidden, is left alone, and other state values are ignored.
     */
    public void changeVisibleStateLayout(int state) {
        switch (state) {
            case View.VISIBLE:
                if (!bottomLayout.isShown()
                        && _headerToolbarController.getVisibility() != View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    _headerToolbarController.show();
                }
                break;
            case View.GONE:
                if (bottomLayout.isShown()
                        && _headerToolbarController.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    _headerToolbarController.hide();
                }
                break;
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so a hidden parent makes this false.
     */
    public boolean isInfolayoutVisible() {
        return (bottomLayout.isShown()
                && _headerToolbarController.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        QNetworkManager.getInstance(CommDetailImageActivity.this).getCommonRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Converts dp to pixels for the current density and truncates the result to an int; at density
     * 2.0, 58 dp gives 116 px.
     */
    private int dipToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onCloseButtonClick(ImageButton imageButton) {
        finish();
    }

    @Override
    public void onTitleTextViewClick(TextView textView, String javascript) {

    }
}
