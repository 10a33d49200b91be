/*
 * Registers the device for push delivery through either Google Cloud Messaging or a GDM helper and
 * reports the resulting registration ID to the app's open API. One shared instance holds the
 * context, activity and chosen service type, so init must run before registration, which
 * dispatches on that type. Both paths end in requestRegistrationID, which posts the ID and engine
 * type with Volley and, when the server answers resultYN "Y", stores the ID in preferences; for
 * GDM it also starts the push message service.
 */
package all.qoo10.android.qstore.push;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.push.data.GcmRegistrationIDRegInfo;
import all.qoo10.android.qstore.push.gdm.GDMRegistrationHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONException;
import org.json.JSONObject;

public class SytadorPushServiceRegister implements Serializable {

    public static final String TAG = "SytadorPushServiceRegister";

    public enum PushServiceType {
        GCM, GDM;
        /**
         * Anything other than GDM maps to "GCM", so a null argument also yields "GCM".
         */
        public static String toString(PushServiceType pushServiceType) {
            return pushServiceType == GDM ? "GDM" : "GCM";
        }
    }

    private PushServiceType pushServiceType;
    public PushServiceType getPushServiceType() {
        return pushServiceType;
    }

    private SytadorPushServiceRegister() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily, with JVM class initialization making that creation thread-safe.
     */
    private static class SingletonHoler {
        public static final SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHoler.INSTANCE;
    }

    private Activity _activity;
    private Context _context;
    GoogleCloudMessaging gcm;
    /**
     * Overwrites the shared fields on each call. For GCM it creates the messaging client and
     * records "push_msg_type" only when Play Services are available; for GDM it just stores the
     * fields. Returns this so registration() can be chained.
     */
    public SytadorPushServiceRegister init(Context context, Activity activity, PushServiceType pushServiceType) {
        this.pushServiceType = pushServiceType;
        this._context = context;
        this._activity = activity;
        if( pushServiceType == PushServiceType.GCM ) {
            if (checkPlayServices(_context, _activity)) {
                gcm = GoogleCloudMessaging.getInstance(_context);
                QPreferenceManager.getInstance(_context).putString("push_msg_type", PushServiceType.toString(pushServiceType) );

            } else {
                Log.i(TAG, "No valid Google Play Services APK found.");
            }
        }

        return this;
    }

    public interface OnGDMRegisterEventListener {
        void onRegistComplete(String registerId);
        void onSavedRegistrationID( int resultCode , String registerId, String message);
    }

    private OnGDMRegisterEventListener eventListener;
    public OnGDMRegisterEventListener getOnGDMRegisterEventListener() {
        return eventListener;
    }
    public void setOnGDMRegisterEventListener(OnGDMRegisterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Counts consecutive failed GCM register attempts across the chained background tasks; reset
     * to 0 after a success.
     */
    private int retryCount = 0;

    private void registerGcmInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                String msg;
                try {
                    // gcm stays null when init found no Play Services or the type was GDM, so the
                    // client is created here on demand.
                    if( gcm == null) gcm = GoogleCloudMessaging.getInstance(_context);
                    String registrationID = gcm.register("YOUR_GCM_SENDER_ID"); // sender id
                    String oldRegistrationID = QPreferenceManager.getInstance(QApplication.sApplicationContext).getString("gcm_key", "");
                    msg = "Registration ID : " + registrationID;
                    // The server is only told about an ID that is non-empty and differs from the
                    // stored gcm_key, which setSavedRegistrationID writes after a "Y" answer; an
                    // unchanged ID sends nothing.
                    if( !TextUtils.isEmpty(registrationID) && !registrationID.equals(oldRegistrationID)) {
                        requestRegistrationID(registrationID);
                    }
                    Log.i("GCM", msg);
                    retryCount = 0;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // Each failure with retryCount below 4 starts a fresh task, so with every
                    // attempt failing the counter goes 0, 1, 2, 3, 4 and the fifth attempt, seeing
                    // 4, stops: at most five attempts in all.
                    if( retryCount < 4) {
                        retryCount++;
                        registerGcmInBackground();
                    }
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the UI thread after doInBackground and only logs the outcome text.
                Log.i(TAG, msg);
            }
        }.execute(null, null, null);
    }

    private boolean checkPlayServices(Context context, Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as a missing or outdated Play Services package,
        // stops GCM setup.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "This device is not supported.");
            return false;
        }
        return true;
    }

    @Deprecated
    private boolean validateRegistrationID(String registrationID) {
        boolean valid = false;
        try {
            String decryptRegistId = CryptDES.decrypt( _context, registrationID);
            GDMRegistrationHelper.PushConnectInfo pushInfo = new GDMRegistrationHelper.PushConnectInfo();
            pushInfo.setInfo(decryptRegistId);
            if(!TextUtils.isEmpty(pushInfo.getInfo()) && !TextUtils.isEmpty(pushInfo.getAppCode()) && !TextUtils.isEmpty(pushInfo.getOpenfireDomain()) && pushInfo.getPort() >= 0 && !TextUtils.isEmpty(pushInfo.getPushClientId())) {
                valid = true;
            }
        } catch (Exception e) {

        }
        return valid;
    }

    public void registration() {
        // Switching on a null enum throws NullPointerException, so init must have set
        // pushServiceType first.
        switch (pushServiceType) {
            case GCM:
                registrationForGCM();
                break;
            case GDM:
                registrationForGDM();
                break;
        }
    }

    private void registrationForGCM() {
        registerGcmInBackground();
    }

    private void registrationForGDM() {
        // GDM
        GDMRegistrationHelper.register(_context, new GDMRegistrationHelper.OnGDMRegistrationHelperEventListener() {

            @Override
            public void onRegisterComplete(String s) {
                // Empty IDs from the GDM helper are dropped and never sent to the server.
                if (!TextUtils.isEmpty(s)) {
                    requestRegistrationID(s);
                }
            }
        });
    }

    private void requestRegistrationID( final String registrationID) {
        RequestQueue requestQueue = QNetworkManager.getInstance(_context).getCommonRequestQueue();
        String method = "SetMobilePushInfo";
        // The URL is the open API base, then "/SetMobilePushInfo?key=" and the API key, inserted
        // by String.format without any encoding.
        String url = String.format("%s/%s?key=%s", QApplication.getQApplicationInfo().getOpenApiUrl(), method, QApplication.getQApplicationInfo().getApiKey());
        String pushEngineTypeStr = PushServiceType.toString(pushServiceType);
        JSONObject jsonObject = new JSONObject();
        try {
            // With two String values put is not expected to throw; the body carries the ID as
            // device_token and "GCM" or "GDM" as push_engine_type.
            jsonObject.put("device_token",registrationID);
            jsonObject.put("push_engine_type", pushEngineTypeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QJsonObjectRequest jsonObjectRequest = QNetworkManager.getInstance(_context).createJsonRequest(url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String responseStr = response.toString();
                boolean resultState = false;
                Log.d(TAG, responseStr );
                if( !TextUtils.isEmpty(responseStr) ) {
                    Gson gson = new Gson();
                    // Gson maps the response onto GcmRegistrationIDRegInfo; only a non-null data
                    // object whose resultYN is exactly "Y" counts as success, so "y", a missing
                    // field or any other value takes the failure branch.
                    GcmRegistrationIDRegInfo registerInfo = gson.fromJson(responseStr, GcmRegistrationIDRegInfo.class);
                    if (registerInfo != null && registerInfo.data != null && !TextUtils.isEmpty(registerInfo.data.resultYN) && registerInfo.data.resultYN.equals("Y")) {
                        setSavedRegistrationID(registrationID);
                        resultState = true;
                    }
                }
                // Every non-success answer, like the error callback below, goes to
                // clearSaveNoneRegistrationID.
                if( !resultState ) {
                    clearSaveNoneRegistrationID();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Error is null.";
                if( error != null ) errorMsg = error.toString();
                Log.e(TAG, errorMsg );
                clearSaveNoneRegistrationID();
            }
        });

        // The request runs asynchronously; this method returns before either callback fires.
        requestQueue.add(jsonObjectRequest);
    }

    private void clearSaveNoneRegistrationID() {
        String maskRegistId = "";
        switch (pushServiceType) {
            case GCM:
                if (!TextUtils.isEmpty(maskRegistId)) {
                    QPreferenceManager.getInstance(_context).putString("gcm_key", "");
                }
                break;
            case GDM:
                if (!TextUtils.isEmpty(maskRegistId)) {
                    QPreferenceManager.getInstance(_context).putString("gdm_key", "");
                }
                break;
        }
    }

    private void setSavedRegistrationID(String registrationID) {
        switch (pushServiceType) {
            case GCM:
                // Saving gcm_key is what lets registerGcmInBackground skip resending the same ID
                // later.
                QPreferenceManager.getInstance(_context).putString("gcm_key", registrationID);
                Log.i(TAG, "GCM SavedRegistrationID : " + registrationID);
                break;
            case GDM:
                QPreferenceManager.getInstance(_context).putString("gdm_key", registrationID);
                // For GDM the push message service is started only after the server has accepted
                // the ID.
                GDMRegistrationHelper.startPushMessageService(_context);
                QLog.i(TAG, "GDM SavedRegistrationID : " + registrationID);
                break;
        }
    }
}
