/*
 * Exercises the SDK's login and payment managers and its payment button under Robolectric. setUp
 * nulls both manager singletons by reflection and registers the SDK's receiver for the two result
 * actions. Start tests write this app's meta-data, call excute, and check the install dialog or
 * the started activity. Result tests plant a callback by reflection and send the result broadcast.
 * Every callback argument lands in results in arrival order. The main looper is idled after each
 * step because dialogs and broadcast delivery are queued on it.
 */
package com.lorrovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrovex.sdk.exception.Qoo10Exception;
import com.lorrovex.sdk.login.LoginHelper;
import com.lorrovex.sdk.login.LoginManager;
import com.lorrovex.sdk.login.info.ResponseLoginInfo;
import com.lorrovex.sdk.payment.PaymentHelper;
import com.lorrovex.sdk.payment.PaymentManager;
import com.lorrovex.sdk.payment.info.Qoo10PaymentInfo;
import com.lorrovex.sdk.payment.info.ResponsePaymentInfo;
import com.lorrovex.sdk.widget.PaymentButton;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The test plays the app that calls the SDK: it registers the SDK's receiver and sets the
 * meta-data as that app's manifest would. No shopping app passes the rk/dk signature check here,
 * so a result test registers its callback the way excute does after a started request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Qoo10SDKTest {

    /**
     * The Robolectric application: it is the SDK's context, sends the result broadcasts, and
     * records the activities started.
     */
    private Application app;
    /**
     * Each callback argument, info or exception, is appended here; its size counts outcomes and
     * its index gives their order.
     */
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Login callback that feeds both outcomes into results, so a test tells a success from a
     * failure by the element's type.
     */
    private final LoginHelper.LoginResultCallBack loginCallBack = new LoginHelper.LoginResultCallBack() {
        public void onCompleted(ResponseLoginInfo loginInfo) { results.add(loginInfo); }
        public void onFailure(Qoo10Exception exception) { results.add(exception); }
    };

    /**
     * Payment callback built the same way; registerPayment also stores it in the order map.
     */
    private final PaymentHelper.PaymentResultCallBack payCallBack = new PaymentHelper.PaymentResultCallBack() {
        public void onCompleted(ResponsePaymentInfo paymentResultInfo) { results.add(paymentResultInfo); }
        public void onFailure(Qoo10Exception exception) { results.add(exception); }
    };

    /**
     * Request for order ORD-1 whose item fields are comma-separated lists; its getSign() value is
     * what the result tests register as the expected sign.
     */
    private final Qoo10PaymentInfo payInfo = new Qoo10PaymentInfo.Builder("P001", "ORD-1", "Bag,Hat", "10,5")
            .currency("SGD").gdCnts("1,2").build();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instances keeps a manager, planted callback or order entry from an
        // earlier test from being reused.
        clearStatic(LoginManager.class, "_sLoginManager");
        clearStatic(PaymentManager.class, "_sPaymentManager");
        // One receiver takes both result actions; the result broadcasts these tests send are
        // delivered through it.
        IntentFilter filter = new IntentFilter("com.lorrovex.sdk.action.DELIVERY_LOGIN_RESULT");
        filter.addAction("com.lorrovex.sdk.action.DELIVERY_PAY_RESULT");
        // Exported, since registering for non-system broadcasts on recent API levels needs an
        // explicit export flag.
        app.registerReceiver(new Qoo10SDKBroadcastReceiver(), filter, Context.RECEIVER_EXPORTED);
    }

    @Test
    public void loginWithoutShopAppAsksToInstallItFromTheStore() {
        // With code A001 and no shopping app installed, excute shows the install alert instead of
        // starting anything.
        setMetaData("A001");
        LoginManager.getInstance(app).excute(loginCallBack);

        AlertDialog alert = latestAlert();
        assertEquals(app.getString(R.string.qoo10_alert_install_qoo10_app), shadowOf(alert).getMessage());
        // OK on the alert opens the store page of the .sg package, and the login callback is never
        // called.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=net.sytador.shopping.sg"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(results.isEmpty());
    }

    @Test
    public void shopAppWithUnknownCertificateIsNotStarted() {
        setMetaData("A001");
        // A package with the right name, version and scheme handler but a made-up signature, so
        // only the certificate check can stop the start.
        PackageInfo shop = new PackageInfo();
        shop.packageName = "net.sytador.shopping.sg";
        shop.versionCode = 200;
        shop.signatures = new Signature[] { new Signature("0123456789abcdef") };
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = shop.packageName;
        shadowOf(app.getPackageManager()).installPackage(shop);
        ComponentName handler = new ComponentName(shop.packageName, shop.packageName + ".SchemeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("qoo10sg");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        // Proves the qoo10sg scheme resolves, so a missing start below comes from the signature
        // check and not from a missing handler.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qoo10sg://appLogin?a=b")), 0));

        LoginManager.getInstance(app).excute(loginCallBack);

        // The rejected app is treated like a missing one: the install alert shows and no activity
        // starts.
        assertTrue(latestAlert().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingMetaDataOrUnknownAppCodeAsksToInstall() {
        // No meta-data at all: login still ends in the install alert rather than a callback.
        LoginManager.getInstance(app).excute(loginCallBack);
        AlertDialog first = latestAlert();
        assertTrue(first.isShowing());
        // Dismissed so the next alert can be told apart from it.
        first.dismiss();

        // An app code the SDK does not know, sent through the payment path this time.
        setMetaData("A999");
        PaymentManager.getInstance(app).excute(payCallBack, payInfo);
        AlertDialog second = latestAlert();
        // A separate second dialog proves the payment call raised its own alert.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void nullContextFailsAsMissingConfiguration() {
        // A null context is reported at once through each callback as error 1, with no dialog and
        // no looper idle needed.
        LoginManager.getInstance(null).excute(loginCallBack);
        PaymentManager.getInstance(null).excute(payCallBack, payInfo);

        assertEquals(2, results.size());
        assertEquals("1 : Qoo10 SDK Exception", ((Qoo10Exception) results.get(0)).getMessage());
        assertEquals("1 : Qoo10 SDK Exception", ((Qoo10Exception) results.get(1)).getMessage());
    }

    @Test
    public void loginResultBroadcastReachesTheCallback() throws Exception {
        // Sets the private callback field as excute would after starting the shopping app, which
        // no installed app can do here.
        Field field = LoginManager.class.getDeclaredField("_loginResultCallBack");
        field.setAccessible(true);
        field.set(LoginManager.getInstance(app), loginCallBack);

        // buyer_gr becomes the user grade; member_kind M makes a member and prime_club_yn Y a
        // prime club user, as the asserts below read them.
        sendLoginResult(app.getPackageName(), "{\"cust_nm\":\"Kim\",\"buyer_gr\":\"VIP\",\"member_kind\":\"M\",\"prime_club_yn\":\"Y\"}");
        ResponseLoginInfo info = (ResponseLoginInfo) results.get(0);
        assertEquals("VIP", info.getUserGrade());
        assertTrue(info.isMember() && info.isPrimeClubUser());

        // A result meant for another app, or one that is not JSON, can't be read.
        sendLoginResult("com.other.app", "{\"cust_nm\":\"Kim\"}");
        sendLoginResult(app.getPackageName(), "not json");
        // The callback stays set after the first result: both bad broadcasts still reach it, each
        // as error 11, giving three entries.
        assertEquals(3, results.size());
        assertEquals("11 : Qoo10 SDK Exception", ((Qoo10Exception) results.get(1)).getMessage());
        assertEquals("11 : Qoo10 SDK Exception", ((Qoo10Exception) results.get(2)).getMessage());
    }

    @Test
    public void paymentWithoutShopAppAsksToInstallItFromTheStore() {
        // Code A002 leads to the store page of the .jp package instead of .sg.
        setMetaData("A002");
        PaymentManager.getInstance(app).excute(payCallBack, payInfo);

        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=net.sytador.shopping.jp"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void paymentResultBroadcastReachesTheOrdersCallback() throws Exception {
        // The order map is keyed by order number and holds the sign the result must match.
        registerPayment("ORD-1", payInfo.getSign());
        sendPayResult("ORD-1", payInfo.getSign());
        ResponsePaymentInfo info = (ResponsePaymentInfo) results.get(0);
        assertEquals("ORD-1", info.getOrderNo());
        // T-9 is the transaction number sendPayResult always puts in.
        assertEquals("T-9", info.getTransactionNo());

        // A sign that differs from the request's fails the order.
        registerPayment("ORD-1", payInfo.getSign());
        // Registered again with the same sign, then answered with a different one, which ends as
        // error 103.
        sendPayResult("ORD-1", "forged");
        assertEquals("103 : Qoo10 SDK Exception", ((Qoo10Exception) results.get(1)).getMessage());
        // Two entries in all: the forged result produced one failure and nothing else.
        assertEquals(2, results.size());
    }

    @Test
    public void paymentButtonShowsItsLayoutAndStartsThePayment() {
        setMetaData("A001");
        // A plain activity hosts the button, so attaching and detaching happen as they would on a
        // real screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> clicks = new ArrayList<View>();
        PaymentButton button = new PaymentButton(activity);
        button.setQoo10PaymentInfo(payInfo);
        button.setPaymentResultCallBack(payCallBack);
        // The listener records the view it receives before the payment starts.
        button.setEventListener(new PaymentHelper.PaymentButtonEventListener() {
            public void onPreClickEvent(View view) { clicks.add(view); }
        });
        activity.setContentView(button);
        idle();

        // The button's first child is the label taken from the qoo10_pay_button string.
        assertEquals(app.getString(R.string.qoo10_pay_button), ((TextView) button.getChildAt(0)).getText().toString());
        // Shown again (detached and attached), it keeps its one label.
        activity.setContentView(new View(activity));
        activity.setContentView(button);
        idle();
        // Attaching the button again did not add a second label.
        assertEquals(1, button.getChildCount());
        // One click calls the pre-click listener once and then starts the payment, which, with no
        // shopping app installed, shows the install alert.
        button.performClick();
        assertEquals(1, clicks.size());
        assertTrue(latestAlert().isShowing());
    }

    /**
     * Writes the meta-data the SDK reads from this app's ApplicationInfo; only the shopping-app
     * code changes between tests.
     */
    private void setMetaData(String qoo10AppCode) {
        Bundle metaData = new Bundle();
        metaData.putString("com.lorrovex.sdk.app_code", "P001");
        metaData.putString("com.lorrovex.sdk.app_key", "KEY-P001");
        metaData.putString("com.lorrovex.sdk.callback_uri", "sampleapp://qoo10");
        metaData.putString("com.lorrovex.sdk.qoo10_app_code", qoo10AppCode);
        // Written into the package manager's stored package info, so later reads of the
        // application info see this bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * Sends a login result addressed to targetPkg and idles, so the receiver and callback run
     * before the caller asserts.
     */
    private void sendLoginResult(String targetPkg, String loginInfo) {
        app.sendBroadcast(new Intent("com.lorrovex.sdk.action.DELIVERY_LOGIN_RESULT")
                .putExtra("targetPkg", targetPkg).putExtra("loginInfo", loginInfo));
        idle();
    }

    private void sendPayResult(String orderNo, String sign) {
        // resultCode 0 with this app as target; orderNo selects the map entry and sign is compared
        // with the registered one.
        app.sendBroadcast(new Intent("com.lorrovex.sdk.action.DELIVERY_PAY_RESULT").putExtra("resultCode", 0)
                .putExtra("orderNo", orderNo).putExtra("transactionNo", "T-9").putExtra("sign", sign)
                .putExtra("targetPkg", app.getPackageName()));
        idle();
    }

    @SuppressWarnings("unchecked")
    private void registerPayment(String orderNo, String sign) throws Exception {
        // Reaches the private order map and the private nested holder class, whose constructor
        // takes the sign and the callback.
        Field field = PaymentManager.class.getDeclaredField("_paymentCallbackMap");
        field.setAccessible(true);
        Constructor<?> info = Class.forName("com.lorrovex.sdk.payment.PaymentManager$PaymentCallbackInfo")
                .getDeclaredConstructor(String.class, PaymentHelper.PaymentResultCallBack.class);
        info.setAccessible(true);
        ((Map<String, Object>) field.get(PaymentManager.getInstance(app))).put(orderNo, info.newInstance(sign, payCallBack));
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver is allowed because the field is static.
        field.set(null, null);
    }

    private static AlertDialog latestAlert() {
        // Idles first so that a dialog queued by the call under test exists before it is fetched.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
