/*
 * Turns the link and msg extras into a web share URL and hands it to startShareActionView,
 * finishing at once when both extras are absent.
 */
package all.qoo10.android.qstore.web.share;

import android.net.Uri;
import android.os.Bundle;

public class ShareQQActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String link = getIntent().getStringExtra("link");
        final String msg = getIntent().getStringExtra("msg");  //title

        if(link == null && msg == null) {
            finish();
        } else {
            String content = "http://v.t.qq.com/share/share.php?";
            content += "appkey=YOUR_QQ_APP_KEY";

            // Empty strings are skipped, and each value that is kept is escaped with Uri.encode,
            // so msg "a b" becomes "&title=a%20b".
            if (msg != null && !msg.equals("")) {
                content += "&title=" + Uri.encode(msg);
            }

            if (link != null && !link.equals("")) {
                content += "&url=" + Uri.encode(link);
            }

            startShareActionView(content);
        }
    }

}
