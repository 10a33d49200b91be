/*
 * Opens a built share URL in whatever handles ACTION_VIEW, then finishes so the subclass activity
 * does not remain open.
 */
package all.qoo10.android.qstore.web.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareBaseActivity extends Activity {

    protected void startShareActionView(final String content) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(content));
        startActivity(i);
        finish();
    }
}
