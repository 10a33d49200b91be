/*
 * Invisible hop between the push dialog and the app. It clears the notification for the message's
 * sequence number and stores the message URL under "load_push_msg_url". It then starts
 * MainActivity if that activity is active, or IntroActivity otherwise, and finishes. Without
 * extras it finishes at once.
 */
package all.qoo10.android.qstore.push.activity;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.push.QPushUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class PushRelayActivity extends Activity {
    public static final String TAG = "PushRelayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same lock-screen and screen-on flags as the dialog, so the hop can run over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String url = bundle.getString("url");
            // getLong gives 0 when "seqNo" is absent, so clearNotification is then called with 0.
            long seqNo = bundle.getLong("seqNo");
            String msgNo = bundle.getString("msgNo");
            QPushUtils.clearNotification(getApplicationContext(), seqNo);

            String strSeqNo = String.valueOf(seqNo);
            String mobilePushUrl;
            // Built only for the log line below; the url extra is what gets stored.
            mobilePushUrl = getMobilePushURL(msgNo,strSeqNo);
            Log.i("tetegegegegegegege", mobilePushUrl);
            // The URL is saved before either target screen starts, so whichever screen opens can
            // read it from preferences.
            if (QApplication.isActiveMainActivity()) {
                // The URL is kept in preferences and picked up later by the main screen
                QPreferenceManager.getInstance(getApplicationContext()).putString("load_push_msg_url", url);

                Intent intentForPushActionActivity = new Intent(this, MainActivity.class);
                intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP removes any activities stacked above the existing main screen in its
                // task instead of piling another screen on top.
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentForPushActionActivity);
                finish();
            } else {
                // The intro path stores the URL the same way, so it is still waiting in
                // preferences when the app finishes starting.
                QPreferenceManager.getInstance(getApplicationContext()).putString("load_push_msg_url", url);

                Intent introIntent = new Intent(PushRelayActivity.this, IntroActivity.class);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(introIntent);
                finish();
            }
        } else {
            finish();
        }
    }
    /**
     * Same URL pattern as the transparent dialog variant; an empty token is used when "gcm_key" is
     * not stored.
     */
    private String getMobilePushURL(String msgNo, String seqNo) {
        String siteURL = QApplication.getQApplicationInfo().getSiteUrl();

        String deviceToken = QPreferenceManager.getInstance(this).getString("gcm_key", "");

        return String.format("http://%s%s?msg_seq_no=%s&seq_no=%s&device_token=%s"
                , siteURL, "/gmkt.inc/Mobile/MobilePush.aspx", msgNo, seqNo, deviceToken);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
