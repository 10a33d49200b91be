/*
 * Static helpers for the web layer: resolving URLs a page asks to load, building custom request
 * headers, and launching other apps, the Play Store, browsers and settings. getAvailableUrl relies
 * on hasHost to tell host-bearing strings from relative paths. startWebBrowserWithLogin and
 * movePlayStoreForSytadorAppDownload both end in startWebBrowser, and ShareQtalkActivity combines
 * isInstalledApp, launchApp and goPlayStoreDetail. No state is kept; site addresses and login data
 * are read from QApplication and the preference manager on each call.
 */
package all.qoo10.android.qstore.web.url;

import all.qoo10.android.qstore.QApplication;
import net.sytador.qlibrary.location.QLocationManager;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.web.login.LoginInfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class QURLUtils {

    /**
     * A null newLoadURL skips the trim and then throws NullPointerException at startsWith, while
     * an empty one falls through to the relative branch.
     */
    public static String getAvailableUrl(final String currentURL, final String newLoadURL) {
        String url = newLoadURL;
        if(!TextUtils.isEmpty(url)) {
            url = url.trim();
        }

        if(url.startsWith("http://") || url.startsWith("https://")) {

        } else {
            if(url.startsWith("/")) {
                String webServerUrl = "http://" + QApplication.getQApplicationInfo().getSiteUrl();
                url = webServerUrl + url;

            // no host in the URL: resolve it against the site's default path or the current URL
            } else if(hasHost(url) == false) {
                // This branch and the next give the same result, resolving against the site's
                // /gmkt.inc/ folder; only a different, non-empty currentURL supplies its own base.
                if (url.equals(currentURL)) {
                    String webServerUrl = "http://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/";
                    url = webServerUrl + url;
                } else if (TextUtils.isEmpty(currentURL)) {
                    String webServerUrl = "http://" + QApplication.getQApplicationInfo().getSiteUrl() + "/gmkt.inc/";
                    url = webServerUrl + url;
                } else {
                    String mainUrl = currentURL.substring(0, currentURL.lastIndexOf("/") + 1);
                    url = mainUrl + url;
                }
            } else if (!url.contains("//")) {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * matches() requires the whole string to fit the pattern, not just a part of it, and the
     * pattern is compiled again on every call.
     */
    public static boolean hasHost(String url) {
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * The three headers are always put; gender falls back to an empty string when there is no last
     * login or its gender is empty.
     */
    public static QooWebLoadInfoData getWebHeaderInfoData(final Context appContext) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(QApplication.getQApplicationInfo().getJaehuId());
        data.setLangCode(QApplication.getQApplicationInfo().getLangCodeForQoo10());



        String location = QLocationManager.getInstance(appContext).getLocationInfo();

        QNetworkManager.getInstance(appContext);
        String networkType = QNetworkManager.getNetworkState();
        String gender = "";
        LoginInfo lastLoginInfo = QLoginPreferenceManager.getInstance(appContext).getLastLoginInfo();

        if(lastLoginInfo != null) {
            gender = lastLoginInfo.getGender();
            if (TextUtils.isEmpty(gender)) {
                gender = "";
            }
        }
        Map<String, String> headerInfo = new HashMap<String, String>();
        headerInfo.put("Sytador-Location-Info", location);
        headerInfo.put("Sytador-Network-State", networkType);
        headerInfo.put("Sytador-Gender", gender);
        data.setHeaderInfo(headerInfo);
        return data;
    }

    public static void goPlayStoreDetail(Context context, String appPkgName) {
        try {
            String appLink = String.format("market://details?id=%s", appPkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like goPlayStoreDetail but for a search; the keyword goes into the URI as given.
     */
    public static void goPlayStoreSearch(Context context, String keyword) {
        try {
            String appLink = String.format("market://search?q=%s", keyword);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWebBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWebBrowserWithLogin(Context context, String url) {
        if(!TextUtils.isEmpty(url)) {
            String keyValue = QLoginPreferenceManager.getInstance(context).getString("login_key_value", "");

            if(!TextUtils.isEmpty(keyValue)) {
                String siteUrl = QApplication.getQApplicationInfo().getSiteSslUrl();

                try {
                    String nextUrl = URLEncoder.encode(url, "utf-8");

                    url = String.format("https://%s%s?next_url=%s&key_value=%s",
                            siteUrl, "/gmkt.inc/Mobile/MobilePass.aspx", nextUrl, keyValue);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            startWebBrowser(context, url);
        }
    }


    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, and that exception
     * is the only signal that the package is not installed.
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed	= false;
        }
        return	installed;
    }

    public static void launchApp(Context context, String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(i);
    }

    public static boolean movePlayStoreForSytadorAppDownload(Context context, String packageName) {
        boolean ret = false;

        // True exactly when isGooglePlayServicesAvailable reports SUCCESS.
        boolean isEnableGooglePlayService = !(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS);

        // With Play services available, every package goes to the store and the result is true;
        // otherwise only the three packages below have a web page to open, and any other package
        // returns false without starting anything.
        if (isEnableGooglePlayService) {
            goPlayStoreDetail(context, packageName);
            ret = true;

        } else {

            String url;

            if (packageName.equals("net.sytador.shopping.cn.nonepush")) {

                url = String.format("http://%s/%s", QApplication.getQApplicationInfo().getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3186");
                startWebBrowser(context, url);
                ret = true;

            } else if (packageName.equals("com.m18.mobile.android")) {

                url = String.format("http://%s/%s", QApplication.getQApplicationInfo().getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3185");
                startWebBrowser(context, url);
                ret = true;

                //Special Branch for QTalk
            } else if (packageName.equals("net.sytador.qpost")) {

                url = String.format("http://%s/%s", QApplication.getQApplicationInfo().getSiteUrl(), "gmkt.inc/Mobile/qtalk/qtalk.aspx");
                startWebBrowser(context, url);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Opens the device location settings screen.
     */

    public static void executeDeviceLocationSetting(Context context) {
        final Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(viewIntent);
    }
}
