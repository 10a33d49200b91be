/*
 * Application subclass that, on process start, stores the application context in a static field
 * and runs a fixed sequence of setup steps: saved locale, app info from assets, image loader,
 * network queue, contents manager, logger, forced logout when keep-login is off, and an
 * asynchronous app-information request. Static getters then expose the shared QApplicationInfo,
 * image loader and display options to the rest of the app. The steps depend on their order because
 * later ones read _sApplicationInfo and the common request queue that earlier ones create.
 * onTerminate stops the shared queue and clears the activity stack.
 */
package all.qoo10.android.qstore;

import all.qoo10.android.qstore.common.manager.ActivityStackManager;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.network.QNetworkManagerConfig;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.common.utils.QActivityUtils;
import all.qoo10.android.qstore.web.login.WebLogoutHelper;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;

import org.json.JSONObject;

public class QApplication extends Application {

    public static final String TAG = "QApplication";

    // Application 에서만 사용해야 하는 Context
    public static Context                 sApplicationContext = null;
    /**
     * Built once by initAppInfo; stays null if createQApplicationInfo fails, and every caller of
     * getQApplicationInfo then receives null.
     */
    private static QApplicationInfo       _sApplicationInfo	= null;
    private static DisplayImageOptions    _sDisplayImageOptions = null;
    /**
     * Holds the library's ImageLoader singleton once initImageLoader has configured it.
     */
    private static ImageLoader            _sImageLoader         = null;

    /**
     * Starts false in each new process; only setAcviveMainActivity changes it.
     */
    private static boolean                 _activeMainActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before init, since every init step and the QApplicationInfo getters read
        // sApplicationContext.
        sApplicationContext = getApplicationContext();
        init();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved lang_code preference to this context on each configuration change.
        String lan = QPreferenceManager.getInstance(this).getString("lang_code", "");
        if (lan != null) {
            QActivityUtils.setLocale(this, lan);
        }
    }

    @Override
    public void onTerminate() {

        // Stops the shared request queue, then clears the tracked activity stack, before the
        // framework's own onTerminate runs.
        QNetworkManager.getInstance(sApplicationContext).stopCommonRequestQueue();
        ActivityStackManager.getInstance().clearAllActivityStack();
        
        super.onTerminate();
    }

    private void init() {

        // initLanguageInfo runs before initAppInfo, which reads language and country from the
        // current resource configuration. initAppInfo must precede every step that calls
        // _sApplicationInfo getters, and initNetworkManager must precede initContentsManager and
        // initAppInfoForServer, which take the common request queue.
        initLanguageInfo();
        initAppInfo();
        initImageLoader();
        initNetworkManager();
        initContentsManager();
        initLogger();
        initKeepLogin();
        initAppInfoForServer();

    }

    private void initAppInfo() {
        // initContentsManager, initLogger and initAppInfoForServer call getters on this result
        // with no null check.
        _sApplicationInfo = QApplicationInfo.createQApplicationInfo(sApplicationContext);
    }

    public static QApplicationInfo getQApplicationInfo() {
        return _sApplicationInfo;
    }

    public static ImageLoader getImageLoader() {
        return _sImageLoader;
    }

    public static boolean isActiveMainActivity() {
        return _activeMainActivity;
    }

    public static void setAcviveMainActivity(boolean activeMainActivity) {
        _activeMainActivity = activeMainActivity;
    }

    private void initImageLoader() {
        // Configures the global ImageLoader only while the field is still null.
        if(_sImageLoader == null) {

            File cacheDir = StorageUtils.getCacheDirectory(sApplicationContext);

            // The memory cache is an LRU bounded at 2 * 1024 * 1024 = 2,097,152 bytes that keeps
            // one size per image; the disk cache has no size limit and lives in the cache
            // directory StorageUtils picks.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(sApplicationContext)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(20)
                    .diskCache(new UnlimitedDiscCache(cacheDir))
                    .build();

            _sImageLoader = ImageLoader.getInstance();
            _sImageLoader.init(imageLoaderConfiguration);
        }
    }

    public static DisplayImageOptions getDisplayImageOptions() {

        // Built lazily on the first call and reused after that. Views are reset before loading,
        // images fade in over 500 ms, are cached in memory and on disk, are scaled exactly to the
        // target and decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        if(_sDisplayImageOptions == null) {
            _sDisplayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return _sDisplayImageOptions;
    }

    /**
     * <p>
     * timeout and max retries for common request queue
     * @see QNetworkManagerConfig
     */
    private void initNetworkManager() {

        // Both values go to QNetworkManagerConfig: a timeout of 1000 and one retry for requests on
        // the common queue. The queue is started right after init so later init steps can add
        // requests to it.
        final int RECOMMENDED_TIMEOUT_NETWORK  = 1000;
        final int RECOMMENDED_MAX_RETRY        = 1;

        QNetworkManagerConfig config = QNetworkManagerConfig.createNetworkManagerConfig(RECOMMENDED_TIMEOUT_NETWORK, RECOMMENDED_MAX_RETRY);
        QNetworkManager networkManager = QNetworkManager.getInstance(sApplicationContext);
        networkManager.init(config);
        networkManager.startCommonRequestQueue();
    }

    private void initContentsManager() {

        // The library log helper receives the context before ContentsManager is configured.
        LogHelperForLib.setApplicationContext(sApplicationContext);

        // getOpenApiUrl and getApiKey prefer the change_api_url and login_key_value preferences
        // over the asset JSON values.
        String      openApiURL              = _sApplicationInfo.getOpenApiUrl();
        String      apiKey					= _sApplicationInfo.getApiKey();
        String      appCode					= _sApplicationInfo.getSytadorAppCode();
        String      versionFileName			= _sApplicationInfo.getContentsVersionFileName();
        String      contentsVerMethodName	= "GetContentsVersion";
        RequestQueue requestQueue	        = QNetworkManager.getInstance(sApplicationContext).getCommonRequestQueue();
		// The version-check method name is fixed to GetContentsVersion, and the builder receives
		// the shared common queue rather than a queue of its own.
		ContentsManagerConfiguration configuration = new ContentsManagerConfiguration.Builder(
				sApplicationContext, openApiURL, apiKey, appCode, requestQueue).userAgent(_sApplicationInfo.getUserAgent())
				.contentsVersionMethodName(contentsVerMethodName).contentsVersionFileName(versionFileName).build();

        ContentsManager.getInstance().init(configuration, _sApplicationInfo.getUserAgent());
        // A static switch read once at startup from the show_error_log preference, default false.
        ContentsManager.sShowErrorLog = QPreferenceManager.getInstance(sApplicationContext).getBoolean("show_error_log", false);
    }

    private void initLogger() {

        String          serverURL   = _sApplicationInfo.getOpenApiUrl();
        String          key         = _sApplicationInfo.getApiKey();
        String          verDate     = _sApplicationInfo.getAppVersionName();
        // The logger gets the installed version name, the fixed app number 112 as text, the user
        // agent, and the stored login JSON, which is empty when the login_info_json key is absent.
        String          appNo       = String.valueOf(112);
        String          userAgent   = _sApplicationInfo.getUserAgent();
        String          userJson    = QLoginPreferenceManager.getInstance(sApplicationContext).getString("login_info_json", "");

        Logger.getInstance().init(sApplicationContext, serverURL, key, verDate, userJson, appNo, userAgent);
        // cleanAll runs right after init on every process start.
        Logger.getInstance().cleanAll();
    }

    private void initLanguageInfo() {

        String langCode = QPreferenceManager.getInstance(sApplicationContext).getString("lang_code", "");

        // An empty saved code leaves the device locale in effect.
        if (!TextUtils.isEmpty(langCode)) {
            QActivityUtils.setLocale(this, langCode);
        }

    }

    private void initKeepLogin(){
        QLoginPreferenceManager loginPreferenceManager = QLoginPreferenceManager.getInstance(sApplicationContext);
        boolean keepLogin = loginPreferenceManager.getBoolean("keep_login", false);

        // Runs only when a user is logged in and keep_login is false, its default, so without
        // keep_login a login does not survive a process restart: server logout without an alert,
        // local logout, then session cookie removal.
        if( !keepLogin && loginPreferenceManager.isLogin() ){

            // The anonymous subclass has an empty logOutFinished, so nothing reacts to the server
            // logout result.
            WebLogoutHelper logoutHelper = new WebLogoutHelper(getApplicationContext(), null) {
                @Override
                public void logOutFinished() {}
            };
            logoutHelper.logoutWithoutAlert();

            loginPreferenceManager.logout();

            CookieSyncManager.createInstance(sApplicationContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            try {
                // Blocks the startup thread for 500 ms after the cookies are removed; any
                // exception from the sleep is printed and init continues.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initAppInfoForServer() {
        RequestQueue requestQueue = QNetworkManager.getInstance(getApplicationContext()).getCommonRequestQueue();
        String methodName = "GetAppInformation";
        // With openApiUrl U and key K the request goes to U/GetAppInformation?key=K; the key is
        // whatever getApiKey returns now, so a stored login key replaces the asset key. The body
        // is an empty JSON object.
        String apiUrl = String.format("%s/%s?key=%s", getQApplicationInfo().getOpenApiUrl(), methodName, getQApplicationInfo().getApiKey());
        JSONObject paramObj = new JSONObject();

        QJsonObjectRequest request = QNetworkManager.getInstance(getApplicationContext()).createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseString = response.toString();

                if (TextUtils.isEmpty(responseString) == false) {
                    Gson gson = new Gson();
                    // Gson maps the top-level member d to data; a response without d leaves
                    // getData null and nothing is changed.
                    QAppServerInfo resultData = gson.fromJson(responseString, QAppServerInfo.class);

                    if(resultData != null && resultData.getData() != null) {
                        // When IsResetCache is true, both the cached content and the stored
                        // contents version are cleared.
                        if(resultData.getData().isResetCache) {
                            ContentsCacheHelper.INSTANCE.clearCache();
                            ContentsManager.getInstance().clearContentsVersion();
                        }

                        // Stores AppVersion even when null or empty; getLatestAppVersion then
                        // falls back to the installed version name.
                        QApplication.getQApplicationInfo().setLatestAppVersion(resultData.getData().appVersion);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error still logs a fixed message. Errors are only logged, so
                // latestAppVersion stays unset and the cache is left as it was.
                String errorStr = "Error is null.";

                if (error != null) {
                    errorStr = error.toString();
                }

                Log.e("QApplication", errorStr);
            }
        });
        // Volley answers asynchronously; onCreate does not wait for the response.
        requestQueue.add(request);
    }
}
