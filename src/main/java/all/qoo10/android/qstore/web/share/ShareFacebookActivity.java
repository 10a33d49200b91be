/*
 * Builds a Facebook sharer address from the link extra and hands it to the base activity's
 * startShareActionView.
 */
package all.qoo10.android.qstore.web.share;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class ShareFacebookActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the link is shared (CommShareDialogHelper.sLinkKey); without it the activity closes.
        final String link = getIntent().getStringExtra("link");

        if (TextUtils.isEmpty(link)) {
            finish();
        } else {
            // Uri.encode escapes characters such as & and ? so the whole link stays the single u
            // parameter.
            startShareActionView("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link));
        }
    }

}
