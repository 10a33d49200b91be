/*
 * Fixed block of account links in the side menu, inflated from a layout with this view acting as
 * the click handler for every entry. Each web-page entry carries its site path as a view tag, and
 * onClick builds an https URL from the configured site host and that tag, then opens it in the web
 * view activity. The voucher entry opens its own screen only when a login is stored; otherwise it
 * opens the login page. The settings entry opens its own activity. Subclasses decide how each
 * finished intent is launched through startMenuActivity.
 */
package all.qoo10.android.qstore.sidemenu;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.setting.SettingActivity;
import all.qoo10.android.qstore.voucher.VoucherActivity;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.web.login.LoginInfo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class SideFixedMenu extends LinearLayout implements
		View.OnClickListener {

	private TextView mOrders;
	private TextView mCancel;
	private TextView mAuction;
	private TextView mVoucher;
	private TextView mPersonalInfo;
	private TextView mCoupon;
	private TextView mAccount;
	private TextView mSetting;

	public SideFixedMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Passing true attaches the layout's children directly to this view, so the findViewById
		// calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_side_fixed_menu, this, true);
		
		mOrders = (TextView) findViewById(R.id.menu_orders);
		mCancel = (TextView) findViewById(R.id.menu_cancel);
		mAuction = (TextView) findViewById(R.id.menu_auction);
		mVoucher = (TextView) findViewById(R.id.menu_voucher);
		mPersonalInfo = (TextView) findViewById(R.id.menu_info);
		mCoupon = (TextView) findViewById(R.id.menu_coupon);
		mAccount = (TextView) findViewById(R.id.menu_account);
		mSetting = (TextView) findViewById(R.id.menu_settings);

		// Tags hold paths relative to the site host. Voucher and settings get no tag because
		// onClick handles them by identity.
		mOrders.setTag("/gmkt.inc/Mobile/My/Default.aspx");
		mCancel.setTag("/gmkt.inc/Mobile/My/ClaimList.aspx");
		mAuction.setTag("/gmkt.inc/Mobile/My/AuctionHistory.aspx");
		mPersonalInfo.setTag("/gmkt.inc/Mobile/My/EditMember.aspx");
		mCoupon.setTag("/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx");
		mAccount.setTag("/gmkt.inc/Mobile/My/QAccount.aspx");

		mOrders.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mAuction.setOnClickListener(this);
		mVoucher.setOnClickListener(this);
		mPersonalInfo.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mAccount.setOnClickListener(this);
		mSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Views are compared by reference, so these branches run only for the exact views found in
		// init.
		if ( v == mVoucher ) {
			LoginInfo loginInfo = QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo();
			// A null login means no user is stored, so the login page is opened in the web view
			// instead of the voucher screen.
			if ( loginInfo != null ) {
				Intent voucher = new Intent(getContext(), VoucherActivity.class);
				// The new-task flag lets the intent be started from a context that is not an
				// activity.
				voucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startMenuActivity(voucher);
			} else {
				//로그인 요청
				String url = "https://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
				Intent intent = new Intent(getContext(), WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startMenuActivity(intent);
			}
		} else if ( v == mSetting ) {
			Intent settings = new Intent(getContext(), SettingActivity.class);
			settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMenuActivity(settings);
		} else {
			if (v.getTag() != null && v.getTag() instanceof String) {
				String url = "https://" + QApplication.getQApplicationInfo().getSiteUrl() + v.getTag();
				Intent intent = new Intent(getContext(), WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startMenuActivity(intent);
			}
		}
	}
	
	/**
	 * Implementers receive an intent that already has the new-task flag set and choose how to
	 * start it.
	 */
	public abstract void startMenuActivity(Intent intent);
}
