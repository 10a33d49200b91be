/*
 * Hosts the app's site pages in a themed WebView screen with a side drawer, a bottom toolbar and a
 * bridge of callbacks the page script can invoke. onCreate sets up the window, then
 * initWebViewSettings wires the chrome client, error view, drawer and optional toolbar before
 * loading the first URL with history cleared. Page callbacks record currentURL, which later drives
 * back navigation, timer pausing, cart handling and the resolving of relative URLs. Each instance
 * registers itself with ActivityStackManager and keeps the activity below it, so script results
 * can be run in that earlier page. On pause, a shared static Handler pauses the WebView after a
 * delay, and the next resume cancels that delay.
 */
package all.qoo10.android.qstore.web;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.activity.CommDetailImageActivity;
import all.qoo10.android.qstore.common.error.WebErrorReporter;
import all.qoo10.android.qstore.common.manager.ActivityStackManager;
import all.qoo10.android.qstore.common.manager.ImageFileUploadManager;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeData;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.setting.SettingActivity;
import all.qoo10.android.qstore.sidemenu.SideMenu;
import all.qoo10.android.qstore.web.share.CommShareDialogHelper;
import all.qoo10.android.qstore.web.url.QURLUtils;
import all.qoo10.android.qstore.widget.BottomToolbar;
import all.qoo10.android.qstore.widget.zxing.CaptureActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.net.MalformedURLException;
import java.net.URL;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebChromeClient;

public class WebviewActivity extends QooWebBaseActivity implements BottomToolbar.BottomToolbarEventListener,
        ObservableScrollViewCallbacks {
    /**
     * Used as the log tag for the Log calls in this class; its spelling differs from the class
     * name.
     */
    public final static String TAG = "WebiewActivity";

    private NetworkErrorView errorView;
    private ProgressBar webpageProgressbar;
    private ObservableWebView scrollable;

    /**
     * Set only in onPageFinishedForUi, so it holds the last fully loaded page and stays empty
     * until the first load finishes.
     */
    private String currentURL = "";
    /**
     * The most recently requested URL; the error view's refresh button reloads this value, not
     * currentURL.
     */
    private String newLoadURL = "";

    /**
     * Set by page script through keepWebViewTimer; while true, onPause never schedules the timer
     * pause. Nothing here resets it to false.
     */
    private boolean _keepWebviewTimer = false;

    private ImageFileUploadManager _imageFileUploadManager;
    private DrawerLayout drawerLayout;
    private SideMenu sideMenu;
    private DrawerLayout.DrawerListener drawerListener;
    private BottomToolbar webviewBottomToolbar;
    private Toolbar bottomToolbar;
    /**
     * Built once per instance from the configured site URL; it is the fallback load target and the
     * reference for checkHomeUrl.
     */
    private final String DEFAULT_HOME_URL = "http://" + QApplication.getQApplicationInfo().getSiteUrl();
    /**
     * Starts at 0, so the first drawer opening always passes the one-hour check in onDrawerOpened.
     */
    private long countLastRequestTime;

    /**
     * Captured once in onCreate after this activity is pushed onto the stack, and used to run
     * opener callbacks in that activity's page.
     */
    private Activity parentActivity;

    /**
     * Message code for the delayed pause; startRunningWebviewTimer removes pending messages of
     * this code.
     */
    private static final int WEBVIEW_TIMER_PAUSE = 99999;
    /**
     * Static and shared by every instance, so a pause queued by one activity can be cancelled by
     * any activity that resumes.
     */
    private static Handler sWebViewTimerHandler = null;
    static {
        if (sWebViewTimerHandler == null) {
            // Handler() without a Looper binds to the thread that loads the class.
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WEBVIEW_TIMER_PAUSE) {
                        if (msg.obj != null && msg.obj instanceof WebView) {
                            try {
                                // onPause is called by reflection and pauseTimers follows it; any
                                // failure is only printed, so the pause stays best effort.
                                Class.forName("android.webkit.WebView").getMethod("onPause").invoke(msg.obj, (Object[]) null);
                                ((WebView) msg.obj).pauseTimers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 or later; the theme colour string wins over the
        // resource colour when it is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(ThemeStyle.sStateColor)) {
                window.setStatusBarColor(Color.parseColor(ThemeStyle.sStateColor));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
        }

        // When launched with this extra, the URL is opened outside the app first and this activity
        // still goes on to build its own page.
        String targetUrlGoMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");
        if (!TextUtils.isEmpty(targetUrlGoMobileWebBrowser)) {
            startWebBrowserWithLogin(targetUrlGoMobileWebBrowser);
        }

        setContentView(getLayoutResId());
        // Must follow setContentView and precede getParentActivity, so that the parent lookup sees
        // this activity already on the stack.
        ActivityStackManager.getInstance().addStack(this);

        parentActivity = ActivityStackManager.getInstance().getParentActivity();

        initWebViewSettings(getIntent());
    }

    /**
     * Resolves the start URL, installs the chrome client, progress bar, error view, drawer
     * listener and optional toolbar, then loads the page. Every findViewById here assumes the
     * layout from getLayoutResId.
     */
    private void initWebViewSettings(Intent intent) {

        if (intent != null) {
            newLoadURL = intent.getStringExtra("url");

            if(newLoadURL != null) {
                // At creation currentURL is still empty, so the URL is resolved against an empty
                // base.
                newLoadURL = QURLUtils.getAvailableUrl(currentURL, newLoadURL);
            }
        }

        if (TextUtils.isEmpty(newLoadURL)) {
            newLoadURL = DEFAULT_HOME_URL;
        }

        WebView webView = (WebView) findViewById(R.id.webView);

        setWebView(webView, QURLUtils.getWebHeaderInfoData(QApplication.sApplicationContext));

        // Both dialogs are shown on the child activity when the stack has one, so they appear over
        // the screen in front. They can't be cancelled, so each JsResult gets exactly one confirm
        // or cancel from a button.
        QooWebChromeClient chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Context context = WebviewActivity.this;
                if (ActivityStackManager.getInstance().getChildActivity() != null) {
                    context = ActivityStackManager.getInstance().getChildActivity();
                }
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
                // Returning true tells the WebView the alert is handled here and its default
                // dialog is not shown.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Context context = WebviewActivity.this;

                if (ActivityStackManager.getInstance().getChildActivity() != null) {
                    context = ActivityStackManager.getInstance().getChildActivity();
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }
        };
        webpageProgressbar = (ProgressBar) findViewById(R.id.web_progress_bar);

        if (!TextUtils.isEmpty(ThemeStyle.sProgressColor)) {
            // MULTIPLY tints the indeterminate drawable with the theme colour instead of replacing
            // it.
            webpageProgressbar.getIndeterminateDrawable().setColorFilter(Color.parseColor(ThemeStyle.sProgressColor), PorterDuff.Mode.MULTIPLY);
        }

        chromeClient.setProgressBar(webpageProgressbar);
        setWebChromeClient(chromeClient);

        // Remote debugging follows a stored preference that defaults to off.
        setWebViewDebugingEnabled(QPreferenceManager.getInstance(getApplicationContext()).getBoolean("webviewDebugingMode", false));
        setCustomUserAgent(QApplication.getQApplicationInfo().getUserAgent());

        errorView = (NetworkErrorView) findViewById(R.id.errorView);
        errorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries newLoadURL, the last requested URL, since currentURL may still point to
                // the page before the failure.
                webviewLoadUrl(newLoadURL);
                errorView.setVisibility(View.GONE);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                long currentTime = System.currentTimeMillis();
                // Rate limit of one hour, 60 × 60 × 1000 = 3,600,000 ms; opening the drawer 10
                // minutes after a request doesn't trigger another, and the time is only updated
                // when a request is made.
                if ((currentTime - countLastRequestTime) > (60L * 60L * 1000L)) {
                    if (sideMenu != null) {
                        sideMenu.requestAPIForMyItemCount();
                    }
                    countLastRequestTime = currentTime;
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Hides the keyboard that input inside the drawer may have left open.
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                im.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
        drawerLayout.setDrawerListener(drawerListener);

        // The toolbar, scroll callbacks and side menu are only set up when a shared toolbar
        // already exists; otherwise sideMenu, scrollable and webviewBottomToolbar stay null, which
        // is why later code checks for null.
        if (ThemeStyle.sBottomToolbar != null) {
            initViewSettings();
        }
        webviewLoadUrlWithClearHistory(newLoadURL);
    }

    /**
     * Rebuilds the side menu from scratch, clearing any previous views so a second call does not
     * stack menus.
     */
    private void initSideMenu() {
        RelativeLayout sideLayout = (RelativeLayout) findViewById(R.id.side_menu_layout);
        sideLayout.removeAllViews();
        sideMenu = SideMenu.createSideMenu(WebviewActivity.this);
        sideMenu.setDrawerLayout(drawerLayout, drawerListener);
        sideMenu.setSignInListener(new SideMenu.SignChangedListener() {
            @Override
            public void onSignChanged(boolean isSign) {
                // Signing in opens the login page in a new WebviewActivity; signing out only
                // reloads this page. The drawer closes in both cases.
                if (isSign) {
                    String signInUrl = "http://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
                    startWebActivity(signInUrl);
                } else {
                    webviewReload();
                }
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });
        sideLayout.addView(sideMenu);
    }

    /**
     * Reuses the toolbar already stored in ThemeStyle and attaches it to this screen's toolbar
     * view.
     */
    protected void initViewSettings() {
        bottomToolbar = (Toolbar) findViewById(R.id.web_bottom_navi_bar);
        webviewBottomToolbar = ThemeStyle.sBottomToolbar;
        webviewBottomToolbar.readyToUseBottomToolbar(bottomToolbar, this);

        scrollable = createScrollable();
        scrollable.setScrollViewCallbacks(this);
        initSideMenu();
    }

    /**
     * Builds a new toolbar from theme data and stores it in ThemeStyle, where other screens and
     * the null checks in onCreate and onResume read it.
     */
    protected void initViewSettings(ThemeData.ToolbarData toolbarData, String localFilePath) {
        bottomToolbar = (Toolbar) findViewById(R.id.web_bottom_navi_bar);
        ThemeStyle.sBottomToolbar = BottomToolbar.createBottomToolbar(this, bottomToolbar, this, toolbarData, localFilePath);

        webviewBottomToolbar = ThemeStyle.sBottomToolbar;
        scrollable = createScrollable();
        scrollable.setScrollViewCallbacks(this);
        initSideMenu();
    }

    /**
     * Returns the same R.id.webView view as an ObservableWebView, so the layout must declare that
     * type; subclasses may override this.
     */
    protected ObservableWebView createScrollable() {
        return (ObservableWebView) findViewById(R.id.webView);
    }

    int getLayoutResId() {
        return R.layout.webview_activity;
    }

    /**
     * The 300 ms delay lets the new page load begin before the drawer closes and the menu content
     * reloads.
     */
    private void resetDrawerLayout() {
        if (drawerLayout != null) {
            drawerLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDrawerOpen()) {
                        drawerLayout.closeDrawers();
                    }

                    if (sideMenu != null) {
                        sideMenu.loadContents();
                    }
                }
            }, 300L);
        }
    }

    /**
     * ThemeStyle.sBottomToolbar is static; if it is null while this screen resumes, the user is
     * sent to MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops
     * the activities above it.
     */
    private void goMainActivityWhenMemoryCleared() {
        if (ThemeStyle.sBottomToolbar == null) {
            new Handler().post(new Runnable() {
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
    protected void onNewIntent(Intent intent) {
        // Removing and re-adding moves this instance to the top of the stack, since it is being
        // reused for a new request.
        ActivityStackManager.getInstance().removeStack(this);
        ActivityStackManager.getInstance().addStack(this);
        super.onNewIntent(intent);
        if (intent != null) {
            newLoadURL = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(newLoadURL)) {
                // Unlike onCreate, this resolves against currentURL, so a relative URL is taken
                // from the page shown now.
                newLoadURL = QURLUtils.getAvailableUrl(currentURL, newLoadURL);
            } else {
                newLoadURL = DEFAULT_HOME_URL;
            }
            webviewLoadUrlWithClearHistory(newLoadURL);
        }
        resetDrawerLayout();
    }

    @Override
    protected void onResume() {
        // Resuming first cancels any pause still queued from onPause, so a quick pause and resume
        // inside 5 s leaves the timers running.
        startRunningWebviewTimer();
        CookieSyncManager.getInstance().startSync();
        super.onResume();
        goMainActivityWhenMemoryCleared();
        // The on_sign_changed flag is set by saveLoginKeyValue; it is handled once here and then
        // cleared, so later resumes don't reload again.
        if (QLoginPreferenceManager.getInstance(getApplicationContext()).isLogin()
                && QLoginPreferenceManager.getInstance(getApplicationContext()).getBoolean(
                "on_sign_changed", false)) {
            webviewReload();
            if (sideMenu != null) {
                sideMenu.changeSignInState();
            }
            QLoginPreferenceManager.getInstance(getApplicationContext()).putBoolean("on_sign_changed", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        // Runs after super.onPause; only queues a delayed pause, see stopRunningWebviewTimer.
        stopRunningWebviewTimer();
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().removeStack(this);
        super.onDestroy();
    }

    protected boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * An open drawer takes the back press first; otherwise webActivityBack decides between going
     * back in history and finishing.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            webActivityBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, as are unknown request codes, through the
        // early return.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageFileUploadManager.PICK_FROM_CAMERA:
                    break;
                case ImageFileUploadManager.PICK_FROM_ALBUM:
                    if (_imageFileUploadManager != null) {
                        _imageFileUploadManager.pickFromAlbum(data);
                    }
                    break;
                default:
                    return;
            }
            // both handled request codes finish with the camera handler
            if (_imageFileUploadManager != null) {
                _imageFileUploadManager.pickFromCamera();
            }
        }
    }

    @Override
    public void saveLoginKeyValue(String keyValue) {
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
    }

    /**
     * Nulls are stored as empty strings. last_login_info_json is read back from the value just
     * written, so both keys hold the same JSON afterward.
     */
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        QLoginPreferenceManager loginPreferenceManager = QLoginPreferenceManager.getInstance(getApplicationContext());
        if (loginPreferenceManager != null) {
            if (keyValue == null) {
                keyValue = "";
            }
            loginPreferenceManager.putString("login_key_value", keyValue);
            loginPreferenceManager.putString("login_info_json", (loginInfoJson == null) ? "" : loginInfoJson);
            loginPreferenceManager.putString("last_login_info_json",
                    loginPreferenceManager.getString("login_info_json", ""));
            loginPreferenceManager.putBoolean("keep_login", isKeep);
            // Leads onResume to reload the page and refresh the side menu the next time this or
            // another screen resumes.
            loginPreferenceManager.putBoolean("on_sign_changed", true);

            if (sideMenu != null) {
                sideMenu.changeSignInState();
            }
            Log.i(TAG, "saveLoginKeyValue");
        }
    }

    @Override
    public void closeAndAction(String loadURL) {
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        QURLUtils.goPlayStoreDetail(this, appPackageName);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword) {
        QURLUtils.goPlayStoreSearch(this, searchKeyword);
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
    }

    @Override
    public void closeEventPopupHour(int hour) {
    }

    @Override
    public void clearSearchKeyword() {
    }

    @Override
    public void autoCompleteSearchKeyword(boolean on) {
    }

    /**
     * Logs the user out only when the page reports not logged in while the current page is on the
     * site's cookie domain; pages on other hosts can't clear the login.
     */
    @Override
    public void setIsLogin(boolean isLogin) {
        if (!TextUtils.isEmpty(currentURL)) {
            String appCookieDomain = QApplication.getQApplicationInfo().getSiteCookieDomain();
            if (currentURL.contains(appCookieDomain) && isLogin == false) {
                QLoginPreferenceManager.getInstance(this).logout();
            }
        }
    }

    @Override
    public void facebookLogin() {
    }

    @Override
    public void pushPage(String url) {
        startWebActivity(url);
    }

    @Override
    public void keepWebViewTimer() {
        _keepWebviewTimer = true;
    }

    @Override
    public boolean checkInstallQtalk() {
        // Reports whether a fixed package is installed on the device.
        return QURLUtils.isInstalledApp(getApplicationContext(), "net.sytador.qpost");
    }

    @Override
    public void sendEQS(String id) {
    }

    @Override
    public void moveQStyleThemeSlot(String slotno) {
    }

    @Override
    public void moveTab(int index, String loadURL) {
    }

    @Override
    public void syncTodaysViewGoodsList(String json) {
    }

    @Override
    public void showOptionView() {
    }

    @Override
    public void hideOptionView() {
    }

    @Override
    public void getInventoryInfo(String param) {
    }

    @Override
    public String getSimHpNo() {
        return QNetworkManager.getInstance(getApplicationContext()).getSimHpNoJson();
    }

    @Override
    public void showTodaysViewList() {
    }

    @Override
    public void hideTodaysViewList() {
    }

    /**
     * Replaces the upload manager on each call; onActivityResult later forwards picked images to
     * this same instance. On success the returned script is run in this page; failures are not
     * acted on.
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id) {
        _imageFileUploadManager = ImageFileUploadManager.getInstance(this, new ImageFileUploadManager.OnFileUploadEventListener() {

            @Override
            public void onSuccess(String executeJS) {
                if (!TextUtils.isEmpty(executeJS)) {
                    executeJavascriptFunction(executeJS);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {

            }
        });
        _imageFileUploadManager.setReviewImageUploadCallback(callback);
        _imageFileUploadManager.setReviewImageUploadParams(params);
        _imageFileUploadManager.setReviewImageUploadID(id);
        _imageFileUploadManager.showSelectImageDialog();
    }

    @Override
    public void initTitle(String titleName, float pixelSize, boolean isCenter) {
    }

    @Override
    public void initTitle(String titleText) {
    }

    @Override
    public void initTitle(String titleText, boolean isCenterAlign) {
    }

    @Override
    public void showTitle(boolean isShow) {
    }

    @Override
    public void initLeftButton(String text, String executeFuncName) {
    }

    @Override
    public void showLeftButton(boolean isShow) {
    }

    @Override
    public void initRightButton(String text, String executeFuncName) {
    }

    @Override
    public void showRightButton(boolean isShow) {
    }

    @Override
    public void showTimeSaleButton(boolean isShow) {
    }

    @Override
    public void showTodayDealsButton(boolean isShow) {
    }

    @Override
    public void initLiveTalkType(String inOut) {
    }

    /**
     * Builds a call such as fn('a', 'b', 'c') with each argument escaped, then runs it in the page
     * of the activity below this one. Only a WebviewActivity parent can receive it.
     */
    @Override
    public void procOpenerFunc(final String functionName, final String closeYN, final String strGUSER,
                               final String strResult, final String strResult2) {
        String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", functionName,
                escapeJsString(strGUSER), escapeJsString(strResult), escapeJsString(strResult2));

        if (parentActivity != null && (parentActivity instanceof WebviewActivity)) {
            executeJavascriptFunctionParent(openerFunctionScript);
            // closeYN is compared ignoring case, so "y" also closes this screen after the call.
            if (closeYN.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            // Without a web parent, the user is told and sent to MainActivity when they tap OK.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mainIntent = new Intent(WebviewActivity.this, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    }).show();
        }
    }

    @Override
    public void uploadReviewImage() {
    }

    @Override
    public void addCartCnt(int count) {
    }

    @Override
    public void resetCartCnt(int count) {
    }

    @Override
    public void setListViewChangeButton(String jsonStr, String executedFucName) {
    }

    @Override
    public void showListViewChangeButton(boolean isShow) {
    }

    @Override
    public void setReviewListChangeButton(String jsonStr, String executedFucName) {
    }

    @Override
    public void showReviewListChangeButton(boolean isShow) {
    }

    @Override
    public void showPremiumReviewImages(String thumbnailImages, String images) {
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("premiumReviewThumnailImage", thumbnailImages);
        intent.putExtra("premiumReviewImage", images);

        startActivity(intent);
    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body,
                                        String totalFee, String notifyUrl, String resultUrl) {
    }

    @Override
    public void showSelectAllButton(boolean isShow, String funcName) {
    }

    @Override
    public void shareLink(String msg, String url) {
        // When a message is given without a URL, null is passed so only the message is shared;
        // otherwise the URL, which may be empty, is passed as is.
        CommShareDialogHelper.showShoppingShareDialog(WebviewActivity.this, msg, (!TextUtils.isEmpty(msg) && TextUtils.isEmpty(url)) ? null : url);
    }

    @Override
    public void readyDocument() {
    }

    @Override
    public void syncTodaysView(String json) {
    }

    @Override
    public void openPopup(String url, String name, String features) {
    }

    @Override
    public void logout() {
        QLoginPreferenceManager.getInstance(getApplicationContext()).logout();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String code, String title) {
    }

    @Override
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
    }

    @Override
    public void showTopButton(boolean isShow) {
    }

    @Override
    public void syncMultiOption() {
    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
    }

    @Override
    public void returnResult(int functionID, String result) {
    }

    @Override
    public void returnResultForBool(int functionID, boolean result) {
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL targetUrl = new URL(url);
                String targetHost = targetUrl.getHost().replace("www.", "");
                String siteUrl = QApplication.getQApplicationInfo().getSiteUrl().replace("www.", "");

                if (targetHost.equals(siteUrl) || targetHost.endsWith("." + siteUrl)) {
                    if (QLoginPreferenceManager.getInstance(this).isLogin()) {
                        QURLUtils.startWebBrowserWithLogin(this, url);
                    } else {
                        QURLUtils.startWebBrowser(this, url);
                    }
                } else {
                    QURLUtils.startWebBrowser(this, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                QURLUtils.startWebBrowser(this, url);
            }
        }
    }

    @Override
    public void startWebBrowser(String url) {
        QURLUtils.startWebBrowser(this, url);
    }

    @Override
    public void startMarketBrowser(String appKey) {
        QURLUtils.goPlayStoreDetail(this, appKey);
    }

    /**
     * Resolves the URL against the current page; hosts containing one fixed fragment load in this
     * WebView, all others open in a new WebviewActivity. A malformed URL is only printed and
     * nothing opens.
     */
    @Override
    public void openPopupWebView(String url) {
        try {
            url = QURLUtils.getAvailableUrl(currentURL, url);
            URL url_ = new URL(url);
            if (url_.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(url);
            } else {
                startWebActivity(url);
                webviewStopLoading();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void openerControl(String functionScript, String openerFunctionScript) {
    }

    @Override
    public void openAllImageViews(String goodsCode) {
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("GoodsNO", goodsCode);

        startActivity(intent);
    }

    /**
     * isSelfScreen keeps navigation inside this WebView instead of pushing a new activity.
     */
    @Override
    public void goodsDetailWebUrl(String url, boolean isSelfScreen) {
        if (isSelfScreen) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
    }

    /**
     * On the login page, writes the stored push registration key into the page's token field; an
     * empty stored key skips the script.
     */
    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        if (isLoginWebView) {
            String registration_id = QPreferenceManager.getInstance(getApplicationContext()).getString(
                    "gcm_key", "");

            if (!registration_id.equals("")) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", escapeJsString(registration_id));

                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void isGoodsDetailsUrl(boolean isGoodsDetailsUrl) {
        Log.d(TAG, "isGoodsDetailsUrl");
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // Lowercasing both sides makes the path match case-insensitive, so a mixed-case logout URL
        // still clears the login.
        String lowerUrl = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();
        if (lowerUrl.matches(".*" + compUrl + ".*")) {
            QLoginPreferenceManager.getInstance(getApplicationContext()).logout();

            Log.i(TAG, "pageFinishedLogOut");
        }
    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView) {
    }

    /**
     * Escapes text for use inside a quoted JavaScript string literal. For example O'Neil becomes
     * O\'Neil, and a null value becomes the text "null" through String.valueOf.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Encoded as a unicode escape so the percent sign is not read as a percent escape
                // when the script is passed as a javascript: URL.
                case '%': sb.append("\\u0025"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                // U+2028 and U+2029 are treated as line terminators by older JavaScript engines
                // and would break the string literal.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Each push starts a new WebviewActivity with the URL in the "url" extra that
     * initWebViewSettings and onNewIntent read.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Does nothing when the parent is missing or is not a WebviewActivity.
     */
    void executeJavascriptFunctionParent(String javascript) {
        if (parentActivity != null && (parentActivity instanceof WebviewActivity)) {
            ((WebviewActivity) parentActivity).executeJavascriptFunction(javascript);
        }
    }

    @Override
    protected boolean webviewCanGoBack() {
        // On a home page the answer is forced to false, so back finishes the activity instead of
        // returning to earlier history.
        return checkHomeUrl(currentURL) ? false : super.webviewCanGoBack();
    }

    private boolean checkHomeUrl(String url) {
        boolean checknExit = false;
        if (!TextUtils.isEmpty(url)) {
            String homeParams = "?jaehuid=&__langcd=" + QApplication.getQApplicationInfo().getLangCodeForQoo10();
            if (url.contains(homeParams)) {
                url = url.substring(0, url.indexOf(homeParams));
            }
            String mobileDomain = "/gmkt.inc/mobile";
            String homeDomain = DEFAULT_HOME_URL;

            if (homeDomain.contains("www.")) {
                homeDomain = "http://" + homeDomain.substring(homeDomain.indexOf("www.") + 4, homeDomain.length());
            }

            if (url.equals(DEFAULT_HOME_URL) || url.equals(DEFAULT_HOME_URL + "/") || url.equals(homeDomain) || url.equals(homeDomain + "/")
                    || url.toLowerCase().equals(DEFAULT_HOME_URL.toLowerCase() + mobileDomain)
                    || url.toLowerCase().equals(DEFAULT_HOME_URL.toLowerCase() + mobileDomain + "/")) {
                checknExit = true;
            }
        }
        return checknExit;
    }

    /**
     * Finishes straight away when the error view is showing or the page is an order-completion or
     * my-page URL, so back can't return to those flows; otherwise it steps back in history while
     * possible.
     */
    protected void webActivityBack() {
        if (errorView.isShown()) {
            finish();
        } else {
            if (currentURL == null) {
                currentURL = "";
            }
            if (currentURL.contains("FinalOrder.aspx") || currentURL.contains("/My/Default.aspx") || currentURL.contains("FinalPreOrder.aspx")) {
                finish();
            } else {
                if (webviewCanGoBack()) {
                    webviewGoBack();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Cancels any queued pause before resuming, since pauseTimers affects every WebView in the
     * process.
     */
    private void startRunningWebviewTimer() {
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume")
                    .invoke(findViewById(R.id.webView), (Object[]) null);
            ((WebView) findViewById(R.id.webView)).resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the pause with a 5000 ms delay, unless the page asked to keep timers running or
     * keepRunningWebviewTimer says so.
     */
    private void stopRunningWebviewTimer() {
        if (!_keepWebviewTimer) {
            if (!keepRunningWebviewTimer(currentURL)) {
                Message msg = new Message();
                msg.what = WEBVIEW_TIMER_PAUSE;
                msg.obj = findViewById(R.id.webView);
                if (sWebViewTimerHandler != null) {
                    sWebViewTimerHandler.sendMessageDelayed(msg, 5000L);
                }
            }
        }
    }

    /**
     * Keeps timers for pages on other hosts and for site pages whose URL contains __keeprunning.
     * Site pages without that marker, empty URLs and malformed URLs return false, so they are
     * paused.
     */
    private boolean keepRunningWebviewTimer(String url) {
        boolean isKeep = true;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL url_ = new URL(url);
                String host = url_.getHost();
                String curruentSiteDomain = QApplication.getQApplicationInfo().getSiteCookieDomain();
                if (host.contains(curruentSiteDomain)) {
                    if (url.contains("__keeprunning")) {
                        isKeep = true;
                    } else {
                        isKeep = false;
                    }
                } else {
                    isKeep = true;
                }
            } catch (MalformedURLException e) {
                isKeep = false;
            }
        } else {
            isKeep = false;
        }
        return isKeep;
    }

    @Override
    public void setOpenAffiliateCode(String openAffiliateCode) {
    }

    @Override
    public void goHome() {
        // Clearing history makes the home page the first entry, so back from it finishes the
        // screen.
        webviewLoadUrlWithClearHistory(DEFAULT_HOME_URL);
    }

    @Override
    public void shareSns(String url, String text, String type) {
    }

    @Override
    public void showShareDialog(String url, String text, String imgPath) {
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        if (webpageProgressbar != null) {
            webpageProgressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        if (webpageProgressbar != null) {
            webpageProgressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        // Every later use of currentURL depends on this assignment, which happens only when a load
        // finishes.
        this.currentURL = url;
        if (webpageProgressbar != null) {
            webpageProgressbar.setVisibility(View.GONE);
        }

        if (webviewBottomToolbar != null) {
            // The back button shows as selected when there is no history to go back to, but only
            // in MainActivity.
            if (this instanceof MainActivity) {
                if (webviewBottomToolbar.getButton(bottomToolbar, "back") != null) {
                    webviewBottomToolbar.getButton(bottomToolbar, "back").setSelected(!webviewCanGoBack());
                }
            }
            // Marks the cart button while the cart page is shown; nothing here clears that state
            // on other pages.
            if (!TextUtils.isEmpty(currentURL) && currentURL.contains("/gmkt.inc/Mobile/Order/Cart.aspx")) {
                if (webviewBottomToolbar.getButton(bottomToolbar, "cart") != null) {
                    webviewBottomToolbar.getButton(bottomToolbar, "cart").setSelected(true);
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The white page replaces the browser's own error page behind the error view; its refresh
        // button hides the view again.
        if (errorView != null) {
            webpageProgressbar.setVisibility(View.GONE);
            webviewLoadWhitePage();
            errorView.setVisibility(View.VISIBLE);
        }
        
        // Reporting is wrapped so that a failing reporter can't stop the error handling above.
        try {
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
        } else if (scrollState == ScrollState.DOWN) {
        }
    }

    @Override
    public void onLeftMenuButtonClick(ImageButton button) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onPrevButtonClick(ImageButton button) {
        // Routed through onBackPressed so the toolbar button follows the same drawer and history
        // rules as the system back key.
        onBackPressed();
    }

    @Override
    public void onNextButtonClick(ImageButton button) {
        if (webviewCanGoForward()) {
            webviewGoForward();
        }
    }

    @Override
    public void onRefreshButtonClick(ImageButton button) {
        webviewReload();
    }

    @Override
    public void onHomeButtonClick(ImageButton button) {
        // Outside MainActivity it opens MainActivity with an empty URL and closes this screen.
        // Inside it, script jumps to the first history entry: with a history length of 4 it calls
        // go(-3).
        if (!(this instanceof MainActivity)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("url", "");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        } else {
            executeJavascriptFunction("javascript: if(window.history.length > 1) {window.history.go(-(window.history.length - 1))};");
        }

    }

    @Override
    public void onTopButtonClick(ImageButton button) {
        webviewMoveToScrollTop();
    }

    @Override
    public void onSearchButtonClick(ImageButton button) {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onSettingButtonClick(ImageButton button) {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        startActivity(settingIntent);
    }

    @Override
    public void onWebButtonClick(ImageButton button, String url) {
        startWebActivity(url);
    }

    @Override
    public void onCartButtonClick(ImageButton button) {
        // Opens the cart in a new screen only when a page has finished loading and it is not
        // already the cart; before the first load finishes the tap does nothing.
        if (!TextUtils.isEmpty(currentURL) && !currentURL.contains("/gmkt.inc/Mobile/Order/Cart.aspx")) {
            String url = "http://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
            startWebActivity(url);
        }
    }

    @Override
    public void onQRButtonClick(ImageButton button) {
        Intent captureIntent = new Intent(this, CaptureActivity.class);
        startActivity(captureIntent);
    }

    @Override
    public void setOpenAffiliateCode(String openAffiliateCode, String reviewerInfo) {
    }

    @Override
    public void executeScan() {
        Intent captureIntent = new Intent(this, CaptureActivity.class);
        startActivity(captureIntent);
    }

    @Override
    public void loginWithQoo10App() {
    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) {
    }
    @Override
    public void excuteRedeemNFC() {
    }
    @Override
    public void openEticketList() {
    }
    @Override
    public void openEticketDetail(String contrNo) {
    }

    @Override
    public void showTodaysButton(boolean isShow) {
    }

    @Override
    public void execApp(String execScheme) {
       // The page is told, through an optional callback, whether the scheme can be opened, with
       // the escaped scheme and the result; the intent starts only when that result is true.
       boolean result = QUtils.canOpenIntent(getApplicationContext(), execScheme);
       executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('"+escapeJsString(execScheme)+"'," + result+");");   
       if(result){
           Intent intent = new Intent();
           intent.setData(Uri.parse(execScheme));
           startActivity(intent);
       }
    }

    @Override
    public void sendproductionInfoToLinePay(String scheme) {
    }
    @Override
    public void initFellowingYN(String isFellowingYN) {
    }
    @Override
    public void copyClipboard(String text) {
    }

    @Override
    public void addTodaysViewSpecial(String item) {
    }
    @Override
    public void sendPurchaseInfoToTune(String strData) {
    }
    @Override
    public void setEnablePageScroll(String value) {
    }
}
