/*
 * Handles broadcasts with action "all.qoo10.android.qstore.push.MESSAGE". It parses the JSON in
 * the "Message" extra and passes the inner msg to TotalMessageHelper only when the message's app
 * code equals this app's code. Messages for other apps, empty payloads and parse failures produce
 * no output beyond logs.
 */
package all.qoo10.android.qstore.push.gdm;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.push.TotalMessageHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.sytador.qlibrary.Log.QLog;

public class GDMMessageReceiver extends BroadcastReceiver {
    public static final String TAG = "GDMMessageReceiver";
    /**
     * Refreshed from QApplication on every matching broadcast before showMessage runs, so the
     * comparison always uses the current code.
     */
    String appCode = "";

    public GDMMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QLog.d(TAG, "Receive GDM Message");
        if (intent.getAction().equals("all.qoo10.android.qstore.push.MESSAGE")) {
            String gdmMessage = intent.getStringExtra("Message");

            appCode = QApplication.getQApplicationInfo().getSytadorAppCode();

            showMessage(context, gdmMessage);
        }
    }

    void showMessage(Context appContext, String gdmMessage){
        if(!TextUtils.isEmpty(gdmMessage)){

            Log.i(TAG, "Receive GDM Message : " + gdmMessage);

            Gson gson = new Gson();

            try {

                GDMService.GDMMessage message = gson.fromJson(gdmMessage, GDMService.GDMMessage.class);
                // Messages with a missing or different app code are dropped without notice.
                if (!TextUtils.isEmpty(message.appCode) && message.appCode.equals(appCode))
                    TotalMessageHelper.newInstance(appContext, message.msg).run();

            } catch (Exception e) {
                // Catching Exception also covers a null result from Gson, for example for the
                // literal JSON null.
                e.printStackTrace();
            }
        }
    }
}
