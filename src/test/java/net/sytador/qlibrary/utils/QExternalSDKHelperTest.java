package net.sytador.qlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.JsonObject;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import it.partytrack.sdk.Track;

import jp.naver.line.freecoins.sdk.LineTracker;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.location.QLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.ApiServer;
import standin.LogReportService;

/**
 * The marketing helper reaches the tracker stand-ins only in the packages it checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QExternalSDKHelperTest {

    private static final String ID_PACKAGE = "net.sytador.shopping.id";
    private static final String PURCHASE_JSON = "{\"userId\":\"buyer01\",\"facebookId\":\"fb01\",\"orderId\":\"ORD-1\","
            + "\"currencyCode\":\"SGD\",\"revenue\":\"25.50\",\"eventItems\":["
            + "{\"itemNm\":\"Tea\",\"itemId\":\"G100\",\"itemPrice\":\"10.00\",\"itemQty\":\"2\",\"itemRevenue\":\"20.00\"},"
            + "{\"itemNm\":\"Cup\",\"itemId\":\"G200\",\"itemPrice\":\"5.50\",\"itemQty\":\"1,000\",\"itemRevenue\":\"5.50\"}]}";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** An activity of the Indonesian shop app. */
    public static class IdShopActivity extends Activity {
        @Override
        public String getPackageName() {
            return ID_PACKAGE;
        }
    }

    /**
     * The tracker classes keep what they receive in static fields that outlive a test, so they are
     * cleared here to keep each test's assertions to its own calls.
     */
    @Before
    public void setUp() {
        MobileAppTracker.sTrackers.clear();
        AdWordsConversionReporter.sReports.clear();
        Track.sEvents.clear();
        // otherPackagesSendNothing expects a null app key, so one left by an earlier test would
        // fail it.
        Track.sAppKey = null;
    }

    @Test
    public void theIndonesianShopReachesLineTrackerPartytrackAndTuneWithItsPurchase() {
        Context id = contextOf(ID_PACKAGE);
        // LineTracker is a singleton whose install count carries over between tests, so the count
        // is compared with its value before the calls, not with a fixed number.
        int installs = installEventCount();
        // Its package is ID_PACKAGE, so resuming Tune with it counts as the Indonesian shop.
        Activity activity = Robolectric.buildActivity(IdShopActivity.class).get();

        QExternalSDKHelper.initFreecoinsTracker(id);
        QExternalSDKHelper.initGoogleConversionPing(id);
        QExternalSDKHelper.initPartyTrackSDK(id);
        QExternalSDKHelper.initTuneTrackingSDK(id);
        QExternalSDKHelper.onResumeTuneTrackingSDK(activity);
        // Latitude and longitude reach the tracker through the address info that QLocationManager
        // reads back.
        QExternalSDKHelper.mesureEventTune(PURCHASE_JSON, locationAt(1.29, 103.85));

        assertEquals(installs + 1, installEventCount());
        // The Indonesian package is not one that sends a Google conversion.
        assertTrue(AdWordsConversionReporter.sReports.isEmpty());
        assertEquals("YOUR_PARTYTRACK_APP_KEY", Track.sAppKey);
        assertEquals(List.of(14413), Track.sEvents);

        MobileAppTracker tracker = MobileAppTracker.sTrackers.get(0);
        assertEquals("YOUR_TUNE_ADVERTISER_ID", tracker.advertiserId);
        // The resumed activity becomes the referral source and adds one session.
        assertSame(activity, tracker.referralSource);
        assertEquals(1, tracker.sessionCount);
        assertEquals("buyer01", tracker.userId);
        assertEquals("fb01", tracker.facebookUserId);
        assertEquals(1.29, tracker.latitude, 1e-9);
        assertEquals(103.85, tracker.longitude, 1e-9);

        MATEvent purchase = tracker.events.get(0);
        assertEquals("purchase", purchase.name);
        // Revenue arrives as the string "25.50" and is sent as the number 25.5.
        assertEquals(25.5, purchase.revenue, 1e-9);
        assertEquals("SGD", purchase.currencyCode);
        assertEquals("ORD-1", purchase.advertiserRefId);
        MATEventItem tea = purchase.eventItems.get(0);
        assertEquals("Tea", tea.itemName);
        assertEquals("G100", tea.attribute1);
        assertEquals(2, tea.quantity);
        assertEquals(10.0, tea.unitPrice, 1e-9);
        assertEquals(20.0, tea.revenue, 1e-9);
        // A quantity that is no plain integer is sent as 0; the rest of the item still goes.
        MATEventItem cup = purchase.eventItems.get(1);
        assertEquals(0, cup.quantity);
        assertEquals(5.5, cup.unitPrice, 1e-9);
    }

    @Test
    public void eachJapaneseOrHubPackageSendsItsOwnConversion() {
        QExternalSDKHelper.initGoogleConversionPing(contextOf("net.sytador.qstyle.jp"));
        QExternalSDKHelper.initGoogleConversionPing(contextOf("net.sytador.shopping.jp"));
        QExternalSDKHelper.initGoogleConversionPing(contextOf("net.sytador.shopping.hub"));

        List<AdWordsConversionReporter.Report> reports = AdWordsConversionReporter.sReports;
        assertEquals(3, reports.size());
        assertEquals("YOUR_ADWORDS_CONVERSION_LABEL_QSTYLE_JP", reports.get(0).label);
        assertEquals("<AndroidShoppingAPP>", reports.get(1).value);
        assertEquals("YOUR_ADWORDS_CONVERSION_ID_HUB", reports.get(2).conversionId);
        assertEquals("2.00", reports.get(2).value);
    }

    @Test
    public void otherPackagesSendNothing() {
        QExternalSDKHelper.initTuneTrackingSDK(contextOf(ID_PACKAGE));
        // This tracker was made for ID_PACKAGE; the calls from other packages below must neither
        // add a tracker nor start a session on it.
        MobileAppTracker tracker = MobileAppTracker.sTrackers.get(0);
        int installs = installEventCount();

        // The app's own package, cocomo.qoo10.android.qstore, is none of the checked ones.
        QExternalSDKHelper.initFreecoinsTracker(mApp);
        QExternalSDKHelper.initGoogleConversionPing(mApp);
        QExternalSDKHelper.initPartyTrackSDK(mApp);
        QExternalSDKHelper.initTuneTrackingSDK(mApp);
        QExternalSDKHelper.onResumeTuneTrackingSDK(Robolectric.buildActivity(Activity.class).get());

        assertEquals(installs, installEventCount());
        assertTrue(AdWordsConversionReporter.sReports.isEmpty());
        assertNull(Track.sAppKey);
        assertTrue(Track.sEvents.isEmpty());
        assertEquals(1, MobileAppTracker.sTrackers.size());
        assertEquals(0, tracker.sessionCount);
    }

    @Test
    public void anUnreadablePurchaseIsNotMeasuredButReported() throws Exception {
        // The helper reports its failures through Logger, which posts to this server.
        ApiServer server = ApiServer.start();
        try {
            LogReportService reportService = LogReportService.install(server);
            Logger.getInstance().init(mApp, ApiServer.BASE_URL + ApiServer.API_PATH, "QSTOREAPIKEY", "0.0.8", "", "112", "UA");
            QExternalSDKHelper.initTuneTrackingSDK(contextOf(ID_PACKAGE));

            // An empty text gives no purchase to read, so nothing is measured and a log report
            // goes out instead.
            QExternalSDKHelper.mesureEventTune("", null);

            assertTrue(MobileAppTracker.sTrackers.get(0).events.isEmpty());
            // The report is sent off the test thread, so this polls every 50 ms for up to 10 s; if
            // none arrives, get(0) throws and the test fails.
            long deadline = System.currentTimeMillis() + 10000;
            while (reportService.reports().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            JsonObject report = reportService.reports().get(0);
            assertEquals("Tune Measure event", report.get("title").getAsString());
            assertEquals("QExternalSDKHelper", report.get("tag").getAsString());
        } finally {
            server.stop();
        }
    }

    /**
     * Only the package name differs from the application, and the helper picks its trackers by
     * that name.
     */
    private Context contextOf(final String packageName) {
        return new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    /**
     * Before any init, getInstance gives null, which counts as zero installs.
     */
    private static int installEventCount() {
        return LineTracker.getInstance() == null ? 0 : LineTracker.getInstance().installEventCount;
    }

    /** The device's last known location, read back through the library's QLocationManager. */
    private QLocationManager.SearchAddressInfo locationAt(double latitude, double longitude) {
        // Location reads need these permissions, so they are granted and GPS is enabled before the
        // fix is simulated.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        return QLocationManager.getInstance(mApp).getAddress();
    }
}
