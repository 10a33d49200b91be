/*
 * Screen that shows one voucher, picked by the contract number passed in the "contrNo" extra. It
 * styles the status bar and header the same way VoucherActivity does. It hands the number to
 * VoucherDetailView and reloads the view on each resume. When the view asks for a web page, this
 * activity opens it in WebviewActivity.
 */
package all.qoo10.android.qstore.voucher;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.widget.HeaderToolbarController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VoucherDetailActivity extends Activity implements HeaderToolbarController.HeaderToolbarEventListener {
    private VoucherDetailView mVoucherDetailView;
    private HeaderToolbarController _headerToolbarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_detail);

        // API 21 or higher only. The shared theme color wins over the default, and an unreadable
        // color string throws IllegalArgumentException.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(ThemeStyle.sStateColor)) {
                window.setStatusBarColor(Color.parseColor(ThemeStyle.sStateColor)) ;
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
        }

        LinearLayout headerBarLayout = (LinearLayout) findViewById(R.id.app_header_bar);
        _headerToolbarController = HeaderToolbarController.createHearderToolbar(this, headerBarLayout, this);
        _headerToolbarController.setTitle(getResources().getString(R.string.voucher_title), "");

        mVoucherDetailView = (VoucherDetailView) findViewById(R.id.voucherDetailView);
        // VoucherDetailView does not launch activities itself. It calls back here with a URL,
        // which is passed to WebviewActivity under the "url" key.
        mVoucherDetailView.setOnStartActivityListener(new VoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String url) {
                Intent i = new Intent(VoucherDetailActivity.this, WebviewActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            }
        });
        // Defaults to 0 when the launching intent has no "contrNo" extra, so the view then
        // receives 0 as its contract number.
        mVoucherDetailView.setContrNo(getIntent().getIntExtra("contrNo", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after setContrNo from onCreate, so the view already has the number when it reloads.
        mVoucherDetailView.onResumeView();
    }

    @Override
    public void onTitleTextViewClick(TextView v, String url) {

    }

    @Override
    public void onCloseButtonClick(ImageButton v) {
        // Closing from the toolbar finishes only this screen, returning to the voucher list if
        // that launched it.
        finish();
    }
}
