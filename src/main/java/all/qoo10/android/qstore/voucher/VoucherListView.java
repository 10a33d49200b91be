/*
 * Shows the signed-in user's e-tickets in a list split into sections by issue date. The view is a
 * LinearLayout that inflates its own layout. Each resume sends one open-API request through
 * OpenAPICacheManager, and the listener field can receive both a cached result and a server
 * result. Each non-empty result is grouped into sections of the shared header adapter and set on
 * the ListView. An empty result shows a no-item text instead, or an offline panel when there is no
 * network. When server data arrives, any cached ticket that is no longer on the server has its
 * stored detail entry and image folder deleted, and taps are passed on as contract numbers to a
 * registered listener.
 */
package all.qoo10.android.qstore.voucher;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.voucher.data.ETicketSimpleInfo;
import all.qoo10.android.qstore.voucher.data.ListViewWithHeaderAdapter;
import all.qoo10.android.qstore.voucher.data.VoucherListAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.sytador.qlibrary.cache.ImageSaveDiskManager;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

import org.json.JSONObject;

public class VoucherListView extends LinearLayout {
    private ListView mVoucherListView;
    private TextView mNoItemText;
    private LinearLayout mRootLinear;
    /**
     * Offline panel, inflated from its ViewStub on first need and null until then, so every later
     * show or hide checks it first.
     */
    private View noWifiView;

    /**
     * Receives ticket taps; while it is null, taps are ignored.
     */
    private OnVoucherItemClickListener mListener;

    public VoucherListView(Context context) {
        super(context);
        init();
    }

    public VoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is attached with this view as parent, so the findViewById calls below search
        // its inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_voucher_list, this, true);

        mVoucherListView = (ListView) findViewById(R.id.voucher_list);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);
        mRootLinear = (LinearLayout) findViewById(R.id.voucher_list_linear);

        // A 5px footer line closes the list; it has to be added before any setAdapter call,
        // because the adapter is replaced on every load. It holds no ticket, so it takes no taps.
        View lastLine = new View(getContext());
        lastLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        lastLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 5));
        mVoucherListView.addFooterView(lastLine, null, false);

    }

    /**
     * Scrolls back so the first row sits flush with the list top; does nothing if the list was
     * never found.
     */
    public void setSelectionFromTop() {
        if (mVoucherListView != null) {
            mVoucherListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Starts a fresh load on every call; any exception thrown while building or sending the
     * request is printed and dropped, so the view keeps what it already showed.
     */
    public void onResumeView() {
        try {
            requestAPIForVoucherList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int _timeout = 1000;
    private int _retriesCount = 1;

    /**
     * Returns the gender from the last login, or an empty string when there is no preference
     * manager, no last login, or a null or empty value.
     */
    private String getUserGender() {
        QLoginPreferenceManager loginPreferenceManager = QLoginPreferenceManager.getInstance(getContext());
        String gender = "";
        if (loginPreferenceManager == null || loginPreferenceManager.getLastLoginInfo() == null) {
        } else {
            if (loginPreferenceManager == null) {
                gender = "";
            } else {
                gender = loginPreferenceManager.getLastLoginInfo().getGender();
            }
        }

        if (TextUtils.isEmpty(gender)) {
            gender = "";
        }

        return gender;
    }

    /**
     * The stored login key goes in the JSON body as auth_key, with an empty string when none is
     * saved. The URL, API key and user agent come from app info, and the gender comes from the
     * current login. The answer is parsed as ETicketSimpleInfo and delivered to
     * mOpenAPIEventListener, with the current user's email passed along.
     */
    private void requestAPIForVoucherList() throws Exception {
        String authKey = QLoginPreferenceManager.getInstance(getContext()).getString("login_key_value", "");
        JSONObject paramObj = new JSONObject();
        paramObj.put("auth_key", authKey);

        String url = QApplication.getQApplicationInfo().getOpenApiUrl();
        String apiKey = QApplication.getQApplicationInfo().getApiKey();
        String userAgent = QApplication.getQApplicationInfo().getUserAgent();
        String gender = QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo().getGender();

        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), QNetworkManager.getInstance(getContext()).getCommonRequestQueue(),
                url, "GetMyETicketList", apiKey, userAgent, gender, paramObj, ETicketSimpleInfo.class,
                QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo().getUserEmail(), mOpenAPIEventListener);

    }

    /**
     * One instance serves every load, so cacheInfo keeps the last cached result across loads, and
     * the server and failure callbacks read it.
     */
    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        ETicketSimpleInfo cacheInfo;

        @Override
        public void onUpdateStart() {
            // Empties the sections so rows from an earlier load do not stay behind the new data.
            mVoucherListAdapter.clear();
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            // Only a 200 cache response is shown; any other code leaves the screen as it is.
            if (cacheResponseCode == 200) {
                cacheInfo = (ETicketSimpleInfo) resultDataObj;
                if (cacheInfo == null || cacheInfo.getETickList() == null || cacheInfo.getETickList().size() <= 0) {

                    // No cached ticket: with no network the offline panel replaces the list,
                    // otherwise the no-item text does.
                    if (QNetworkManager.getNetworkState().equals("None")) {
                        if (noWifiView == null) {
                            // A ViewStub can inflate only once, so the returned view is kept and
                            // later just made visible again.
                            noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                        } else {
                            noWifiView.setVisibility(View.VISIBLE);
                        }
                        mVoucherListView.setVisibility(View.GONE);
                    } else {
                        mNoItemText.setVisibility(View.VISIBLE);
                        mVoucherListView.setVisibility(View.GONE);
                    }

                    return;
                }

                // The list replaces the no-item text or the offline panel an earlier load showed.
                mNoItemText.setVisibility(View.GONE);
                mVoucherListView.setVisibility(View.VISIBLE);
                if (noWifiView != null) {
                    noWifiView.setVisibility(View.GONE);
                }
                groupingVoucherByIssueDate(cacheInfo.getETickList());

                mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                // Setting the adapter again makes the list redraw with the freshly built sections;
                // the footer added in init stays in place.
                mVoucherListView.setAdapter(mVoucherListAdapter);
                mRootLinear.setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            ETicketSimpleInfo serverInfo = (ETicketSimpleInfo) resultDataObj;
            // An empty server answer overrides any cached list: the list hides and the no-item
            // text shows.
            if (serverInfo == null || serverInfo.getETickList() == null || serverInfo.getETickList().size() <= 0) {

                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);

                return;
            }

            //compare cache & server list
            if (cacheInfo != null && cacheInfo.getETickList() != null) {
                // Runs only when a cached list exists, so the stored files of tickets the server
                // no longer returns can be dropped.
                compareCachenServer(cacheInfo.getETickList(), serverInfo.getETickList());
            }

            mNoItemText.setVisibility(View.GONE);
            mVoucherListView.setVisibility(View.VISIBLE);
            if (noWifiView != null) {
                noWifiView.setVisibility(View.GONE);
            }
            groupingVoucherByIssueDate(serverInfo.getETickList());

            mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
            mVoucherListView.setAdapter(mVoucherListAdapter);
            mRootLinear.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            // A failed request changes the screen only when offline and nothing was cached;
            // otherwise the cached rows or the current view stay.
            if (QNetworkManager.getNetworkState().equals("None")) {
                if (cacheInfo == null) {
                    if (noWifiView == null) {
                        noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                    } else {
                        noWifiView.setVisibility(View.VISIBLE);
                    }

                    mVoucherListView.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * A single section adapter is shared by every load; groupingVoucherByIssueDate refills it with
     * one sub-adapter per date caption.
     */
    ListViewWithHeaderAdapter mVoucherListAdapter = new ListViewWithHeaderAdapter() {
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            TextView header = (TextView) convertView;
            if (header == null) {
                // A recycled header is reused and only its text changes; inflating a new one
                // requires the view's context to be an Activity.
                header = (TextView) ((Activity) VoucherListView.this.getContext()).getLayoutInflater().inflate(R.layout.view_item_voucher_header, null);
            }
            header.setText(caption);
            return header;
        }
    };

    /**
     * Splits the list into runs of tickets whose issue dates share their first 10 characters, and
     * each run becomes one section captioned with those characters. Only neighbours are compared,
     * so keys A, A, B, A give three sections: A with 2 tickets, B with 1 and A with 1. The list
     * must be non-empty and every issue date at least 10 characters long, or get and substring
     * throw.
     */
    void groupingVoucherByIssueDate(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> eTicketList) {
        mVoucherListAdapter.clear();

        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList = new ArrayList<>();
        String date = eTicketList.get(0).getIssueDate().substring(0, 10);

        for (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo simpleInfo : eTicketList) {
            if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {
                // The run is copied because tempList is cleared and reused for the next run.
                ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<>();
                tempList2.addAll(tempList);
                mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.view_item_voucher_list, tempList2));
                tempList.clear();
                date = simpleInfo.getIssueDate().substring(0, 10);
            }
            tempList.add(simpleInfo);
        }

        // The loop closes a run only when the key changes, so the last run is added here.
        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<>();
        tempList2.addAll(tempList);
        mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.view_item_voucher_list, tempList2));
    }

    AdapterView.OnItemClickListener mVoucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is cast to a simple ticket; its contract number must parse as an
            // int, or parseInt throws NumberFormatException.
            ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) parent.getAdapter().getItem(position);
            if (mListener != null) {
                mListener.onItemClick(Integer.parseInt(data.getContrNo()));
            }
        }
    };

    /**
     * For each cached ticket whose contract number matches no server ticket, deletes its stored
     * GetETicketInfo entry, keyed by user email plus contract number, and the image folder named
     * by the contract number. Each pass advances the index exactly once, either on a match or
     * after deleting, so every cached entry is checked once against the whole server list.
     */
    private void compareCachenServer(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> cacheList, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> serverList) {
        for (int cache = 0; cache < cacheList.size(); ) {
            boolean isInCache = false;
            for (int server = 0; server < serverList.size(); server++) {
                if (cacheList.get(cache).getContrNo().equals(serverList.get(server).getContrNo())) {
                    isInCache = true;
                    cache++;
                    break;
                }
            }
            if (!isInCache) {
                OpenAPICacheManager.INSTANCE.deleteCacheDisk(getContext(), "GetETicketInfo", QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo().getUserEmail() + cacheList.get(cache).getContrNo());
                ImageSaveDiskManager.INSTANCE.deleteCacheDiskFolder(getContext(), cacheList.get(cache).getContrNo());
                cache++;
            }
        }
    }

    /**
     * Callback for a tapped ticket, given its contract number as an int.
     */
    public interface OnVoucherItemClickListener {
        void onItemClick(int contr_no);
    }

    public void setVoucherItemClickListener(OnVoucherItemClickListener listener) {
        this.mListener = listener;
    }


}
