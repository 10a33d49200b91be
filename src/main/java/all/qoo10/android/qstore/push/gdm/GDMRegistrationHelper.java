/*
 * Registers the device with a push account server and keeps the resulting connection data in one
 * static PushConnectInfo shared by the process. register sends DES-encrypted registration JSON as
 * a query parameter. On a response it decrypts the returned key into a "::"-separated info string,
 * sets the password from resources, notifies the listener and starts GDMService if it is not
 * running. getPushConnectInfo instead rebuilds the record from the encrypted key stored under
 * "gdm_key". PushConnectInfo's getters split info into app code, domain, port and client id on
 * demand.
 */
package all.qoo10.android.qstore.push.gdm;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

public class GDMRegistrationHelper {
    private static final String TAG = "GDMRegistrationHelper";

    /**
     * Null until a response is parsed or the stored key is decoded, and reset to null when parsing
     * a response fails.
     */
    private static PushConnectInfo sPushConnectInfo = null;

    /**
     * register appends the request JSON and each response to this string and never resets it.
     */
    public static String allParams = "";

    private GDMRegistrationHelper() {
    }

    /**
     * Only the first successful call decodes the stored key; later calls return the cached record
     * even if preferences change. If decryption throws, the field stays null and the next call
     * tries again.
     */
    public static PushConnectInfo getPushConnectInfo(Context appContext){
        if(sPushConnectInfo == null){
            String jsonInfoDes = QPreferenceManager.getInstance(appContext).getString("gdm_key", "").trim();

            try {
                String jsonInfo = CryptDES.decrypt(appContext, jsonInfoDes);
                sPushConnectInfo = new PushConnectInfo();
                // The stored key is treated as the result of a successful registration, so the
                // return code is set to "200", the value GDMConnectInfoHelper.isValid requires.
                sPushConnectInfo.returnCode = "200";
                sPushConnectInfo.setInfo(jsonInfo);
                // key and registration ID both hold the encrypted form, while info holds the
                // decrypted text.
                sPushConnectInfo.key = jsonInfoDes;
                sPushConnectInfo.setRegistrationID(jsonInfoDes);
                sPushConnectInfo.setPassword(appContext.getString(R.string.gdm_pw));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sPushConnectInfo;
    }

    /**
     * Sends the request asynchronously through the shared Volley queue. The listener may be null
     * and is called only after a response parses and decrypts without error.
     */
    public static void register(final Context appContext, OnGDMRegistrationHelperEventListener listener) {
        RequestQueue requestQueue = QNetworkManager.getInstance(appContext).getCommonRequestQueue();
        final OnGDMRegistrationHelperEventListener theListener = listener;
        String methodName = "PushAccountServlet";
        final String url = appContext.getString(R.string.pam_server);

        // "Y" is sent unless some running service, from any package, has a class name containing
        // ".GDMService", in which case "N" is sent.
        String open_fire_return = "Y";

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices returns at most 100 entries, and on recent Android versions only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
            QLog.d(TAG, "runningServiceInfo.service.getClassName() : " + runningServiceInfo.service.getClassName());
            if (runningServiceInfo.service.getClassName().contains(".GDMService")) {
                open_fire_return = "N";
                QLog.d(TAG, "Service is ... : " + runningServiceInfo.service.getClassName());
            }
        }

        final RegisterInfo regInfo = new RegisterInfo();
        regInfo.appCode = QApplication.getQApplicationInfo().getSytadorAppCode();
        regInfo.udid = QApplication.getQApplicationInfo().getUUID();
        // Timestamp in GMT with the pattern yyyy-MM-dd HH:mm:ss, built by getCurrentTimeFromGMT.
        regInfo.current_date = getCurrentTimeFromGMT();
        regInfo.openfire_return = open_fire_return;

        Gson gson = new Gson();
        String jsonInfo = gson.toJson(regInfo);
        allParams +=("jsonInfo : " + jsonInfo + "\n");

        // If encryption throws, jsonInfoDes stays empty and the request is still sent with an
        // empty gkey.
        String jsonInfoDes = "";
        try {
            jsonInfoDes = CryptDES.encrypt(appContext, jsonInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The request body is an empty JSON object; all registration data travels in the gkey
        // query value, which is inserted without URL encoding.
        JSONObject paramObj = new JSONObject();

        String strUrl = String.format("%s/%s?gkey=%s", url, methodName, jsonInfoDes);
        QJsonObjectRequest request = QNetworkManager
                .getInstance(appContext)
                .createJsonRequest(strUrl, paramObj, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String responseJSON = response.toString();
                                QLog.d(TAG, responseJSON);
                                if (!TextUtils.isEmpty(responseJSON)) {
                                    allParams +=("responseJSON : " + responseJSON + "\n");
                                    try {
                                        Gson gson = new Gson();
                                        sPushConnectInfo = gson.fromJson(responseJSON, PushConnectInfo.class);
                                        // The key is trimmed and all spaces are removed before
                                        // decrypting, so " ab c " becomes "abc". A missing key
                                        // throws here, and the catch below then resets the record.
                                        sPushConnectInfo.key = sPushConnectInfo.key.trim();
                                        sPushConnectInfo.key = sPushConnectInfo.key.replace(" ", "");
                                        sPushConnectInfo.setInfo(CryptDES.decrypt(appContext, sPushConnectInfo.key));
                                        sPushConnectInfo.setRegistrationID(sPushConnectInfo.key);
                                        sPushConnectInfo.setPassword(appContext.getString(R.string.gdm_pw));


                                        QLog.i(TAG, "PAM RegID Success");
                                        QLog.i(TAG, "PAM RegID : " + sPushConnectInfo.key);

                                        // The listener receives the cleaned encrypted key before
                                        // the service start is attempted.
                                        if(theListener != null)
                                            theListener.onRegisterComplete(sPushConnectInfo.key);

                                        startPushMessageService(appContext);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On any failure the listener is not called, the service
                                        // is not started and the cached record is cleared.
                                        sPushConnectInfo = null;
                                    }
                                }
                            }
                        }
                        , new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors are only logged; the cached record and the
                                // listener are left untouched.
                                if (error != null) {
                                    Log.e(TAG, error.toString());
                                }
                            }
                        });

        requestQueue.add(request);
    }

    /**
     * Does nothing unless the push service type is "GDM". The check runs on a new thread, and
     * GDMService is started only when no service from this app's package with ".GDMService" in its
     * class name is running.
     */
    public static void startPushMessageService(final Context appContext){
        final String pushServiceType = QApplication.getQApplicationInfo().getPushServiceType();
        if (!TextUtils.isEmpty(pushServiceType) && pushServiceType.equals("GDM")) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(100);
                    boolean isRunningGDMService = false;

                    for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
                        String pkgName = runningServiceInfo.service.getPackageName();
                        if (!TextUtils.isEmpty(pkgName) && pkgName.equals(QApplication.getQApplicationInfo().getPackageName())) {
                            if (runningServiceInfo.service.getClassName().contains(".GDMService"))
                                isRunningGDMService = true;
                        }
                    }

                    if(!isRunningGDMService){

                        Intent intentForService = new Intent(appContext, GDMService.class);
                        appContext.startService(intentForService);

                    }
                }
            }).start();
        }
    }

    public static String getCurrentTimeFromGMT() {
        // Locale.US keeps the digits ASCII whatever the device locale, and the GMT zone makes the
        // value independent of the device time zone.
        SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        dateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormatGMT.format(new Date());
    }

    /**
     * Implemented by callers that need the key after a successful registration.
     */
    public interface OnGDMRegistrationHelperEventListener{
        public void onRegisterComplete(final String pamKey);
    }

    /**
     * Gson serialises these fields under their own names as the JSON keys, for example
     * {"appCode":…,"udid":…,"current_date":…,"openfire_return":…}.
     */
    public static class RegisterInfo{
        public String appCode;
        public String udid;
        public String current_date;
        public String openfire_return;
    }

    /**
     * The server's "key" and "return" fill the annotated fields. The private fields are normally
     * filled from info or the setters.
     */
    public static class PushConnectInfo{
        @SerializedName("key")
        public String key;
        @SerializedName("return")
        public String returnCode;

        private String appCode;
        private String openfireDomain;
        private int port = -1;
        private String pushClientId;
        private String registrationID;
        private String password;
        private String info;

        /**
         * Each parsing getter splits info on "::" and reads it only when there are exactly four
         * parts; "A::h::1234::c" gives app code "A", domain "h", port 1234 and client id "c".
         * Otherwise the getter returns the last value cached in its field.
         */
        public String getAppCode(){
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if(keyInfoArr.length == 4)
                    appCode = keyInfoArr[0];
            }
            return appCode;
        }

        public String getOpenfireDomain(){
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if(keyInfoArr.length == 4)
                    openfireDomain = keyInfoArr[1];
            }
            return openfireDomain;
        }

        /**
         * Only digit strings are parsed. An empty string, which isDigitsOnly accepts, or a value
         * too large for int such as "99999999999" throws and sets -1. A part like "-5" keeps the
         * previous port.
         */
        public int getPort(){
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if(keyInfoArr.length == 4){
                    String portStr = keyInfoArr[2];

                    if(TextUtils.isDigitsOnly(portStr)){
                        try {
                            port = Integer.valueOf(portStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            port = -1;
                        }
                    }
                }
            }
            return port;
        }

        public String getPushClientId(){
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if(keyInfoArr.length == 4)
                    pushClientId = keyInfoArr[3];
            }
            return pushClientId;
        }

        /**
         * Holds the same encrypted key as the key field, set by both the register path and the
         * stored-key path.
         */
        public String getRegistrationID() {
            return registrationID;
        }

        public void setRegistrationID(String registrationID) {
            this.registrationID = registrationID;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getInfo() {
            return info;
        }

        /**
         * info must be set before the parsing getters return anything but their defaults of null
         * and -1.
         */
        public void setInfo(String info) {
            this.info = info;
        }
    }

}
