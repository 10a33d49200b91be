/*
 * Shared constants for the SDK. They include four property-key names, one integer version value,
 * and ten storefront apps that each have a URL scheme, an app code and an Android package name.
 * The three groups match up only by name prefix, so adding or removing an app means changing one
 * entry in each group.
 */
package com.lorrovex.sdk;

public class Constants {
    /**
     * Each property key is a dotted string under this SDK's own package name.
     */
    public static final String QOO10_APP_CODE_PROPERTY = "com.lorrovex.sdk.qoo10_app_code";
    public static final String APP_CODE_PROPERTY = "com.lorrovex.sdk.app_code";
    public static final String APP_KEY_PROPERTY = "com.lorrovex.sdk.app_key";
    public static final String APP_CALLBACK_SCHEME_PROPERTY = "com.lorrovex.sdk.callback_uri";

    public static final int SHOPPING_APP_SDK_SUPPORT_VERSION = 102;

    public static final String QOO10SG_SCHEME = "qoo10sg";
    public static final String QOO10MY_SCHEME = "qoo10my";
    public static final String QOO10JP_SCHEME = "qoo10jp";
    public static final String QOO10CN_SCHEME = "qoo10cn";
    public static final String QOO10HK_SCHEME = "qoo10hk";
    public static final String QSTYLESG_SCHEME = "qstylesg";
    public static final String QSTYLEJP_SCHEME = "qstylejp";
    public static final String QOO10ID_SCHEME = "qoo10id";
    public static final String QOO10HUB_SCHEME = "qoo10hub";
    public static final String M18_SCHEME = "m18";

    /**
     * The app codes are not in the order they are listed: JP is A002 and MY is A003. Look codes up
     * by name, not by position.
     */
    public static final String QOO10SG_APP_CODE = "A001";
    public static final String QOO10MY_APP_CODE = "A003";
    public static final String QOO10JP_APP_CODE = "A002";
    public static final String QOO10CN_APP_CODE = "A007";
    public static final String QOO10HK_APP_CODE = "A008";
    public static final String QSTYLESG_APP_CODE = "A010";
    public static final String QSTYLEJP_APP_CODE = "A011";
    public static final String QOO10ID_APP_CODE = "A004";
    public static final String QOO10HUB_APP_CODE = "A009";
    public static final String M18_APP_CODE = "A015";

    /**
     * Most package names share one prefix, but the CN entry has an extra suffix and the last entry
     * uses a different domain. Don't build these names from a pattern.
     */
    public static final String QOO10SG_APP_PKG_NAME = "net.sytador.shopping.sg";
    public static final String QOO10MY_APP_PKG_NAME = "net.sytador.shopping.my";
    public static final String QOO10JP_APP_PKG_NAME = "net.sytador.shopping.jp";
    public static final String QOO10CN_APP_PKG_NAME = "net.sytador.shopping.cn.nopush";
    public static final String QOO10HK_APP_PKG_NAME = "net.sytador.shopping.hk";
    public static final String QSTYLESG_APP_PKG_NAME = "net.sytador.qstyle.sg";
    public static final String QSTYLEJP_APP_PKG_NAME = "net.sytador.qstyle.jp";
    public static final String QOO10ID_APP_PKG_NAME = "net.sytador.shopping.id";
    public static final String QOO10HUB_APP_PKG_NAME = "net.sytador.shopping.hub";
    public static final String M18_APP_PKG_NAME = "com.m18.mobile.android";
}
