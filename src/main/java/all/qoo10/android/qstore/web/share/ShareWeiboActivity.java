package all.qoo10.android.qstore.web.share;

import android.net.Uri;
import android.os.Bundle;

public class ShareWeiboActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String link = getIntent().getStringExtra("link");
        final String msg = getIntent().getStringExtra("msg");  //title

        // With neither value present there is nothing to share, so the activity closes at once.
        if(link == null && msg == null) {
            finish();
        } else {
            String content = "http://v.t.sina.com.cn/share/share.php?";
            content += "appkey=YOUR_WEIBO_APP_KEY";
            content += "&title=";

            if (msg != null && !msg.equals("")) {
                // The title is wrapped in brackets and the encoded link is appended straight after
                // it, inside the same title parameter.
                content += "[" + Uri.encode(msg) + "]  ";
            }

            if (link != null && !link.equals("")) {
                content += Uri.encode(link);
            }

            startShareActionView(content);
        }
    }

}
