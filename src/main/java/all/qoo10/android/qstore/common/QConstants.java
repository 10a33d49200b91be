/*
 * Groups fixed strings into public nested classes: relative web paths, URL parameter values,
 * Android application package names and push type tags. Every value is a compile-time constant, so
 * callers read it as QConstants.WebURL.NAME and the like without any instance, even though the
 * nested classes are not declared static. Nothing here holds state or runs logic. Because other
 * classes inline such constants, changing a value means rebuilding every class that uses it.
 */
package all.qoo10.android.qstore.common;

public class QConstants {


    /**
     * The private constructor keeps other classes from instantiating the outer class, which serves
     * only as a namespace.
     */
    private QConstants() {
    }


    /**
     * Most entries are site-relative paths that begin with a slash and carry no scheme or host, so
     * callers must join them to a base address before loading them. A few carry a query string or
     * fragment, and some end in an open query key or a format placeholder, as noted on those
     * entries.
     */
    public class WebURL {
        public final static String ABOUT_US_URL = "/gmkt.inc/Company/AboutCompany.aspx";
        public final static String MOBILE_SERVICE_URL = "/gmkt.inc/Mobile/My/MobileServiceList.aspx";
        public final static String PERSONAL_INFO_URL = "/gmkt.inc/Mobile/My/EditMember.aspx";
        public final static String QACCOUNT_URL = "/gmkt.inc/Mobile/My/QAccount.aspx";
        public final static String AUCTION_ROOT_URL = "/gmkt.inc/Mobile/Auction/Default.aspx";
        public final static String LUCKY_PRICE_URL = "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
        public final static String LUCKY_LOUNGE = "/gmkt.inc/Mobile/Qchance/Main.aspx";
        public final static String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        public final static String CANCEL_URL = "/gmkt.inc/Mobile/My/ClaimList.aspx";
        public final static String DAILY_DEAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        public final static String GOODS_NONE_TOP_DETAIL = "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx";
        public final static String GROUP_BUY_ROOT_URL = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        public final static String HELP_ROOT_URL = "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";
        public final static String IQPHONE_URL = "/gmkt.inc/Mobile/iQphone/main.aspx";
        public final static String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        public final static String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public final static String MOBILE_PASS_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";
        public final static String MY_EVENT_ROOT_URL = "/gmkt.inc/Mobile/My/EventList.aspx";
        public final static String PRIVACY_POLICY_URL = "/gmkt.inc/Company/PrivacyPolicy.aspx";
        /**
         * Ends with an empty bpid query value, so a value must be appended by concatenation before
         * the path is usable.
         */
        public final static String QDESK_URL = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        public final static String QPOST_URL = "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
        public final static String REGISTER_URL = "/gmkt.inc/Mobile/Member/RegisterMember.aspx";
        public final static String SETTINGS_URL = "/gmkt.inc/Mobile/My/QSetting.aspx";
        public final static String TODAYS_VIEW_URL = "/gmkt.inc/Mobile/My/ViewToday.aspx";
        public final static String TIME_SALE_ROOT_URL = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        public final static String MOBILE_PUSH_URL = "/gmkt.inc/Mobile/MobilePush.aspx";
        public final static String MY_COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        public final static String MULTI_VOUCHER_ENTER = "/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx";
        public final static String APP_VIEW_TODAY = "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        public final static String QCHANCE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx";
        public final static String QCHANCE_SALE_URL = "/gmkt.inc/Mobile/Event/qchance.aspx";

        public final static String WISHLIST_URL = "/gmkt.inc/Mobile/My/WishList.aspx";
        public final static String AUCTION_URL = "/gmkt.inc/Mobile/My/AuctionHistory.aspx";
        public final static String RECENT_ORDERS_URL = "/gmkt.inc/Mobile/My/Default.aspx";
        /**
         * Holds the same path as MY_COUPON_URL; editing one does not change the other.
         */
        public final static String COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        public final static String MYREVIEW_URL = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx?kind=a";
        /**
         * Shares its path with RECENT_ORDERS_URL and differs only by the page_type query value.
         */
        public final static String SHOPPING_LIST_URL = "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL";

        public final static String TALk_PROFILE_URL = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";

        public final static String SHOPPING_TALK_URL = "/gmkt.inc.event/ShoppingTalk/Sub/post.aspx";
        /**
         * Same page as QCHANCE_URL, with a reward fragment appended.
         */
        public final static String FUNZONE_REWARD_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
        /**
         * Contains a %s placeholder, so it must pass through String.format with one argument for
         * the shop value; if used as is, the literal %s stays in the path.
         */
        public final static String LOYALTY_SHOP_URL = "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s";
        public final static String SELLERSHOP_URL = "/gmkt.inc/Mobile/My/SellerShop.aspx";
        public final static String QPRIME_CLUB_URL = "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
        public final static String TODAYS_SALE_URL = "/gmkt.inc/Mobile/deal/todayssale.aspx";

        public final static String KOREAN_MALL_URL = "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18";

        public final static String TODAYS_SPECIAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/TodaysSpecial.aspx?no_redirect=Y";
        public final static String QSPECIAL_URL = "/gmkt.inc/Mobile/Special/Showroom.aspx";
        public final static String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";

        /**
         * Like QDESK_URL, ends with an empty board_no value to which an identifier must be
         * appended.
         */
        public final static String STYLE_TALK_URL = "/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";

        public final static String USER_AGREEMENT_URL = "/gmkt.inc/Company/UserAgreement.aspx";

        /**
         * These four are bare fragments rather than full paths: they lack the path prefix the
         * other entries share, so they can only be matched within a complete URL, not loaded on
         * their own.
         */
        public final static String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
        public final static String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
        public final static String GOOD_DETAIL_URL_KEYWORD_GE = "/GE/";
        public final static String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
        /**
         * Unlike the other paths above, this one has no .aspx extension.
         */
        public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
    }


    /**
     * Parameter values are kept as strings, so they can be concatenated onto a URL without
     * conversion. Values repeat across groups: 31 appears under both TALK_URL_PARAM_M18 and
     * QDESK_URL_PARAM_MY, so a value alone does not show which key it came from.
     */
    public class WebURLParams {

        public final static String TALK_URL_PARAM_SG = "120";
        public final static String TALK_URL_PARAM_M18 = "31";
        public final static String TALK_URL_PARAM_JP = "150";

        public final static String QDESK_URL_PARAM_JP = "139";
        public final static String QDESK_URL_PARAM_SG = "113";
        public final static String QDESK_URL_PARAM_GLOBAL = "28";
        public final static String QDESK_URL_PARAM_HK = "34";
        public final static String QDESK_URL_PARAM_CN = "21";
        public final static String QDESK_URL_PARAM_MY = "31";
        public final static String QDESK_URL_PARAM_ID = "32";
        public final static String QDESK_URL_PARAM_M18 = "24";
    }


    /**
     * Android application package names; a package lookup needs an exact, case-sensitive match
     * with an installed app's package.
     */
    public class AppPackage {
        public final static String QTALK_PGK = "net.sytador.qpost";
        public final static String QSTYLE_JP_PGK = "net.sytador.qstyle.jp";
        public final static String QSTYLE_SG_PGK = "net.sytador.qstyle.sg";
        public final static String QOO10_M18_PGK = "com.m18.mobile.android";
        public final static String QOO10_JP_PGK = "net.sytador.shopping.jp";
        public final static String QOO10_SG_PGK = "net.sytador.shopping.sg";
        public final static String QOO10_HK_PGK = "net.sytador.shopping.hk";
        public final static String QOO10_CN_PGK = "net.sytador.shopping.cn.nonepush";
        public final static String QOO10_MY_PGK = "net.sytador.shopping.my";
        public final static String QOO10_ID_PGK = "net.sytador.shopping.id";
        public final static String QOO10_M1_PGK = "net.sytador.shopping.m1";
        public final static String QOO10_HUB_PGK = "net.sytador.shopping.hub";

    }

    /**
     * Two string tags for push delivery types; each value equals the suffix of its own field name.
     */
    public class Push {
        public final static String TYPE_GCM = "GCM";
        public final static String TYPE_GDM = "GDM";
    }
}
