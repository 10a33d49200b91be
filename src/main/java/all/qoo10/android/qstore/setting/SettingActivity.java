/*
 * Settings screen showing the app version, a keep-login switch, the display language, two
 * push-notification switches, a cache-clear button and a hidden developer-mode entry. onCreate
 * builds the views and then loads keep-login, language and push state in that order, while
 * onResume refreshes the version line and may send the user back to MainActivity. Both push boxes
 * share one two-character flag, promotion first and notice second, which is cached in preferences
 * under push_recv_flag and synced with the server through the GetPushRecvFlag and SetPushRecvFlag
 * calls on the shared Volley queue. Tapping the title enough times unlocks the developer section,
 * which the developer_mode preference then keeps visible.
 */
package all.qoo10.android.qstore.setting;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.QApplicationInfo;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.data.StdResult;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.developer.DeveloperModeActivity;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.setting.data.PushRecvFlagInfo;
import all.qoo10.android.qstore.web.url.QURLUtils;
import all.qoo10.android.qstore.widget.HeaderToolbarController;
import all.qoo10.android.qstore.widget.LanguageSelectView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header toolbar listener so that initViews can pass this activity to
 * HeaderToolbarController, which reports title taps and close-button taps back here.
 */
public class SettingActivity extends Activity implements HeaderToolbarController.HeaderToolbarEventListener {
    public static final String TAG = "SettingActivity";
    /**
     * Used whenever no flag is cached: promotion and notice pushes both on.
     */
    private static final String DEFAULT_PUSH_FLAG = "YY";
    private HeaderToolbarController _headerToolbarController;
    private Button mCacheClearBtn, mChangeLanBtn;
    private TextView _appVersionTextView;
    private TextView _appVersionDescTextView;
    private RelativeLayout _appVersionLayout;

    private CheckBox _keepLoginCheckBox, _promoPushCheckBox, _notiPushCheckBox;
    private RelativeLayout _developerModeLayout;
    /**
     * Last flag built by the checkbox listener from both boxes, for example "YN" when only
     * promotion is checked.
     */
    private String mSetPushStr;
    /**
     * Title taps counted while developer mode is off; it is not persisted, so each new instance of
     * the activity starts again at zero.
     */
    private int developerModeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // setStatusBarColor exists only from Lollipop on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for the window to paint the bar in that color; a theme color in
        // ThemeStyle.sStateColor takes precedence over the resource color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(ThemeStyle.sStateColor)) {
                window.setStatusBarColor(Color.parseColor(ThemeStyle.sStateColor));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
        }

        // initViews must run first because the three init methods after it write into the views it
        // looks up.
        initViews();
        initKeepLogin();
        initMultiLanguage();
        initPushSettingInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than only at creation, so the version text and the update
        // state follow QUtils.isLatestAppVersion each time the screen is shown again.
        initAppVersion();
        goMainActivityWhenMemoryCleared();
    }

    private void goMainActivityWhenMemoryCleared() {
        // A null ThemeStyle.sBottomToolbar is the trigger; the start is posted to the main
        // thread's queue, so it runs after onResume returns, and CLEAR_TOP with SINGLE_TOP brings
        // back an existing MainActivity in the task and finishes the activities above it,
        // including this one.
        if (ThemeStyle.sBottomToolbar == null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Volley drops requests tagged with this activity, such as the fetch from
        // initPushSettingInfo, so its listener does not run against views after destruction.
        QNetworkManager.getInstance(getApplicationContext()).getCommonRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * One listener serves all three boxes and tells them apart by identity; for the push boxes it
     * builds the flag from the current state of both boxes, not just the tapped one.
     */
    View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v == _keepLoginCheckBox) {
                QLoginPreferenceManager.getInstance(getApplicationContext()).putBoolean("keep_login",_keepLoginCheckBox.isChecked());
            } else if( v == _promoPushCheckBox) {
                // When the network state is "None", nothing is sent and the tapped box simply
                // keeps its new checked state.
                if (!QNetworkManager.getNetworkState().equals("None")) {
                    if (_promoPushCheckBox.isChecked()) {
                        mSetPushStr = "Y";
                    } else {
                        mSetPushStr = "N";
                    }
                    if (_notiPushCheckBox.isChecked()) {
                        mSetPushStr += "Y";
                    } else {
                        mSetPushStr += "N";
                    }
                    // Promotion checked and notice unchecked gives "YN"; the boxes are settled
                    // again from the server result or the cached flag when the request finishes.
                    setPushSettingInfo(mSetPushStr);
                }
            } else if( v == _notiPushCheckBox) {
                if (!QNetworkManager.getNetworkState().equals("None")) {
                    if (_promoPushCheckBox.isChecked()) {
                        mSetPushStr = "Y";
                    } else {
                        mSetPushStr = "N";
                    }
                    if (_notiPushCheckBox.isChecked()) {
                        mSetPushStr += "Y";
                    } else {
                        mSetPushStr += "N";
                    }
                    setPushSettingInfo(mSetPushStr);
                }
            }
        }
    };

    private void initViews() {
        LinearLayout headerbarLayout = (LinearLayout) findViewById(R.id.header_bar);
        // This activity is passed as the event listener, which is how onTitleTextViewClick and
        // onCloseButtonClick get called.
        _headerToolbarController = HeaderToolbarController.createHearderToolbar(this, headerbarLayout, this);
        _headerToolbarController.setTitle(getResources().getString(R.string.setting_title), "");

        _appVersionLayout = (RelativeLayout)findViewById(R.id.app_version_layout);
        _appVersionTextView = (TextView)findViewById(R.id.app_version_text_view);
        _appVersionDescTextView = (TextView)findViewById(R.id.app_version_desc_text_view);
        _keepLoginCheckBox = (CheckBox)findViewById(R.id.setting_keep_login_check);
        _promoPushCheckBox = (CheckBox)findViewById(R.id.setting_promo_push_check);
        _notiPushCheckBox = (CheckBox)findViewById(R.id.setting_notice_push_check);

        _keepLoginCheckBox.setOnClickListener(mCheckedListener);
        _promoPushCheckBox.setOnClickListener(mCheckedListener);
        _notiPushCheckBox.setOnClickListener(mCheckedListener);

        // Checked only once here at creation, so the push boxes stay disabled for this instance if
        // it starts offline.
        if( QNetworkManager.getNetworkState().equals("None")) {
            //네트워크 연결 상태가 아닐때 Enable을 해제
            _promoPushCheckBox.setEnabled(false);
            _notiPushCheckBox.setEnabled(false);
        }

        mCacheClearBtn = (Button) findViewById(R.id.setting_cache_clear_image);
        mCacheClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared before the toast is built, and the toast appears without
                // checking any result from the clear call.
                QUtils.clearApplicationCache(getApplicationContext(),null);

                // A Toast with a custom view: a Button holding the cleared background and bold
                // white text, centered on screen for a short duration.
                Toast toastView = new Toast(getApplicationContext());
                Button clearedImage = new Button(getApplicationContext());
                clearedImage.setBackgroundResource(R.drawable.setting_cleared);
                clearedImage.setText(getResources().getString(R.string.setting_cleared));
                clearedImage.setTextColor(Color.WHITE);
                clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
                clearedImage.setTypeface(null, Typeface.BOLD);
                clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                clearedImage.setPadding(10, 0, 10, (int)getResources().getDimension(R.dimen.setting_clear_text_size));
                toastView.setView(clearedImage);
                toastView.setDuration(Toast.LENGTH_SHORT);
                toastView.setGravity(Gravity.CENTER, 0, 0);
                toastView.show();
            }
        });

        mChangeLanBtn = (Button) findViewById(R.id.setting_language_change_btn);
        mChangeLanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageSelectDialog();
            }
        });

        // developer mode
        boolean developerMode = QPreferenceManager.getInstance(this).getBoolean("developer_mode", false);
        // The developer section is shown only when the developer_mode preference is set;
        // onTitleTextViewClick can also reveal it while the screen is open.
        _developerModeLayout = (RelativeLayout)findViewById(R.id.developer_mode_layout);
        if (developerMode) {
            _developerModeLayout.setVisibility(View.VISIBLE);
        } else {
            _developerModeLayout.setVisibility(View.GONE);
        }

        Button developerActivityOpenButton = (Button)findViewById(R.id.setting_developer_button);
        developerActivityOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, DeveloperModeActivity.class));
            }
        });
    }

    private void initAppVersion() {
        // Shown as "v " followed by the version name, for example "v 3.1.0".
        String version = "v " + QApplication.getQApplicationInfo().getAppVersionName();
        _appVersionTextView.setText(version);
        // Latest version gets the grey label; otherwise a red update label and a tap handler on
        // the whole row that opens the store page for this package.
        if (QUtils.isLatestAppVersion()) { // latest
            _appVersionDescTextView.setText(R.string.setting_lat_version);
            _appVersionDescTextView.setTextColor(Color.parseColor("#646468"));
        } else { // update
            _appVersionDescTextView.setText(R.string.setting_version_update);
            _appVersionDescTextView.setTextColor(Color.parseColor("#fe3f47"));
            _appVersionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open play store for appupdate
                    QURLUtils.movePlayStoreForSytadorAppDownload(SettingActivity.this, getPackageName());
                }
            });
        }
    }

    private void initKeepLogin() {
        // Keep-login defaults to true when never saved; the null check guards against initViews
        // not having found the box.
        boolean keepLogin = QLoginPreferenceManager.getInstance(this).getBoolean("keep_login", true);
        if (_keepLoginCheckBox != null) {
            _keepLoginCheckBox.setChecked(keepLogin);
        }
    }

    private TextView _langTextView;
    private void initMultiLanguage(){
        _langTextView = (TextView) findViewById(R.id.setting_lang_textview);
        // Reads the saved language code, falling back to the code derived from the device
        // settings.
        String lang = QPreferenceManager.getInstance(this).getString("lang_code", QApplicationInfo.getLangCodeByDeviceSetting(getApplicationContext()));
        // The chosen language code, or the device-derived one before any choice, is written to
        // preferences on every creation, before it is turned into a display name.
        QPreferenceManager.getInstance(this).putString("lang_code", lang);
        // Turns the code into its native display name, for example "zh-cn" into the simplified
        // Chinese label and "zh" into the traditional one; any code not listed leaves the text
        // empty.
        if( lang.equals("ko") ) {
            lang = "한국어";
        } else if ( lang.equals("en")) {
            lang = "English";
        } else if ( lang.equals("ja")) {
            lang = "日本語";
        } else if (lang.equals("zh-cn")) {
            lang = "简体中文";
        } else if (lang.equals("zh")) {
            lang = "繁體中文";
        } else if (lang.equals("id")) {
            lang = "Bahasa Indonesia";
        } else {
            lang = "";
        }
        _langTextView.setText(lang);
    }

    private void showLanguageSelectDialog() {
        // Language changes are handled entirely inside LanguageSelectView; this screen only shows
        // it.
        LanguageSelectView selectDialog = new LanguageSelectView(this);
        selectDialog.show();
    }

    /**
     * Empty or null input turns both boxes on; otherwise the first character drives promotion and
     * the second drives notice, and any character other than Y means off, so "NY" leaves only
     * notice checked.
     */
    private void setNotifyCheckBox( String preResult) {
        if(!TextUtils.isEmpty(preResult)) {
            if (String.valueOf(preResult.charAt(0)).equals("Y")) {
                _promoPushCheckBox.setChecked(true);
            } else {
                _promoPushCheckBox.setChecked(false);
            }
            if (String.valueOf(preResult.charAt(1)).equals("Y")) {
                _notiPushCheckBox.setChecked(true);
            } else {
                _notiPushCheckBox.setChecked(false);
            }
        } else {
            _promoPushCheckBox.setChecked(true);
            _notiPushCheckBox.setChecked(true);
        }
    }

    private void initPushSettingInfo() {

        // The cached flag is applied immediately so the boxes show a state before the server
        // answers.
        final String currentRecvFlag = QPreferenceManager.getInstance(this).getString("push_recv_flag", DEFAULT_PUSH_FLAG);
        setNotifyCheckBox(currentRecvFlag);

        RequestQueue requestQueue = QNetworkManager.getInstance(getApplicationContext()).getCommonRequestQueue();
        String methodName = "GetPushRecvFlag";
        // The URL is the open API base, the method name and the API key as a query parameter, in
        // the form base/GetPushRecvFlag?key=apiKey; the request body is an empty JSON object.
        String apiUrl = String.format("%s/%s?key=%s", QApplication.getQApplicationInfo().getOpenApiUrl(), methodName, QApplication.getQApplicationInfo().getApiKey());
        JSONObject paramObj = new JSONObject();
        QJsonObjectRequest request = QNetworkManager.getInstance(getApplicationContext()).createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseString = response.toString();

                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    PushRecvFlagInfo pushRecvFlagInfo = gson.fromJson(responseString, PushRecvFlagInfo.class);
                    // Only a non-empty data field replaces the boxes and the cached flag; an empty
                    // or missing field leaves the cached state shown.
                    if( pushRecvFlagInfo != null && !TextUtils.isEmpty(pushRecvFlagInfo.data)) {
                        _promoPushCheckBox.setChecked(String.valueOf(pushRecvFlagInfo.data.charAt(0)).equals("Y"));
                        _notiPushCheckBox.setChecked(String.valueOf(pushRecvFlagInfo.data.charAt(1)).equals("Y"));

                        // set preference
                        QPreferenceManager.getInstance(getApplicationContext()).putString("push_recv_flag", pushRecvFlagInfo.data);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorStr = "Error is null.";
                if (error != null) {
                    errorStr = error.toString();
                }
                // A failed fetch is only logged, and the boxes keep showing the cached flag.
                Log.e(TAG, errorStr);
            }
        });
        // The tag ties this request to the cancelAll call in onDestroy.
        request.setTag(this);
        requestQueue.add(request);
    }

    private void setPushSettingInfo(final String recvFlag) {
        RequestQueue requestQueue = QNetworkManager.getInstance(getApplicationContext()).getCommonRequestQueue();
        String methodName = "SetPushRecvFlag";
        String apiUrl = String.format("%s/%s?key=%s", QApplication.getQApplicationInfo().getOpenApiUrl(), methodName, QApplication.getQApplicationInfo().getApiKey());
        JSONObject paramObj = new JSONObject();
        try {
            // The body carries the two-character flag, for example {"recv_flag":"YN"}.
            paramObj.put("recv_flag",recvFlag);
        } catch ( JSONException e) {
            e.printStackTrace();
        }

        QJsonObjectRequest request = QNetworkManager.getInstance(getApplicationContext()).createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseString = response.toString();
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    StdResult stdResult = gson.fromJson(responseString, StdResult.class);
                    // The new flag is stored and re-applied to the boxes only when the server
                    // reports resultCode 0. On other codes or errors the preference keeps the
                    // previous value and the boxes go back to it.
                    if (stdResult != null && stdResult.getData() != null && stdResult.getData().resultCode == StdResult.SUCCESS) {

                        QPreferenceManager.getInstance(getApplicationContext()).putString("push_recv_flag", recvFlag);

                        _promoPushCheckBox.setChecked(String.valueOf(recvFlag.charAt(0)).equals("Y"));
                        _notiPushCheckBox.setChecked(String.valueOf(recvFlag.charAt(1)).equals("Y"));
                    } else {
                        setNotifyCheckBox(QPreferenceManager.getInstance(getApplicationContext()).getString("push_recv_flag", DEFAULT_PUSH_FLAG));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorStr = "Error is null.";
                if (error != null) {
                    errorStr = error.toString();
                }
                Log.e(TAG, errorStr);
                // On a network or server error the boxes are reset from the cached flag, undoing
                // the tap that started the request.
                setNotifyCheckBox(QPreferenceManager.getInstance(getApplicationContext()).getString("push_recv_flag", DEFAULT_PUSH_FLAG));
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onTitleTextViewClick(TextView textView, String javascript) {
        // developer tool enable
        boolean developerMode = QPreferenceManager.getInstance(this).getBoolean("developer_mode", false);
        // Counting happens only while developer mode is off; the check runs before the increment,
        // so the twelfth tap, with the count at 11, sets the preference and shows the section, and
        // later taps stop counting.
        if (!developerMode) {
            if (developerModeCount > 10) {
                QPreferenceManager.getInstance(this).putBoolean("developer_mode", true);
                _developerModeLayout.setVisibility(View.VISIBLE);
            }
            developerModeCount++;
        }
    }

    @Override
    public void onCloseButtonClick(ImageButton imageButton) {
        // Closing from the header button just finishes this activity.
        finish();
    }
}
