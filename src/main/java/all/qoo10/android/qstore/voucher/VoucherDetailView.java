/*
 * Shows the details of one e-ticket order: item, buyer, payment, validity period, and a grid of
 * single vouchers, each with its own code, barcode and use button. onResumeView sends a
 * GetETicketInfo request through OpenAPICacheManager. The listener may get a cached record first
 * and a server record later, and it passes each usable record to setInfoView, which fills the
 * header, stores the vouchers in detailList and rebuilds the grid. Grid clicks and the
 * multi-select switch change selectedIndex and codesArray, and setInfoDetailView redraws the lower
 * panel from them. URLs are handed to the host's StartActivityListener, and contrNo is sent as it
 * stands, so setContrNo belongs before onResumeView, or 0 is sent.
 */
package all.qoo10.android.qstore.voucher;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.network.CommJsonObject;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.utils.DrawableTool;
import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.voucher.data.ETicketDetailInfo;
import all.qoo10.android.qstore.voucher.data.ETicketDetailInfo.SytadorMobileETicketDetailInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

public class VoucherDetailView extends RelativeLayout {

    /**
     * Callback the host implements to open a URL. Every button here that leads to a page goes
     * through it, so with no listener set those clicks do nothing.
     */
    public interface StartActivityListener {
        public void startWebActivity(String url);
    }

    private StartActivityListener mListener;
    protected ImageLoader imageLoader = QApplication.getImageLoader();

    private ScrollView mMainScroll;
    private TextView mNoItemText;

    /**
     * Position in detailList of the voucher shown in single mode. It is reset to 0 each time the
     * grid adapter is rebuilt, and the switch listener reads it too.
     */
    private int selectedIndex = 0;
    private ExpandedGridView allVoucherGrid;

    private View noWifiView;
    /**
     * Mirrors the switch. The grid clicks, the detail panel and the use-button listener read it to
     * choose single or multi behaviour.
     */
    private boolean multiSelectMode = false;
    /**
     * Coupon numbers to redeem. setVoucherGridAdapter seeds it with voucher #1's code, and in
     * multi mode the user toggles available codes in and out. It stays null until the first grid
     * build, and setInfoDetailView counts null as zero.
     */
    private ArrayList<String> codesArray;

    /**
     * Vouchers of the current order, replaced on each setInfoView call. The grid adapter reads
     * this field live on every call instead of keeping its own copy.
     */
    private ArrayList<SytadorMobileETicketDetailInfo> detailList;

    private int contrNo;

    private Switch mSwitchSelectMethod;

    /**
     * Both constructors run init, so the view works the same whether it is built in code or
     * inflated from XML.
     */
    public VoucherDetailView(Context context) {
        super(context);
        init();
    }

    public VoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setContrNo(int contrNo) {
        this.contrNo = contrNo;
    }

    /**
     * Starts a fresh load. Any exception while building the request is printed and swallowed, and
     * the screen stays as it was.
     */
    public void onResumeView() {
        try {
            refreshContentsForVoucher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Attaching to this makes the layout's views children of this RelativeLayout, so
        // findViewById here and in later methods searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_voucher_detail, this, true);

        mMainScroll = (ScrollView) findViewById(R.id.v_scroll);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);

        mSwitchSelectMethod = (Switch)findViewById(R.id.switch_select);
        // Turning multi-select off rebuilds the grid, which clears extra selections and moves
        // selection back to voucher #1. Turning it on starts the selection with only the current
        // voucher's coupon, when it is available. Both paths read detailList, so the switch is
        // usable only after data has loaded.
        mSwitchSelectMethod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                multiSelectMode = checked;

                if(checked != true) {
                    setVoucherGridAdapter();
                } else {
                    codesArray = new ArrayList<String>();
                    // Available means useStat is not Y and the usable flag is Y, as decided by
                    // getTicketState. Used or expired current vouchers start the multi selection
                    // empty.
                    if (getResources().getString(R.string.voucher_available).equals(getTicketState(detailList.get(selectedIndex).getUseStat(), detailList.get(selectedIndex).getUsableYn()))) {
                        codesArray.add(detailList.get(selectedIndex).getCouponNo());
                    }
                }

                // Redraws the panel so the code and barcode hide or show and the count reflects
                // the new codesArray size.
                setInfoDetailView(detailList.get(selectedIndex), getTicketState(detailList.get(selectedIndex).getUseStat(), detailList.get(selectedIndex).getUsableYn()));
            }
        });

        allVoucherGrid = (ExpandedGridView) findViewById(R.id.v_all_vouchers_grid);
        allVoucherGrid.setExpanded(true);
    }

    public void setSelectionFromTop() {
        if (mMainScroll != null) {
            // Posting puts the scroll on the UI thread's queue behind work already queued there,
            // instead of running it at once.
            mMainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mMainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Builds the request body from the stored login key and contrNo. The cache key is the user
     * email followed directly by the digits of contrNo, e.g. contract 123 appends "123", so each
     * user and order get their own cached copy. Results arrive through mOpenAPIEventListener.
     */
    private void refreshContentsForVoucher() throws Exception {
        String authKey = QLoginPreferenceManager.getInstance(getContext()).getString("login_key_value", "");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        jObject.insert("contr_no", Integer.toString(contrNo));

        String url = QApplication.getQApplicationInfo().getOpenApiUrl();
        String apiKey = QApplication.getQApplicationInfo().getApiKey();
        String userAgent = QApplication.getQApplicationInfo().getUserAgent();
        String gender = QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo().getGender();
        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), QNetworkManager.getInstance(getContext()).getCommonRequestQueue(), url, "GetETicketInfo", apiKey,
                userAgent, gender, jObject, ETicketDetailInfo.class, QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo().getUserEmail() + Integer.toString(contrNo), mOpenAPIEventListener);
    }

    /**
     * Keeps the last cache and server records, so onUpdateFailed can tell whether anything has
     * been shown.
     */
    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        ETicketDetailInfo.ETicketDetailData cacheInfo;
        ETicketDetailInfo.ETicketDetailData serverInfo;

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            try {
                // The cache hit decides what happens next. A record without a contract number, or
                // no record, shows an alert that closes the Activity when dismissed. onUpdateFailed
                // later treats a non-null cacheInfo as "something is on screen".
                cacheInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();
                if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getContrNo())) {
                    setInfoView(cacheInfo);
                } else {
                    if (cacheInfo != null && TextUtils.isEmpty(cacheInfo.getContrNo())) {
                        setInvalidAlert(R.string.voucher_invalid);
                    } else {
                        setInvalidAlert(R.string.voucher_invalid2);
                    }
                    setNoItemView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            try {
                // A null server record leaves whatever the cache path put on screen. Unlike the
                // cache path, it raises no alert.
                serverInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();
                if (serverInfo != null) {
                    setInfoView(serverInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            // With no network and no cached record, the offline panel shows: the ViewStub is
            // inflated the first time and its view reused after that. Otherwise, if neither record
            // arrived, the no-item text shows. If cache data exists, a failure changes nothing.
            if (QNetworkManager.getNetworkState().equals("None") && cacheInfo == null) {
                if (noWifiView == null)
                    noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                else
                    noWifiView.setVisibility(View.VISIBLE);
            } else if (cacheInfo == null && serverInfo == null) {
                setNoItemView();
            }
        }
    };

    /**
     * The context is cast to Activity, so this view must sit in an Activity context. Pressing OK
     * finishes that Activity.
     */
    private void setInvalidAlert(int stringId) {
        new AlertDialog.Builder(getContext()).setMessage(stringId).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) getContext()).finish();
                    }
                }).show();
    }

    /**
     * Callers pass cache data first, then server data, so this can run twice and the second call
     * overwrites the first. The no-item text and the offline panel are hidden again because an
     * earlier empty or failed load may have shown them.
     */
    private void setInfoView(ETicketDetailInfo.ETicketDetailData info) {
        // isShown is true only when the text and all of its ancestors are visible.
        if (mNoItemText.isShown()) {
            mNoItemText.setVisibility(View.GONE);
            mMainScroll.setVisibility(View.VISIBLE);
        }
        if (noWifiView != null) {
            noWifiView.setVisibility(View.GONE);
        }

        //상세정보
        Button itemDetailBtn = (Button) findViewById(R.id.v_item_details_button);
        TextView titleText = (TextView) findViewById(R.id.v_title_text);
        TextView orderNoText = (TextView) findViewById(R.id.v_order_no_text);
        TextView buyerText = (TextView) findViewById(R.id.v_order_buyer_text);
        TextView paymentText = (TextView) findViewById(R.id.v_order_payment_text);
        TextView sellerShopText = (TextView) findViewById(R.id.v_order_seller_shop_text);
        Button locationBtn = (Button) findViewById(R.id.v_order_location_button);
        TextView ticketText = (TextView) findViewById(R.id.v_ticket_title_text);
        TextView expireDateText = (TextView) findViewById(R.id.v_expire_date_text);
        TextView messageTitle = (TextView) findViewById(R.id.v_message_title_text);
        TextView messageText = (TextView) findViewById(R.id.v_message_text);
        ImageView goodsImage = (ImageView) findViewById(R.id.v_goods_image);

        titleText.setText(info.getGdNm());
        titleText.setSelected(true);

        //상품 데이터 구성
        String webServerUrl = "http://" + QApplication.getQApplicationInfo().getSiteUrl();
        // For example, goods number 123 gives the site URL followed by
        // /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, info.getGdNo());
        // The URL travels in the button's tag, and voucherBtnClickListener reads it back and
        // passes it to the host.
        itemDetailBtn.setTag(openUrl);
        itemDetailBtn.setOnClickListener(voucherBtnClickListener);

        locationBtn.setTag(info.getLocationUrl());
        locationBtn.setOnClickListener(voucherBtnClickListener);

        orderNoText.setText(getResources().getString(R.string.voucher_flier_order_no) + " " + info.getContrNo());

        String contrDt = info.getContrDt();
        if (!TextUtils.isEmpty(contrDt)) {
            // Keeps only the first 10 characters, so a non-empty contract date must be at least
            // that long.
            contrDt = contrDt.substring(0, 10);
        } else {
            contrDt = "";
        }
        buyerText.setText(getResources().getString(R.string.voucher_buyer) + " " + info.getBuyerNm() + String.format(" (%s)", contrDt));

        String qty = "";
        if (!TextUtils.isEmpty(info.getQty())) {
            qty = info.getQty();
        }
        // Double.parseDouble throws on an empty or non-numeric price. The exception leaves
        // setInfoView and is printed by the listener's catch, so the rest of the view is not
        // filled.
        paymentText.setText(getResources().getString(R.string.voucher_payment) + " " + QUtils.getCurrencyPrice(Double.parseDouble(info.getPrice())) + String.format(" (" + getResources().getString(R.string.voucher_qty) + " %s)", qty));
        sellerShopText.setText(getResources().getString(R.string.voucher_seller_shop) + " " + info.getMiniShopNm());

        ticketText.setText(info.getGdNm());

        String date = "";
        if (!TextUtils.isEmpty(info.getExpireStartDate())) {
            date = info.getExpireStartDate().substring(0, 10);
        }
        // Without a start date, the text begins with " ~ " followed by the first 10 characters of
        // the end date.
        date += " ~ " + info.getExpireEndDate().substring(0, 10);

        expireDateText.setText(getResources().getString(R.string.voucher_period) + " : " + date);

        if (!TextUtils.isEmpty(info.getRequestMsg())) {
            messageTitle.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(info.getRequestMsg());
        } else {
            messageTitle.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getGdImageUrl())) {
            imageLoader.displayImage(info.getGdImageUrl(), goodsImage, QApplication.getDisplayImageOptions());
        }

        // The cast expects an ArrayList. The list needs at least one entry, because the grid and
        // the panel read index 0 and selectedIndex.
        detailList = (ArrayList<SytadorMobileETicketDetailInfo>) info.getDetailInfo();

        // The switch appears only for orders with two or more vouchers.
        if (detailList.size() > 1) {
            mSwitchSelectMethod.setVisibility(VISIBLE);
        } else {
            mSwitchSelectMethod.setVisibility(GONE);
        }

        setVoucherGridAdapter();
        // selectedIndex is 0 after the rebuild, so this always shows voucher #1.
        setInfoDetailView(detailList.get(selectedIndex), getTicketState(detailList.get(selectedIndex).getUseStat(), detailList.get(selectedIndex).getUsableYn()));
    }

    /**
     * Rebuilding drops multi selections: codesArray restarts with voucher #1's coupon and
     * selection goes back to position 0. Each getView call makes a new Button and ignores
     * convertView.
     */
    private void setVoucherGridAdapter() {
        selectedIndex = 0;
        codesArray = new ArrayList<String>();
        codesArray.add(detailList.get(0).getCouponNo());

        allVoucherGrid.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return detailList.size();
            }

            @Override
            public SytadorMobileETicketDetailInfo getItem(int position) {
                return detailList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                Button voucherBtn = new Button(getContext());

                // The state string is stored in the tag, so setButtonState and the click handlers
                // can read it from the button alone.
                final String state = getTicketState(getItem(position).getUseStat(), getItem(position).getUsableYn());
                voucherBtn.setTag(state);

                // The highlight in getView follows selectedIndex only; codesArray is not consulted
                // when a button is built.
                if (selectedIndex == position) {
                    voucherBtn.setBackgroundResource(R.drawable.voucher_selected);
                } else {
                    setButtonState(voucherBtn);
                }

                voucherBtn.setTextColor(Color.parseColor("#474747"));
                voucherBtn.setGravity(Gravity.CENTER);
                voucherBtn.setTextSize(8);
                voucherBtn.setText(getResources().getString(R.string.voucher) + " #" + (position + 1) + " \n " + state);
                voucherBtn.setMinWidth(0);
                voucherBtn.setMinHeight(0);
                voucherBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

                voucherBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (multiSelectMode) {
                            // Only available vouchers can join a multi selection; used and
                            // expired ones cannot.
                            if (!getResources().getString(R.string.voucher_available).equals(state)) {
                                return;
                            } else {
                                // Clicking a chosen code removes it and restores its state
                                // background; clicking an unchosen one adds it and highlights it.
                                // The button is looked up by position among the grid's children.
                                if (codesArray.contains(getItem(position).getCouponNo())) {
                                    codesArray.remove(getItem(position).getCouponNo());
                                    setButtonState((Button) allVoucherGrid.getChildAt(position));
                                } else {
                                    codesArray.add(getItem(position).getCouponNo());
                                    view.setBackgroundResource(R.drawable.voucher_selected);
                                }
                            }

                        } else {
                            // Clears the highlight of the previously selected button, marks this
                            // one, and then stores the new position.
                            setButtonState((Button) allVoucherGrid.getChildAt(selectedIndex));
                            view.setBackgroundResource(R.drawable.voucher_selected);
                            selectedIndex = position;
                        }

                        // The tag holds the state string set in getView.
                        setInfoDetailView(getItem(position), (String) view.getTag());
                    }
                });

                return voucherBtn;
            }
        });
    }

    /**
     * Picks the background from the state string in the tag. A state matching none of the three
     * strings leaves the background unchanged.
     */
    private void setButtonState(Button voucherBtn) {
        String state = (String) voucherBtn.getTag();
        if (state.equals(getResources().getString(R.string.voucher_used))) {
            voucherBtn.setBackgroundResource(R.drawable.voucher_used);
        } else if (state.equals(getResources().getString(R.string.voucher_expired))) {
            voucherBtn.setBackgroundResource(R.drawable.voucher_expired);
        } else if (state.equals(getResources().getString(R.string.voucher_available))) {
            voucherBtn.setBackgroundResource(R.drawable.voucher_normal);
        }
    }

    /**
     * Colours only the first occurrence of beRed. The caller builds the sentence from beRed, so
     * indexOf finds it. For example, with two codes chosen and qty text S, beRed is "2"+S in "(2S)
     * ...", coloured from index 1.
     */
    private SpannableStringBuilder getRedColorString(String wholeSentence, String beRed) {
        int startPosition = wholeSentence.indexOf(beRed);
        int endPostion = startPosition + beRed.length();

        SpannableStringBuilder sp = new SpannableStringBuilder(wholeSentence);
        sp.setSpan(new ForegroundColorSpan(Color.RED), startPosition, endPostion, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Redraws the lower panel for one voucher. Multi mode hides the code text and barcode and
     * shows a count of chosen codes; single mode does the reverse.
     */
    private void setInfoDetailView(SytadorMobileETicketDetailInfo data, String useState) {
        TextView codeText = (TextView) findViewById(R.id.v_code_text);
        codeText.setVisibility(multiSelectMode ? GONE : VISIBLE);

        TextView multiSelectStateText = (TextView) findViewById(R.id.multiSelectText);
        TextView optionText = (TextView) findViewById(R.id.v_option_text);
        TextView usedDateText = (TextView) findViewById(R.id.v_used_date_text);
        TextView usedPlaceText = (TextView) findViewById(R.id.v_used_place_text);
        Button useTicketBtn = (Button) findViewById(R.id.v_use_button);
        ImageView barcodeImage = (ImageView) findViewById(R.id.v_barcode_image);

        barcodeImage.setVisibility(multiSelectMode ? GONE : VISIBLE);
        multiSelectStateText.setVisibility(multiSelectMode ? VISIBLE : GONE);

        String beRed = getContext().getString(R.string.qty);

        // A null list counts as zero, as before the grid has ever been built.
        if (codesArray == null) {
            beRed = "0" + beRed;
        } else {
            beRed = codesArray.size() + beRed;
        }

        String selectStateText = "(" + beRed + ") " + getContext().getString(R.string.voucher_multi_redeem);
        multiSelectStateText.setText(getRedColorString(selectStateText, beRed));

        //이용내역
        codeText.setText(getResources().getString(R.string.voucher_e_ticket_code) + " : ");
        String voucherCode = data.getCouponNo();
        if (!TextUtils.isEmpty(data.getOuterAuthNo())) {//아웃소싱인 경우 코드다름
            // A non-empty outer auth number replaces the coupon number as the displayed code.
            voucherCode = data.getOuterAuthNo();
        }
        SpannableStringBuilder spCode = new SpannableStringBuilder(voucherCode);
        spCode.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, voucherCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spCode.setSpan(new StyleSpan(Typeface.BOLD), 0, voucherCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeText.append(spCode);

        if (!TextUtils.isEmpty(data.getOptionInfo())) {
            optionText.setVisibility(View.VISIBLE);
            optionText.setText(data.getOptionInfo());
        } else {
            optionText.setVisibility(View.GONE);
        }

        // The date line shows for used vouchers only. The place line also needs a non-empty place
        // name.
        if (useState.equals(getResources().getString(R.string.voucher_used))) {
            usedDateText.setVisibility(View.VISIBLE);
            usedDateText.setText(getResources().getString(R.string.voucher_use_date) + " " + data.getAuthDt());
            usedPlaceText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getAuthPlNm())) {
                usedPlaceText.setText(getResources().getString(R.string.voucher_use_place) + " " + data.getAuthPlNm());
            } else {
                usedPlaceText.setVisibility(View.GONE);
            }
        } else {
            usedDateText.setVisibility(View.GONE);
            usedPlaceText.setVisibility(View.GONE);
        }

        // The barcode is loaded only in single mode. Otherwise the previous voucher's image is
        // cleared, so a voucher without a barcode URL does not show the old one.
        if (!TextUtils.isEmpty(data.getBarcodeUrl()) && multiSelectMode == false) {        //바코드 이미지 보이기
            imageLoader.displayImage(data.getBarcodeUrl(), barcodeImage, QApplication.getDisplayImageOptions());
        } else {
            imageLoader.cancelDisplayTask(barcodeImage);
            barcodeImage.setImageDrawable(null);
        }

        //티켓 사용하기 버튼
        if (useState.equals(getResources().getString(R.string.voucher_available))) {
            // Only available vouchers get the pressable selector, their voucher URL as the tag,
            // and the click listener.
            useTicketBtn.setBackgroundDrawable(DrawableTool.getDrawableSelecter(getResources().getDrawable(R.drawable.voucher_use_btn_n), getResources().getDrawable(R.drawable.voucher_use_btn_h)));
            useTicketBtn.setTag(data.getVoucherUrl());
            useTicketBtn.setClickable(true);
            useTicketBtn.setText(getResources().getString(R.string.voucher_use_ticket));
            useTicketBtn.setOnClickListener(voucherBtnClickListener);
        } else {
            useTicketBtn.setBackgroundResource(R.drawable.voucher_use_btn_d);
            // Other states show the state text itself on the button. setClickable(false) stops
            // clicks while any earlier listener stays attached.
            useTicketBtn.setText(useState);
            useTicketBtn.setClickable(false);
        }
    }

    /**
     * Joins the codes with commas and no trailing comma: codes A, B, C give "A,B,C". A null or
     * empty list gives "".
     */
    private String getSelectedCodes() {
        String s = "";
        if (codesArray != null) {
            Iterator<String> iter = codesArray.iterator();
            while (iter.hasNext()) {
                String code = iter.next();
                s += code;
                if (iter.hasNext()) {
                    s += ",";
                }
            }
        }
        return s;
    }

    private OnClickListener voucherBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // In multi mode the use button opens the multi-redeem page; item detail and location
            // open their own pages. The code list is added to the URL without encoding.
            if (multiSelectMode && view.getId() == R.id.v_use_button) {
                // For example, with codes 11 and 22 chosen, the URL ends in
                // EVoucherEnterMultiNew.aspx?code=11,22.
                String url = "http://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx";
                url += "?code=" + getSelectedCodes();
                startWebViewActivity(url);
            } else
                startWebViewActivity((String) view.getTag());
        }
    };

    /**
     * Public, so a host can also open URLs through the same listener. Without a listener the call
     * does nothing.
     */
    public void startWebViewActivity(String openUrl) {
        if (mListener != null) {
            mListener.startWebActivity(openUrl);
        }
    }

    /**
     * Used takes priority over usable: useStat Y gives used whatever usable says. Otherwise usable
     * Y gives available, and any other value, lowercase y included, gives expired. useStat must
     * not be null, and usable must not be null whenever useStat is not Y.
     */
    private String getTicketState(String useStat, String usable) {
        String state = "";
        if (useStat.equals("Y")) {
            state = getResources().getString(R.string.voucher_used);
        } else if (usable.equals("Y")) {
            state = getResources().getString(R.string.voucher_available);
        } else {
            state = getResources().getString(R.string.voucher_expired);
        }

        return state;
    }

    /**
     * The first lines of setInfoView undo this when data arrives later.
     */
    private void setNoItemView() {
        mNoItemText.setVisibility(View.VISIBLE);
        mMainScroll.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener. Passing null stops URLs from being opened.
     */
    public void setOnStartActivityListener(StartActivityListener listener) {
        mListener = listener;
    }
}
