/*
 * Starts third-party tracking SDKs, each only when the running app's package name equals one of
 * the package constants, and reports purchases to the Tune tracker. initTuneTrackingSDK stores the
 * tracker in a static field that onResumeTuneTrackingSDK and mesureEventTune both read. Those two
 * therefore do nothing until init has run in the QOO10_ID_PGK package. A purchase arrives as a
 * JSON string, is parsed into PurchaseEventData, and is sent as one "purchase" event.
 */
package net.sytador.qlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import it.partytrack.sdk.Track;

import jp.naver.line.freecoins.sdk.LineTracker;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.location.QLocationManager;

/**
 * - Line Freecoins Tracker
 * - Google Conversion ping
 * - Tapjoy Connect
 *
 */

public class QExternalSDKHelper {

    private static final String QOO10_HK_PGK = "net.sytador.shopping.hk";
    private static final String QOO10_MY_PGK = "net.sytador.shopping.my";
    private static final String QOO10_CN_PGK = "net.sytador.shopping.cn.nonepush";
    private static final String QOO10_SG_PGK = "net.sytador.shopping.sg";
    private static final String QSTYLE_SG_PGK = "net.sytador.qstyle.sg";
    private static final String QOO10_ID_PGK = "net.sytador.shopping.id";
    private static final String QOO10_M1_PGK = "net.sytador.shopping.m1";

    private static final String QSTYLE_JP_PGK = "net.sytador.qstyle.jp";
    private static final String QOO10_JP_PGK = "net.sytador.shopping.jp";

    private static final String QSTYLE_M18_PGK = "com.m18.mobile.android";
    private static final String QOO10_HUB_PGK = "net.sytador.shopping.hub";

    /**
     * Shared by all static methods for the life of the process. It stays null unless
     * initTuneTrackingSDK ran in the QOO10_ID_PGK package.
     */
    private static MobileAppTracker mobileAppTracker;
    private static final String ADVERTISER_ID = "YOUR_TUNE_ADVERTISER_ID";
    private static final String CONVERSION_KEY = "YOUR_TUNE_CONVERSION_KEY";

    private static final int Qoo10ID_APPID_PARTYTRACK = 0;
    private static final String Qoo10ID_APPKEY_PARTYTRACK = "YOUR_PARTYTRACK_APP_KEY";

    /**
     * initializing Line Freecoins Tracker SDK
     *
     * @param con
     */
    public static void initFreecoinsTracker(Context con) {
        // Only the four listed packages start the LINE tracker. The install event is sent through
        // getInstance() after startTracker has been given the context.
        if (con.getPackageName().equals(QOO10_ID_PGK) ||
                con.getPackageName().equals(QOO10_SG_PGK) ||
                con.getPackageName().equals(QSTYLE_SG_PGK) ||
                con.getPackageName().equals(QOO10_MY_PGK)) {
            LineTracker.showLog(true);
            LineTracker.startTracker(con);
            LineTracker.getInstance().sendInstallEvent();
        }
    }

    /**
     * initializing Google conversion SDK
     *
     * @param con
     */
    public static void initGoogleConversionPing(Context con) {
        // Each of the three packages reports its own conversion id, label and value, and other
        // packages report nothing. The final true is the SDK's repeatable flag, so the conversion
        // is reported on every call, not just the first.
        if (con.getPackageName().equals(QSTYLE_JP_PGK)) {
            AdWordsConversionReporter.reportWithConversionId(con, "YOUR_ADWORDS_CONVERSION_ID_JP",
                    "YOUR_ADWORDS_CONVERSION_LABEL_QSTYLE_JP", "<AndroidQstyle>", true);
        } else if (con.getPackageName().equals(QOO10_JP_PGK)) {
            AdWordsConversionReporter.reportWithConversionId(con, "YOUR_ADWORDS_CONVERSION_ID_JP",
                    "YOUR_ADWORDS_CONVERSION_LABEL_SHOPPING_JP", "<AndroidShoppingAPP>", true);
        } else if (con.getPackageName().equals(QOO10_HUB_PGK)) {
            AdWordsConversionReporter.reportWithConversionId(con, "YOUR_ADWORDS_CONVERSION_ID_HUB",
                    "YOUR_ADWORDS_CONVERSION_LABEL_HUB", "2.00", true);
        }
    }

    public static void initTapjoyConnect(Context con) {

    }

    public static void initPartyTrackSDK(Context con) {
        // Runs only in the QOO10_ID_PGK package. Track.start is given the app id and key before
        // Track.event is sent.
        if (con.getPackageName().equals(QOO10_ID_PGK)) {
            Track.setDebugMode(true);
            Track.start(con, Qoo10ID_APPID_PARTYTRACK, Qoo10ID_APPKEY_PARTYTRACK);
            Track.event(14413);
        }

    }

    public static void initTuneTrackingSDK(Context con) {
        if (con.getPackageName().equals(QOO10_ID_PGK)) {
            // This assignment is the only place the shared tracker is set; the resume and purchase
            // methods depend on it.
            mobileAppTracker = MobileAppTracker.init(con, ADVERTISER_ID, CONVERSION_KEY);
        }
    }

    /**
     * Needs both the package match and a tracker created earlier by initTuneTrackingSDK. Referral
     * sources are taken from this activity before the session is measured.
     */
    public static void onResumeTuneTrackingSDK(Activity act) {
        if (act.getPackageName().equals(QOO10_ID_PGK) && mobileAppTracker != null) {
            mobileAppTracker.setReferralSources(act);
            mobileAppTracker.measureSession();
        }
    }


    /**
     *
     * @param purchaseEventData json parsing String
     * @param curLocationInfo
     */
    public static void mesureEventTune(String purchaseEventData, QLocationManager.SearchAddressInfo curLocationInfo) {
        // Returns silently when no tracker exists. Gson returns null for null or empty input, so
        // the getter calls then throw; that exception and any parse error are caught and logged,
        // and nothing is sent.
        if (mobileAppTracker != null) {
            try {
                Gson gson = new Gson();
                PurchaseEventData parseData = gson.fromJson(purchaseEventData, PurchaseEventData.class);
                // Missing ids arrive here as "" through the PurchaseEventData getters, not as
                // null.
                mobileAppTracker.setUserId(parseData.getUserId());
                mobileAppTracker.setFacebookUserId(parseData.getFacebookId());
                // Location is optional; with no info, this call sets no latitude or longitude.
                if (curLocationInfo != null) {
                    mobileAppTracker.setLatitude(curLocationInfo.latitude);
                    mobileAppTracker.setLongitude(curLocationInfo.longitude);
                }
                // The revenue and each item's numbers come through parsing that yields 0 on bad
                // text. The order id is sent as the advertiser reference id.
                MATEvent purchase = new MATEvent("purchase")
                        .withEventItems(parseData.getMATEventItems())
                        .withCurrencyCode(parseData.getCurrencyCode())
                        .withRevenue(parseData.getRevenue())
                        .withAdvertiserRefId(parseData.getOrderId());
                mobileAppTracker.measureEvent(purchase);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().log(true, false, Log.ERROR, "Tune Measure event", "QExternalSDKHelper", e.getMessage());
            }
        }
    }
}
