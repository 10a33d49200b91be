/*
 * Ignores the intent's extras and opens the net.sytador.qpost app when it is installed, otherwise
 * its Play Store page, then finishes in either case so no screen of its own appears.
 */
package all.qoo10.android.qstore.web.share;

import all.qoo10.android.qstore.web.url.QURLUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ShareQtalkActivity extends Activity {

    public static void moveToOtherApplication(final Context context, final String packageName) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(QURLUtils.isInstalledApp(this, "net.sytador.qpost")) {
            QURLUtils.launchApp(this, "net.sytador.qpost");
        } else {
            QURLUtils.goPlayStoreDetail(this, "net.sytador.qpost");
        }

        finish();
    }

}
