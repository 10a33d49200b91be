/*
 * Dialog variant whose confirm button opens the web view on the message URL directly. It skips
 * PushRelayActivity, so no notification is cleared and no preference is written.
 */
package all.qoo10.android.qstore.push.activity;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.content.Intent;
import android.util.Log;

public class PushAlarmDialogActivityThemeTransParents extends PushAlarmDialogActivity {
    @Override
    protected void btnConfirmDo() {
        Intent i = new Intent(this, WebviewActivity.class);

        String strSeqNo = String.valueOf(seqNo);
        // The tracking URL is built only for logging; the web view receives the plain url extra.
        Log.i("dwdwdwdwdwd", getMobilePushURL(msgNo,strSeqNo));
        i.putExtra("url", url);
        startActivity(i);
    }
    /**
     * Inserts the site host, message number, sequence number and stored device token into a fixed
     * URL pattern. A missing "gcm_key" gives an empty device_token value.
     */
    private String getMobilePushURL(String msgNo, String seqNo) {
        String siteURL = QApplication.getQApplicationInfo().getSiteUrl();

        String deviceToken = QPreferenceManager.getInstance(this).getString("gcm_key", "");

        return String.format("http://%s%s?msg_seq_no=%s&seq_no=%s&device_token=%s"
                , siteURL, "/gmkt.inc/Mobile/MobilePush.aspx", msgNo, seqNo, deviceToken);
    }
}
