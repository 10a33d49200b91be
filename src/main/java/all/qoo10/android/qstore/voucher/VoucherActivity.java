/*
 * Screen that shows the voucher list under the shared header toolbar. Tapping a voucher opens
 * VoucherDetailActivity with that voucher's contract number. The list is reloaded through
 * VoucherListView.onResumeView each time the screen resumes and on each pull-to-refresh. A scroll
 * listener turns pull-to-refresh on only while the list sits at its top.
 */
package all.qoo10.android.qstore.voucher;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.widget.HeaderToolbarController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class VoucherActivity extends Activity implements HeaderToolbarController.HeaderToolbarEventListener {
    private VoucherListView mVoucherListView;
    private HeaderToolbarController _headerToolbarController;
    private SwipeRefreshLayout _swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_list);

        // Status bar coloring needs API 21 or higher. The theme color in the shared static
        // ThemeStyle.sStateColor takes precedence over the app's default color. A value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(ThemeStyle.sStateColor)) {
                window.setStatusBarColor(Color.parseColor(ThemeStyle.sStateColor)) ;
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
        }

        LinearLayout headerBarLayout = (LinearLayout) findViewById(R.id.app_header_bar);
        // This activity is passed as the listener, so the toolbar's close button reaches
        // onCloseButtonClick.
        _headerToolbarController = HeaderToolbarController.createHearderToolbar(this, headerBarLayout, this);
        _headerToolbarController.setTitle(getResources().getString(R.string.voucher_title), "");

        mVoucherListView = (VoucherListView) findViewById(R.id.voucherListView);
        mVoucherListView.setVoucherItemClickListener(new VoucherListView.OnVoucherItemClickListener() {

            @Override
            public void onItemClick(int contrNo) {
                Intent datailIntent = new Intent(VoucherActivity.this, VoucherDetailActivity.class);
                // The key "contrNo" must match the one VoucherDetailActivity reads with
                // getIntExtra. There, a missing value becomes 0.
                datailIntent.putExtra("contrNo", contrNo);
                startActivity(datailIntent);
            }
        });

        _swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        _swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_sub_color), getResources().getColor(R.color.app_basic_color), Color.RED);
        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 900 ms, set by this timer and not by when
                // the reload started here ends.
                mVoucherListView.onResumeView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _swipeRefreshLayout.setRefreshing(false);
                    }
                }, 900);
            }
        });

        // The ListView lives inside VoucherListView's layout, so it is looked up from that view
        // and not from the activity.
        final ListView contentsListView = (ListView)mVoucherListView.findViewById(R.id.voucher_list);
        contentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh only while the list is scrolled to the top
                int topPos = contentsListView != null && contentsListView.getChildCount() != 0 ? contentsListView.getChildAt(0).getTop() : 0;
                // Example: if the first visible row's top is at -20 px, the list is scrolled down
                // and refresh is disabled. At 0 it is enabled. An empty list also yields 0, so
                // refresh stays enabled.
                _swipeRefreshLayout.setEnabled(topPos >= 0);
            }
        });

        init();
    }

    private void init() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload also runs on first display and when returning from VoucherDetailActivity, so
        // the list picks up any change made there.
        mVoucherListView.onResumeView();
    }

    @Override
    public void onTitleTextViewClick(TextView v, String url) {
    }

    @Override
    public void onCloseButtonClick(ImageButton v) {
        // Closing from the toolbar ends this screen and returns to whatever launched it.
        finish();
    }
}
