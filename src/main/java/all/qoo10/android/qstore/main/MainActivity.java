/*
 * Hosts the main web screen and manages its theme, exit popup and push-driven navigation. onCreate
 * marks the main activity active in QApplication and loads an exit-banner image and action, plus
 * the theme only if the splash did not already prepare a bottom toolbar. Back presses first go to
 * the drawer and web history, then show an exit dialog with the banner when one was decoded. Each
 * resume checks once for a newer app version, and each post-resume consumes a push URL stored in
 * preferences by opening WebviewActivity. onDestroy clears the active flag set in onCreate.
 */
package all.qoo10.android.qstore.main;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.data.BannerDataList;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.common.utils.QActivityUtils;
import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.main.data.ThemeData;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.widget.LoadingTextView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainActivity extends WebviewActivity {

    /**
     * Version of the last theme applied; starts empty so the first loaded theme with a non-empty
     * version is applied.
     */
    private String _themeContentsVersion = "";      //컨텐츠 최신 버전 정보
    /**
     * Set on the first outdated-version check, so the update dialog appears at most once per
     * activity instance.
     */
    private boolean _checkAppVersion = false;       //최신 버전 체크 여부
    private LoadingTextView loadingView;

    /**
     * Decoded icon of the first exit banner; while null the back key shows the plain exit dialog.
     */
    private Bitmap exitBannerBit = null;
    private String exitBannerAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the false set in onDestroy, so the flag tracks whether this activity
        // instance is alive.
        QApplication.setAcviveMainActivity(true);
        initMainView();
    }

    @Override
    public void onBackPressed() {
        // Back resolves in order: drawer first, then web history, and only when neither applies an
        // exit dialog.
        if (isDrawerOpen()) {
            super.onBackPressed();
        }
        else if(webviewCanGoBack()) {
            webActivityBack();
        }
        else {
            if (exitBannerBit != null) { // 종료팝업 배너 이미지 로드된 경우
                QActivityUtils.showExitDialogWithAd(MainActivity.this, exitBannerBit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or missing action makes the banner click do nothing beyond the
                        // dialog's own behavior.
                        if(!TextUtils.isEmpty(exitBannerAction)){ // 종료팝업 배너 선택시 action url 설정되어 있으면 webviewActivity 실행
                            startWebViewActivity(exitBannerAction);
                        }
                    }
                });
            }
            else { // 결과와 상관 없이 정해진 종료 팝업 문구 표시
                QActivityUtils.showExitDialog(MainActivity.this);
            }
        }
    }

    /**
     * 메인 화면 초기화
     */
    private void initMainView(){
        loadMainData();
    }

    /**
     * 메인 콘텐츠 데이터 로드
     */
    private void loadMainData() {
        loadExitBanner(); // 종료팝업 배너 이미지/action 로드
        // The splash screen normally fills sBottomToolbar; this path runs only when that did not
        // happen, and it is the only place loadingView is created before loadTheme uses it.
        if (ThemeStyle.sBottomToolbar == null) {
            loadingView = new LoadingTextView(this);
            loadTheme(); // 하단바 로딩을 위해 테마 콘텐츠 요청
        }
    }

    /**
     * 하단바를 위해 테마 컨텐츠 로드
     */
    private void loadTheme() {
        // The loading view is hidden on every callback path: no data, after applying, or when
        // parsing failed.
        loadingView.show();
        String contentsName = "ContentsQStoreTheme";
        String contentsJsonFileName = "Contents.json";
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(MainActivity.this, contentsName, contentsJsonFileName, ThemeData.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (loadedData == null) {
                        loadingView.hide(); // 테마 콘텐츠 로드 실패 시 로딩 표시 종료
                        return;
                    }

                    if (parsingObject != null) {
                        String contentsVersion = loadedData.getContentsVersion();
                        // Normalizing null to "" lets the equals comparison below run without a
                        // null check.
                        if (TextUtils.isEmpty(contentsVersion)) {
                            contentsVersion = "";
                        }

                        // A callback carrying the same version as the last applied theme changes
                        // nothing, so repeated deliveries do not rebuild the style and toolbar.
                        if (!_themeContentsVersion.equals(contentsVersion)) {

                            Log.i("MainActivity", "ContentsQStoreTheme");

                            ThemeData themeContents = (ThemeData) parsingObject;

                            String localFilePath = loadedData.getContentsDir();

                            if (themeContents != null) {
                                ThemeStyle.setThemeStyle(MainActivity.this, themeContents, localFilePath);

                                if (themeContents.getToolbarData() != null) {
                                    initViewSettings(themeContents.getToolbarData(), localFilePath);
                                }
                            }
                            // Recorded even when themeContents is null, so that version is not
                            // processed again.
                            _themeContentsVersion = contentsVersion;
                        }

                    }
                    loadingView.hide();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 종료팝업 배너 이미지/action 로드
     */
    private void loadExitBanner() {
        try {
            ContentsManager
                    .getInstance()
                    .getContentsDeserializeObject(MainActivity.this, "ContentsBanner", "ContentsExitBanner.json", BannerDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // Only the first banner in the list is used; an empty list or failed
                            // parse leaves the previous bitmap and action unchanged.
                            BannerDataList parsingDataList = (BannerDataList) parsingObject;
                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                // The file path is the contents directory plus the icon name with
                                // ".dat" appended, e.g. "d/" and "x" give "d/x.dat".
                                exitBannerBit = BitmapFactory.decodeFile(loadedData.getContentsDir() + parsingDataList.get(0).getIconImage() + ".dat");
                                exitBannerAction =  parsingDataList.get(0).getAction();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 현재 최신 버전 체크 후 최신 버전이 아니면 업데이트 팝업 호출
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked first so the version check is skipped after the dialog has been
        // shown once.
        if (!_checkAppVersion && !QUtils.isLatestAppVersion()) {
            _checkAppVersion = true;
            QUtils.showAppUpdateDialog(this);
        }
    }



    @Override
    protected void onPostResume() {
        // Runs before super.onPostResume on every resume, so a URL stored while the app was in the
        // background is opened when it returns.
        if (existPushMessageURL()) {
            loadPushMessageURL();
        }
        super.onPostResume();
    }

    /*
     * top activity가 재사용이 될경우 호출.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("Main", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.e("Main", "onDestroy");
        // Clears the active flag before the superclass teardown.
        QApplication.setAcviveMainActivity(false);
        super.onDestroy();
    }

    /**
     * 푸시 메시지를 클릭 하고 들어온 경우 메시지에 링크된 URL 정보가 있고
     * 기존의 Application 의 Active 여부와는 관계없이 URL 정보를 알수 있도록
     * Preference 객체에 임시 보관 처리
     *
     * @return 임시 보관된 URL  존재 여부
     */
    private boolean existPushMessageURL() {

        QPreferenceManager preferenceManager = QPreferenceManager.getInstance(getApplicationContext());
        String pushMsgURL;
        if (preferenceManager != null) {
            // An empty default means a missing key and an empty stored value both count as no
            // pending URL.
            pushMsgURL = preferenceManager.getString("load_push_msg_url", "");
            if(!TextUtils.isEmpty(pushMsgURL)) return true;
        }


        return false;
    }
    /**
     * 푸쉬 메시지를 읽은 경우 메시지에 링크된 URL 정보를  Web Activity 에 전달하고 기존의 보관된 URL 정보는 삭제
     */
    private void loadPushMessageURL() {
        QPreferenceManager preferenceManager = QPreferenceManager.getInstance(getApplicationContext());
        String pushMsgURL;
        if (preferenceManager != null) {
            pushMsgURL = preferenceManager.getString("load_push_msg_url", "");

            if (!TextUtils.isEmpty(pushMsgURL)) {
                // The stored URL is cleared before launching, so the next resume does not open the
                // same page again.
                preferenceManager.putString("load_push_msg_url", "");
                startActivity(new Intent().setClass(MainActivity.this, WebviewActivity.class).putExtra("url", pushMsgURL));
            }
        }
    }

    /**
     * Opens the given URL in a new WebviewActivity on top of this one; used by the exit banner
     * click.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, WebviewActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

}
