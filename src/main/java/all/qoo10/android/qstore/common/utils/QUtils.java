/*
 * Static helpers shared across the app: Base64 text decoding, dip-to-pixel conversion,
 * site-specific price formatting, GMT timestamps, an app version check and update prompt,
 * review-score-to-star conversion, physical display size, cache clearing, and a check for whether
 * any activity can handle a URL. None of the methods keep state of their own. Several read the
 * site code, currency and version strings from QApplication's application info, so that info must
 * be populated before they are called. getGoodsAvgPoint parses a string score and passes it on to
 * getGoodsAvgPointToStarCount.
 */
package all.qoo10.android.qstore.common.utils;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.web.url.QURLUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;

public class QUtils {

    /**
     * Decodes with the Base64 DEFAULT flags and builds the text with the platform default charset.
     * On any failure, such as malformed input, it prints the stack trace and returns an empty
     * string instead of throwing.
     */
    public static String decodeBase64(String base64) {

        String decode = "";
        try {
            byte[] decodeByte = Base64.decode(base64, Base64.DEFAULT);
            decode = new String(decodeByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    /**
     * Scales by the display density and truncates toward zero. At density 1.5, 10 dip gives 15 px,
     * while 1.5 dip gives 2.25 and is returned as 2.
     */
    public static int dipToPx(Context c, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, c.getResources().getDisplayMetrics());
    }

    /**
     * Maps both null and "" to "", so callers can use the result without a null check.
     */
    public static String safetyString(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * Chooses a locale from the current site code and formats with that locale's currency pattern.
     * The site's own currency string is then placed before the number (sg, hk, us, id, my) or
     * after it (jp, cn). An unrecognised site code returns "".
     */
    public static String getCurrencyPrice(double price) {

        String priceStr = "";
        // The locale's currency symbol is blanked so only the app's currency string appears.
        // Grouping is forced to ',' and the decimal point to '.', whatever the locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');

        String sitecode = QApplication.getQApplicationInfo().getContentsSiteCode();
        String currency = QApplication.getQApplicationInfo().getCurrency();

        if (sitecode.equals("sg")) {
            Locale loc = new Locale("en", "SG");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            String decimalPrice = formatter.format(price);

            priceStr = currency + decimalPrice;
        } else if (sitecode.equals("jp")) {

            Locale loc = new Locale("ja", "JP");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            // Zero fraction digits rounds to whole units, so 1234.6 formats as 1,235 before the
            // currency is appended.
            formatter.setMaximumFractionDigits(0);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            String decimalPrice = formatter.format(price);

            priceStr = decimalPrice + currency;
        } else if (sitecode.equals("cn")) {
            Locale loc = new Locale("zh", "CN");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            // Drops ".00" so whole amounts show without cents. For example, 12.00 becomes 12,
            // while 12.50 keeps its decimals.
            String decimalPrice = formatter.format(price).replace(".00", "");

            priceStr = decimalPrice + currency;
        } else if (sitecode.equals("hk")) {
            Locale loc = new Locale("zh", "HK");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            String decimalPrice = formatter.format(price);

            priceStr = currency + decimalPrice;
        } else if (sitecode.equals("us")) {
            Locale loc = new Locale("en", "US");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            String decimalPrice = formatter.format(price);

            priceStr = currency + decimalPrice;
        } else if (sitecode.equals("id")) {
            Locale loc = new Locale("in", "ID");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            // As for jp, amounts are rounded to whole units.
            formatter.setMaximumFractionDigits(0);
            String decimalPrice = formatter.format(price);

            priceStr = currency + decimalPrice;
        } else if (sitecode.equals("my")) {
            Locale loc = new Locale("ms", "MY");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
            String decimalPrice = formatter.format(price);

            priceStr = currency + decimalPrice;
        }

        return priceStr;
    }

    /**
     * The argument is used as the SimpleDateFormat pattern, so "yyyyMMdd" gives today's GMT date
     * as eight digits. An invalid pattern throws IllegalArgumentException.
     */
    public static String getGMTTime(String yyyyMMdd) {
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(yyyyMMdd);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(today);
    }

    public static boolean isLatestAppVersion() {
        String clientAppVersion = QApplication.getQApplicationInfo().getAppVersionName();
        String latestAppVersion = QApplication.getQApplicationInfo().getLatestAppVersion();

        // Null and empty versions are normalised to "" so equals never sees null. Two missing
        // versions therefore count as latest. The check is exact string equality, not an ordering,
        // so any difference counts as not latest.
        clientAppVersion = TextUtils.isEmpty(clientAppVersion) ? "" : clientAppVersion;
        latestAppVersion = TextUtils.isEmpty(latestAppVersion) ? "" : latestAppVersion;

        return clientAppVersion.equals(latestAppVersion);
    }

    public static void showAppUpdateDialog(Context context) {

        // Builds a dialog that cannot be cancelled. The left button has no listener and only
        // closes the dialog; the right button opens the store page for this app's package name.
        DialogConfiguration config = new DialogConfiguration();
        config.con = context;
        config.title = context.getString(R.string.app_name);

        String content = String.format("%s %s",
                context.getString(R.string.app_name),
                context.getString(R.string.app_version_release_new_version));

        config.message = content;

        config.leftButtonTitle = R.string.app_version_no_update;
        config.rightButtonTitle = R.string.app_version_go_update;

        config.leftButtonListener = null;

        config.rightButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                QURLUtils.movePlayStoreForSytadorAppDownload(context, context.getPackageName());
            }
        };
        config.cancelable = false;

        AlertDialogHelper.showDialog(config);
    }

    /**
     * Divides by ten and rounds up: 45 and 41 both give 5, 40 gives 4, and any value of 0 or below
     * gives 0. There is no upper clamp, so 120 gives 12.
     */
    public static int getGoodsAvgPointToStarCount(int avgPoint) {
        int point = 0;
        if (avgPoint > 0) {

            point = (int) Math.ceil(avgPoint / 10.0);
        }

        return point;
    }

    /**
     * Returns the full physical display size in pixels. API 17 and up uses getRealMetrics, and API
     * 14 to 16 calls getRawWidth and getRawHeight by reflection. Older versions, or a reflection
     * failure, fall back to getWidth and getHeight, which can leave out system areas such as the
     * navigation bar.
     */
    public static Point getDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int realWidth;
        int realHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //새로운 API사용
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //리플랙션사용
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                realWidth = display.getWidth();
                realHeight = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            //실제 크기를 구할 수 없음
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }
        return new Point(realWidth, realHeight);
    }

    /**
     * Clears the library's content cache, then the WebView cache including its disk files, then
     * the WebView database files. Finally it resets the stored content version. A temporary
     * WebView exists only to reach clearCache and is destroyed afterwards; because a WebView is
     * created, this must run on the UI thread.
     */
    public static void clearApplicationCache(Context context, File dir) {
        ContentsCacheHelper.INSTANCE.clearCache();
        WebView webview = new WebView(context);
        webview.clearCache(true);

        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");

        webview.destroy();
        //컨텐츠 다운로드 버전 초기화
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * The intent carries only the URL as data, with no action. The method returns true when the
     * package manager reports at least one matching activity.
     */
    public static boolean canOpenIntent(Context context, String linkurl) {
        PackageManager packageManager = context.getPackageManager();
        boolean canOpen;
        Intent intent = new Intent();
        intent.setData(Uri.parse(linkurl));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            canOpen = true;
        } else {
            canOpen = false;
        }
        return canOpen;
    }

    /**
     * Only a non-empty string of digits is parsed, so null, "", "4.5" and "-3" all give 0, and
     * "45" gives 5 stars. A digit string too large for an int makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getGoodsAvgPoint(String avgPoint) {
        int point = 0;
        if (!TextUtils.isEmpty(avgPoint) && TextUtils.isDigitsOnly(avgPoint)) {
            point = QUtils.getGoodsAvgPointToStarCount(Integer.valueOf(avgPoint));
        }

        return point;
    }
}
