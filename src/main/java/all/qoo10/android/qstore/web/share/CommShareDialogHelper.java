/*
 * Builds and shows a system share chooser for a message and link. Each method queries the
 * activities that accept a plain-text ACTION_SEND and turns each ordinary one into a
 * package-targeted intent through getTargetIntent. A few recognised packages are held back and
 * appended after the loop, with an in-app fallback activity offered in place of some of them when
 * they are missing. The list is then reversed so the appended entries lead; its last element
 * becomes the chooser's base intent and the rest are passed as initial intents. The two public
 * methods differ only in which packages they single out and which extras their fallbacks receive.
 */
package all.qoo10.android.qstore.web.share;

import all.qoo10.android.qstore.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommShareDialogHelper {

    /**
     * Extra keys for the fallback intents; ShareQQActivity reads the same literals "link" and
     * "msg", so both sides must change together.
     */
    public static final String sLinkKey = "link";
    public static final String sMsgKey = "msg";

    public static void showShoppingShareDialog(final Context con, final String msg, final String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);
        demoIntent.setType("text/plain");

        PackageManager pm = con.getPackageManager();

        // The query returns activities, not packages, so a package with several matching
        // activities yields one targeted intent per activity in the loop below.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(demoIntent, 0);
        boolean isFaceBookExist = false;
        boolean isTwitterExist = false;
        boolean isLineExist = false;
        boolean isQtalkExist = false;
        // When the query yields null, nothing is shown; otherwise at least three intents are added
        // below, so the later remove never runs on an empty list.
        if (resInfo != null) {
            // Recognised packages only set a flag and continue, which keeps them out of the
            // generic part of the list so that each is added once, at a fixed position, after the
            // loop.
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                if (packageName.equals("com.facebook.katana")) {
                    isFaceBookExist = true;
                    continue;
                }

                if (packageName.equals("jp.naver.line.android")) {
                    isLineExist = true;
                    continue;
                }

                if (packageName.equals("com.twitter.android")) {
                    isTwitterExist = true;
                    continue;
                }

                if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                    continue;
                }

                targetIntents.add(getTargetIntent(msg + " " + link, packageName));
            }

            if (isLineExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "jp.naver.line.android"));
            }

            if (isTwitterExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.twitter.android"));
            } else {
                Intent twitterIntent = new Intent(con, ShareTwitterActivity.class);
                twitterIntent.setAction(Intent.ACTION_SEND);
                twitterIntent.putExtra(sLinkKey, link);
                twitterIntent.setType("text/plain");
                targetIntents.add(twitterIntent);
            }

            if (isFaceBookExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.facebook.katana"));
            } else {
                Intent fbIntent = new Intent(con, ShareFacebookActivity.class);
                fbIntent.setAction(Intent.ACTION_SEND);
                fbIntent.putExtra(sLinkKey, link);
                fbIntent.setType("text/plain");
                targetIntents.add(fbIntent);
            }

            // This fallback carries only the message, as EXTRA_TEXT, and the link is dropped.
            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);
                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // Example: with generic targets A and B and no recognised apps installed, the list is
            // [A, B, twitterIntent, fbIntent, qtalkIntent]; reversed it is [qtalkIntent, fbIntent,
            // twitterIntent, B, A], and A becomes the base intent.
            Collections.reverse(targetIntents);
            
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            con.startActivity(chooserIntent);
        }
    }

    /**
     * Same flow as showShoppingShareDialog with a different set of recognised packages; here the
     * weibo and QQ fallbacks receive the link and the message separately under sLinkKey and
     * sMsgKey.
     */
    public static void showShoppingShareDialogForCN(final Context con, final String msg, final String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);
        demoIntent.setType("text/plain");

        PackageManager pm = con.getPackageManager();

        List<ResolveInfo> resInfo = pm.queryIntentActivities(demoIntent, 0);
        boolean isWeiboExist = false;
        boolean isWeiboProExist = false;
        boolean isQQExist = false;
        boolean isQtalkExist = false;
        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                if (packageName.equals("com.sina.weibo")) {
                    isWeiboExist = true;
                    continue;
                }

                if (packageName.equals("com.sina.weibopro")) {
                    isWeiboProExist = true;
                    continue;
                }

                if (packageName.equals("com.tencent.mobileqq")) {
                    isQQExist = true;
                    continue;
                }

                if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                    continue;
                }

                targetIntents.add(getTargetIntent(msg + " " + link, packageName));
            }

            // The pro package has no fallback and is offered only when installed, so when both
            // weibo packages exist, both are listed.
            if (isWeiboProExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibopro"));
            }

            if (isWeiboExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibo"));
            } else {
                Intent weiboIntent = new Intent(con, ShareWeiboActivity.class);
                weiboIntent.setAction(Intent.ACTION_SEND);
                weiboIntent.putExtra(sLinkKey, link);
                weiboIntent.putExtra(sMsgKey, msg);
                weiboIntent.setType("text/plain");
                targetIntents.add(weiboIntent);
            }

            if (isQQExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.tencent.mobileqq"));
            } else {
                Intent qqIntent = new Intent(con, ShareQQActivity.class);
                qqIntent.setAction(Intent.ACTION_SEND);
                qqIntent.putExtra(sLinkKey, link);
                qqIntent.putExtra(sMsgKey, msg);
                qqIntent.setType("text/plain");
                targetIntents.add(qqIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);
                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // The base intent is the original first element: the first generic target, or the
            // first appended recognised entry when there are no generic targets.
            Collections.reverse(targetIntents);

            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            con.startActivity(chooserIntent);
        }
    }

    private static Intent getTargetIntent(final String msg, final String packageName) {
        Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setPackage(packageName);
        return targetIntent;
    }

}
