/*
 * Builds and starts a share chooser for a message and a link, based on the apps that handle
 * plain-text ACTION_SEND. Every handler except four specific packages gets an intent bound to its
 * package, carrying the message and link joined by a space. Of those four packages, one is added
 * only when it is installed. Each of the other three is added either as an intent for its
 * installed app or, when the app is missing, as an intent for this app's own share activity. The
 * assembled list is then reordered into the chooser's main intent and its initial intents.
 */
package all.qoo10.android.qstore.web;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.web.share.ShareFacebookActivity;
import all.qoo10.android.qstore.web.share.ShareQtalkActivity;
import all.qoo10.android.qstore.web.share.ShareTwitterActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared "share" chooser.
 * The context should be an Activity, since startActivity() is called without FLAG_ACTIVITY_NEW_TASK.
 */

public class CommShareDialogHelper {
    public static final String sMsgKey = "msg";
    public static final String sLinkKey = "link";
    public static void showShoppingShareDialog(Context con, String msg, String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(android.content.Intent.ACTION_SEND);
        demoIntent.setType("text/plain");

        List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(demoIntent, 0);

        boolean isFaceBookExist = false;
        boolean isTwitterExist = false;
        boolean isLineExist = false;
        boolean isQtalkExist = false;

        // When the query returns null, no chooser is started.
        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                if (packageName.equals("com.facebook.katana")) {
                    isFaceBookExist = true;
                } else if (packageName.equals("jp.naver.line.android")) {
                    isLineExist = true;
                } else if (packageName.equals("com.twitter.android")) {
                    isTwitterExist = true;
                } else if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                } else {
                    targetIntents.add(getTargetIntent(msg + " " + link, packageName));
                }
            }

            if (isLineExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "jp.naver.line.android"));
            }

            if (isTwitterExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.twitter.android"));
            } else {
                // The in-app fallbacks for Twitter and Facebook receive only the link, under the
                // "link" extra.
                Intent twitterIntent = new Intent(con, ShareTwitterActivity.class);
                twitterIntent.setAction(Intent.ACTION_SEND);
                twitterIntent.putExtra("link", link);
                twitterIntent.setType("text/plain");
                targetIntents.add(twitterIntent);
            }


            if (isFaceBookExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.facebook.katana"));
            } else {
                Intent fbIntent = new Intent(con, ShareFacebookActivity.class);
                fbIntent.setAction(Intent.ACTION_SEND);
                fbIntent.putExtra("link", link);
                fbIntent.setType("text/plain");
                targetIntents.add(fbIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);
                qtalkIntent.setAction(Intent.ACTION_SEND);
                // The in-app Qtalk fallback receives only the message, without the link.
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }
            
            // After reversing, the last entry is the first ordinary handler found by the query,
            // and it becomes the chooser's main intent. For example, handlers A and B with none of
            // the four special apps give [A, B, Tw, Fb, Qt], reversed to [Qt, Fb, Tw, B, A]. A is
            // removed as the target, and Qt, Fb, Tw and B become the initial intents. The list
            // holds at least three entries at this point, so the removal always has an element.
            Collections.reverse(targetIntents);
            
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            con.startActivity(chooserIntent);
        }
    }
    
    /**
     * Returns a plain-text ACTION_SEND intent restricted to one package, with the given text as
     * EXTRA_TEXT.
     */
    private static Intent getTargetIntent(String msg, String packageName) {
        Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setPackage(packageName);
        return targetIntent;
    }
}
