package all.qoo10.android.qstore;

import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.common.manager.ActivityStackManager;
import all.qoo10.android.qstore.common.network.LocalImageTask;
import all.qoo10.android.qstore.common.network.NetworkTimer;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.push.SytadorPushServiceRegister;
import all.qoo10.android.qstore.push.TotalMessageHelper;
import all.qoo10.android.qstore.push.gdm.GDMRegistrationHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.AppInfoService;
import standin.ContentsService;
import standin.DetailImageService;
import standin.ImageFiles;
import standin.ItemCountService;
import standin.LogReportService;
import standin.PushFlagService;
import standin.PushInfoService;
import standin.UploadServer;
import standin.VoucherService;

/**
 * What the app's tests share. Run a test class with {@link Runner}: before each test the stand-in
 * server starts with every service (QApplication's start-up calls reach it), after each test the
 * app's static state is cleared. A test starts the app from the launcher (startIntro, handOn,
 * startMain), runs the main looper with real time for the network threads (idleUntil), and reads
 * or sets the services' state (sServer and the s<Service> fields). To change that state
 * before the app starts, mark the test @LazyApplication(LazyLoad.ON) and call install() after.
 */
public class AppTestSupport {

    /**
     * Set anew by every startServer, so a test reads them only after its server started.
     */
    public static ApiServer sServer;
    public static LogReportService sLogReports;
    public static AppInfoService sAppInfo;
    public static ItemCountService sItemCounts;
    public static VoucherService sVouchers;
    public static PushFlagService sPushFlags;
    public static PushInfoService sPushInfo;
    public static UploadServer sUpload;

    /** Robolectric's runner, with the server up and the statics cleared around each test. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // Before super.beforeTest, which sets up the application, so QApplication's first
            // requests find the server running.
            call(bootstrappedMethod, "startServer");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
            // Robolectric ends the app here (QApplication.onTerminate); then its statics go.
            super.afterTest(method, bootstrappedMethod);
            // After super, so onTerminate still sees the app's statics.
            call(bootstrappedMethod, "reset");
        }

        /** Calls this class as the test's sandbox loaded it, with the sandbox's app classes. */
        private static void call(Method testMethod, String name) {
            try {
                // The test runs with the sandbox's class loader; the runner's own AppTestSupport
                // is another class with other statics, so the call goes through the sandbox's
                // copy.
                testMethod.getDeclaringClass().getClassLoader().loadClass(AppTestSupport.class.getName())
                        .getMethod(name).invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** The server with every service, as the data files hold them. */
    public static void startServer() throws Exception {
        // ApiServer first, as every service installs into it; UploadServer is a server of its own.
        sServer = ApiServer.start();
        ContentsService.install(sServer);
        ImageFiles.install(sServer);
        sLogReports = LogReportService.install(sServer);
        sAppInfo = AppInfoService.install(sServer);
        sItemCounts = ItemCountService.install(sServer);
        sVouchers = VoucherService.install(sServer);
        sPushFlags = PushFlagService.install(sServer);
        DetailImageService.install(sServer);
        sPushInfo = PushInfoService.install(sServer);
        sUpload = UploadServer.start();
    }

    public static void stopServer() {
        ApiServer.stopRunning();
        UploadServer.stopRunning();
    }

    /** What an install gives: the manifest's permissions granted, Play services present. */
    public static Application install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants exactly what the manifest requests, so permission checks pass without prompts.
        shadowOf(app).grantPermissions(own.requestedPermissions);
        // Only a package entry, enabled; no code of it exists.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(gms);
        return app;
    }

    /** Runs the main looper while real time passes (the network threads answer) until done or timeout. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long clock = System.currentTimeMillis();
        while (true) {
            // Idling first runs what is already due, so a condition that is met without waiting
            // returns at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The deadline is checked after the condition, so the pass that crosses it still
            // counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            // The looper's clock moves as far as real time did, however slow the machine.
            long now = System.currentTimeMillis();
            // For example, a 20 ms sleep that takes 35 ms moves the looper 35 ms, so delayed
            // messages fall due as real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        }
    }

    /** The launcher activity of the manifest, created, started and resumed. */
    public static ActivityController<IntroActivity> startIntro() throws Exception {
        Application app = install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, launch).setup();
    }

    /**
     * Plays the renderer's part for the intro page: the page it loaded, and each later load,
     * finishes (the shadow WebView loads nothing itself).
     */
    public static void finishIntroPage(IntroActivity intro) {
        WebView web = (WebView) intro.findViewById(R.id.intro_webview);
        ShadowWebView page = shadowOf(web);
        // Client callbacks for the last loadUrl.
        page.performSuccessfulPageLoadClientCallbacks();
        // A page loaded with loadDataWithBaseURL gets its finish call with the base URL.
        if (page.getLastLoadDataWithBaseURL() != null) {
            page.getWebViewClient().onPageFinished(web, page.getLastLoadDataWithBaseURL().baseUrl);
        }
    }

    /** Runs the intro until it hands on, and builds the activity it started (the main screen). */
    public static ActivityController<MainActivity> handOn(IntroActivity intro) throws Exception {
        finishIntroPage(intro);
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the one found is kept in
        // next[0]; the intro gets up to 15 s.
        if (!idleUntil(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null, 15000)) {
            throw new AssertionError("the intro did not hand on");
        }
        // The activity the intent names (the cast of get() fails when it is not the main screen).
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) (ActivityController<?>) Robolectric
                .buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        // Lets the main screen's posted work and first replies run for 300 ms; no condition is
        // waited for.
        idleUntil(() -> false, 300);
        return main;
    }

    /** From the launcher to the main screen (ThemeStyle's bottom toolbar built). */
    public static MainActivity startMain() throws Exception {
        return handOn(startIntro().get()).get();
    }

    /**
     * The app's next start in a new process: what the app kept in memory is gone (reset), what it
     * stored stays, and QApplication starts again against a fresh server.
     */
    public static QApplication coldStart() throws Exception {
        // reset also stops the server, so a new one is started before onCreate runs again on the
        // same Application.
        reset();
        startServer();
        QApplication app = (QApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /**
     * Clears what the app keeps in statics and singletons, which Robolectric keeps from test to
     * test, so the next test's QApplication starts as in a new process; stops the server.
     */
    public static void reset() throws Exception {
        // The contents worker and the request queue end this test's work; nothing is delivered.
        ((ExecutorService) field(ContentsManager.class, "mWorker").get(ContentsManager.getInstance()))
                .submit(() -> { }).get(20, TimeUnit.SECONDS);
        // Looked up through QApplication.sApplicationContext, so this comes before
        // clearStatics(QApplication) below.
        QNetworkManager network = QNetworkManager.getInstance(QApplication.sApplicationContext);
        Field queue = field(QNetworkManager.class, "_requestQueue");
        // Null when this test made no request.
        if (queue.get(network) != null) {
            ((RequestQueue) queue.get(network)).cancelAll(request -> true);
            network.stopCommonRequestQueue();
            // Nulled after stopping, so no stopped queue is left for the next test.
            queue.set(network, null);
        }
        // Guards a test that never set up the loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // A new process has an empty activity stack.
        field(ActivityStackManager.class, "sActivityStack").set(null, new ArrayList<Activity>());
        field(SytadorPushServiceRegister.class, "gcm").set(SytadorPushServiceRegister.getInstance(), null);
        field(GDMRegistrationHelper.class, "sPushConnectInfo").set(null, null);
        GDMRegistrationHelper.allParams = "";
        NetworkTimer.canVisibleNetworkDialog = true;
        LocalImageTask.mImageCache.clear();
        TotalMessageHelper.bitmapHolder = null;
        clearStatics(QApplication.class);
        clearStatics(ThemeStyle.class);
        // Nested classes hold statics of their own; only one level is cleared.
        for (Class<?> part : ThemeStyle.class.getDeclaredClasses()) {
            clearStatics(part);
        }
        // Last, after queued requests were cancelled.
        stopServer();
    }

    /** Sets every static field of type that is not final back to null or false. */
    private static void clearStatics(Class<?> type) throws Exception {
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            // Final statics are skipped, as reflection cannot set them. Only object and boolean
            // fields are expected; any other primitive would throw on null.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Only fields declared on type itself, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
