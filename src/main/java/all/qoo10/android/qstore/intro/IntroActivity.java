/*
 * Shows a splash screen, prepares shared theme data, registers for push messages, then hands off
 * to MainActivity. onCreate calls init, which hides the WebView, asks ContentsManager for the
 * intro banner and theme contents, and registers push. When the banner page finishes loading in
 * the WebView, a one-time pre-install of contents runs. Its callback requests the banner and theme
 * again, then schedules startMainActivity after 1 or 3 seconds. A bottom toolbar built from the
 * theme is left in ThemeStyle.sBottomToolbar, and a "pushUrl" extra from the launching intent is
 * forwarded to MainActivity as "url".
 */
package all.qoo10.android.qstore.intro;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeData;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.push.SytadorPushServiceRegister;
import all.qoo10.android.qstore.widget.BottomToolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;

/**
 * QStore Intro 화면
 */
public class IntroActivity extends Activity {

    /**
     * Starts GONE and becomes visible only once its page finishes loading, so the banner never
     * appears half drawn.
     */
    private WebView _webview = null;
    /**
     * Holds either the contents image path without its ".dat" suffix or the full asset URL of the
     * fallback image, depending on which branch loaded the banner.
     */
    private String _loadedIntroImgURL = ""; //로딩된 이미지 경로 path full name

    /**
     * Stays null when the launching intent has no "pushUrl" extra; startMainActivity still puts it
     * as "url" in that case.
     */
    private String pushUrl;

    public static final String TAG = "IntroActivity";

    /**
     * Set once the pre-install request has been made, so later onPageFinished calls (the banner is
     * reloaded after pre-install) do not start it again.
     */
    private boolean excutedPreInstall = false; // 프리 - 인스톨이 선 실행 되었는지 여부

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        init();

        // Read after init, so pushUrl is only set after the contents requests have been issued; it
        // is only read later, in startMainActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("pushUrl")) {
            pushUrl = bundle.getString("pushUrl");
        }
    }

    /**
     * Back is ignored, so this screen ends only through startMainActivity, which calls finish.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    private void init() {
        _webview = (WebView) findViewById(R.id.intro_webview);
        TextView versionTextView = (TextView) findViewById(R.id.version_textview);
        String version = QApplication.getQApplicationInfo().getAppVersionName();

        versionTextView.setText("Ver. " + version);

        _webview.setVerticalScrollbarOverlay(true);
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setVisibility(View.GONE);
        // onPageFinished is both the reveal point and the trigger for pre-install, so the intro
        // image is on screen before contents are installed.
        _webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                _webview.setVisibility(View.VISIBLE);
                initPreInstallContents(); // 이미지 표시 후에 프리 인스톨 실행
            }
        });

        loadIntroImageContents();
        loadTheme(); // 하단바 로딩 위해 테마 콘텐츠 요청
        registPush(); // gcm 메시지 수신 등록
    }

    private void loadTheme() {
        String contentsName = "ContentsQStoreTheme";
        String contentsJsonFileName = "Contents.json";
        try {
            // The theme parsed here is stored in ThemeStyle statics, and MainActivity skips its
            // own theme load when sBottomToolbar is already set.
            ContentsManager.getInstance().getContentsDeserializeObject(IntroActivity.this, contentsName, contentsJsonFileName, ThemeData.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Without loadedData there is no contents directory to resolve image paths
                    // against, so nothing is applied.
                    if (loadedData == null) {
                        return;
                    }

                    if (parsingObject != null) {
                        Log.i(TAG, "ContentsTheme");

                        ThemeData themeContents = (ThemeData) parsingObject;

                        String localFilePath = loadedData.getContentsDir();

                        // The toolbar is only prepared when the theme defines one; otherwise
                        // sBottomToolbar keeps its prior value.
                        if (themeContents.getToolbarData() != null) {
                            ThemeStyle.sBottomToolbar = BottomToolbar.prepareBottomToolbar(IntroActivity.this, themeContents.getToolbarData(), localFilePath);
                        }

                        ThemeStyle.setThemeStyle(IntroActivity.this, themeContents, localFilePath);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // gcm, gdm 서비스 레지스트
    private void registPush() {
        // GCM is the default; GDM is chosen only when the app's push service type is exactly
        // "GDM", so null, empty or any other value keeps GCM.
        SytadorPushServiceRegister.PushServiceType pushType = SytadorPushServiceRegister.PushServiceType.GCM;
        String pushServiceType = QApplication.getQApplicationInfo().getPushServiceType();
        if (!TextUtils.isEmpty(pushServiceType) && pushServiceType.equals("GDM")) {
            pushType = SytadorPushServiceRegister.PushServiceType.GDM;
        }
        SytadorPushServiceRegister.getInstance().init(getApplicationContext(), this, pushType).registration();
    }

    /**
     * 이미지 로드 콘텐츠 정보 json 요청
     */
    private void loadIntroImageContents() {
        String contentsName = "ContentsIntroBanner";
        String contentsJsonFileName = "Contents.json";
        try {
            ContentsManager
                    .getInstance()
                    .getContentsDeserializeObject(IntroActivity.this, contentsName, contentsJsonFileName, IntroImageContentsInfo.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                            // Missing data, a failed parse or JSON without "IntroImage1" all fall
                            // through to the bundled asset image below.
                            if (loadedData != null && parsingObject != null) {
                                IntroImageContentsInfo introImageContentsInfo = (IntroImageContentsInfo) parsingObject;
                                if (introImageContentsInfo.getIntroData() != null) {
                                    String imgFullPath = loadedData.getContentsDir() + introImageContentsInfo.getIntroData().getImgPath();
                                    // The base URL points at the contents directory so relative
                                    // references in the generated HTML resolve there.
                                    String baseURL = "file://" + loadedData.getContentsDir();
                                    String introImageURL = "file:////" + imgFullPath + ".dat";
                                    loadIntroImageWebview(baseURL, introImageURL);
                                    _loadedIntroImgURL = imgFullPath;
                                    return;
                                }
                            }

                            // 컨텐츠 로드 실패시 기본 이미지 로드
                            String baseURL = "file:///android_asset/";
                            // Fallback is the packaged asset intro.png, loaded with the asset
                            // folder as base URL.
                            String introImageURL =baseURL + "intro.png";
                            loadIntroImageWebview(baseURL, introImageURL);
                            _loadedIntroImgURL = introImageURL;
                        }
                    });
        }
        catch (Exception e) {
            // If the contents request itself throws, no page loads and onPageFinished never fires,
            // so the splash would stay forever; going straight to the main screen avoids that.
            e.printStackTrace();
            startMainActivity();
        }
    }

    /**
     * 인트로 이미지 파일내용 웹뷰에 표시
     *
     * @param baseURL        이미지가 위치한 경로(defult path)
     * @param introImageURL  이미지 full name 풀패스
     */
    private void loadIntroImageWebview(String baseURL, String introImageURL){
        // Called from listener callbacks; the null check covers a callback arriving before init
        // has assigned the WebView.
        if(_webview != null) {
            String htmlCode = getIntroHtmlString(introImageURL);
            _webview.loadDataWithBaseURL(baseURL, htmlCode, "text/html", "utf-8", null);
        }
    }

    /**
     * 이미지 로드 html 정보 생성
     *
     * @param imagePath 이미지가 위치한곳
     * @return 이미지를 표시하는 html 문자열
     */
    private String getIntroHtmlString(String imagePath) {

        // The image is stretched to 100% of the WebView in both directions, so it fills the screen
        // regardless of its aspect ratio.
        String htmlPart = "<img src='" + imagePath + "' width=\"100%\" height=\"100%\"/>";

        return "<html><head><body  style=\"margin:0px; padding:0px\">" + htmlPart + "</body></head></html>";

    }

    /**
     * 프리 인스톨 실행
     */
    private void initPreInstallContents() {
        // Guards against repeat runs because loadIntroImageContents in the callback reloads the
        // page and fires onPageFinished again.
        if (!excutedPreInstall) {
            try {
                ContentsManager.getInstance().initializeContetns(IntroActivity.this, new OnContentsPreInstalledListener() {
                    @Override
                    public void onPreInstalled(boolean isNewInstalledContents) {

                        //인트로 노출 시간 : 설치/업데이트 되면 1초, 아니면 3초
                        long delayedTime = 3000;
                        // Freshly installed or updated contents shorten the splash from 3000 ms to
                        // 1000 ms.
                        if (isNewInstalledContents) {
                            delayedTime = 1000;
                        }

                        //인트로 이미지, 테마 콘텐츠 다시 요청
                        loadIntroImageContents();
                        // Re-requesting after pre-install picks up banner and theme contents that
                        // may have just been installed, replacing what was shown from the earlier
                        // request.
                        loadTheme();

                        // Posting to the main looper ensures startMainActivity runs on the UI
                        // thread whatever thread the pre-install callback used.
                        Handler h = new Handler(Looper.getMainLooper());
                        h.postDelayed(new Runnable() {
                            public void run() {
                                startMainActivity();
                            }
                        }, delayedTime);
                    }
                });

                // Set only when initializeContetns returns without throwing; after an exception
                // the flag stays false and a later onPageFinished retries.
                excutedPreInstall = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MainActivity 호출
     */
    private void startMainActivity() {
        // Called from the delayed runnable and from the banner-load failure path; finish at the
        // end removes the splash from the back stack.
        Intent intent = new Intent().setClass(IntroActivity.this, MainActivity.class);
        // The main screen loads its "url" extra in place of the home page.
        intent.putExtra("url", pushUrl);
        // No-animation on the intent plus the overridePendingTransition below replaces the default
        // transition with a fade-in of the main screen over a held splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
        finish();
    }

    /**
     * 이미지 로드에 필요한 콘텐츠 정보 json 데이터를 매핑하는 클래스
     */
    private class IntroImageContentsInfo {

        /**
         * Gson fills this field from the "IntroImage1" object of Contents.json; it is null when
         * that key is absent.
         */
        @SerializedName("IntroImage1")
        private IntroImage introData;

        public IntroImage getIntroData() {
            return introData;
        }

        /**
         * Maps the "Title" and "IconImage" keys; only the image path is read, by
         * loadIntroImageContents.
         */
        private class IntroImage {
            @SerializedName("Title")
            private String title; // 타이틀(현재 사용처 없음)

            @SerializedName("IconImage")
            private String imgPath; // 이미지 경로

            public String getTitle() {
                return title;
            }

            public String getImgPath() {
                return imgPath;
            }
        }
    }
}
