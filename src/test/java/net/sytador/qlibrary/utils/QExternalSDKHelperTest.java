package net.sytador.qlibrary.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.JsonObject;

import net.sytador.qlibrary.Log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ApiServer;
import standin.LogReportService;

/**
 * J30: the marketing helper measures a purchase only once its tracker is started in the package it checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QExternalSDKHelperTest {

    private static final String ID_PACKAGE = "net.sytador.shopping.id";
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void anUnreadablePurchaseIsNotMeasuredButReported() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            LogReportService reportService = LogReportService.install(server);
            Logger.getInstance().init(mApp, ApiServer.BASE_URL + ApiServer.API_PATH, "QSTOREAPIKEY", "0.0.8", "", "112", "UA");
            QExternalSDKHelper.initTuneTrackingSDK(contextOf(ID_PACKAGE));

            QExternalSDKHelper.mesureEventTune("", null);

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

    private Context contextOf(final String packageName) {
        return new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }
}
