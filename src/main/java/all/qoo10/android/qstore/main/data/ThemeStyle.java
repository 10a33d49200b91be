/*
 * Turns a parsed ThemeData into drawables, color selectors and color strings and keeps them in
 * static fields grouped by screen area, so views can read them without holding the theme object.
 * setThemeStyle is the entry point: it copies the status and progress colors, then hands each
 * present section to a private setter that resolves image references against localFilePath through
 * DrawableTool. When a section is absent, its fields keep whatever an earlier call stored. The
 * search bar is the exception, because its sIsShow flag is cleared. The fields are plain statics,
 * so readers see the values from the most recent setThemeStyle call.
 */
package all.qoo10.android.qstore.main.data;

import all.qoo10.android.qstore.common.utils.DrawableTool;
import all.qoo10.android.qstore.widget.BottomToolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ThemeStyle {

    /**
     * Normalized web progress color. It is null when the theme has no web_progress section and ""
     * when that section has no color.
     */
    public static String sProgressColor;

    /**
     * Normalized status bar color, following the same null and empty rules as sProgressColor.
     */
    public static String sStateColor;

    /**
     * Loading icon decoded from "<localFilePath><icon_img>.dat". It is set to null when decoding
     * throws.
     */
    public static Drawable sLoadingIconDrawable;

    public static BottomToolbar sBottomToolbar;

    /**************************** Start Header ********************************
     *
     */
    public static class Header {
        public static Drawable sBackgroundDrawable;

        public static StateListDrawable sCloseButtonDrawable;

        public static String sTitleColor;
    }


    /**************************** Start SearchBar ********************************
     *
     */
    public static class SearchBar {

        /**
         * True only after setSearchBarStyle has run for a present search_bar section.
         * setThemeStyle sets it to false when the theme lacks one.
         */
        public static boolean sIsShow;

        public static Drawable sBackgroundDrawable;

        public static Drawable sEditTextDrawable;

        public static StateListDrawable sSearchButtonDrawable;

        public static String sTextColor;

        public static String sHintColor;
    }

    /**************************** Start TextEvent ********************************
     *
     */
    public static class TextEventView {

        public static String sBackground;

        /**
         * Pairs the normal and pressed title colors of the text event into one ColorStateList.
         */
        public static ColorStateList sTitleTextColor;
    }


    /**************************** Start SideCategory ********************************
     *
     */
    public static class SideCategory {

        public static Drawable sBackgroundDrawable;

        public static Drawable sTitleIcon;

        public static String sTitleBackground;

        /**
         * Built from the title row's normal and pressed text colors by
         * DrawableTool.getColorSelector.
         */
        public static ColorStateList sTitleColor;

        public static String sGroupBackground;

        public static ColorStateList sGroupTextColor;

        public static StateListDrawable sGroupArrow;

        public static String sDetailBackground;

        public static ColorStateList sDetailTextColor;

        public static Drawable sCountBadgeDrawable;

        public static String sSignInBackground;

        public static String sLineColor;
    }

    /**************************** Start PushNoti ********************************
    *
    */
    public static class PushNoti {

        public static Drawable sDialogTitle;

        public static Drawable sDialogContents;

        public static Drawable sDialogImageContents;

        public static StateListDrawable sOkButtonDrawable;

        public static StateListDrawable sCloseButtonDrawable;

        public static String sOkButtonTextColor;

        public static String sCloseButtonTextColor;
    }

    /**
     * A null theme returns before any field is touched, so the previously applied theme stays in
     * effect. Each section setter runs only when its section exists, and each writes only its own
     * group of static fields.
     */
    public static void setThemeStyle( Activity activity, ThemeData themeContents, String localFilePath ) {
        if ( themeContents == null ) {
            return;
        }

        // These two are overwritten on every call, even with null, unlike the section fields
        // below, which keep old values when a section is missing.
        sStateColor = themeContents.getStatusColor();
        sProgressColor = themeContents.getProgressColor();

        if ( themeContents.getSettingData() != null ) {
            setHeaderStyle( activity, themeContents.getSettingData(), localFilePath );
        }

        if ( themeContents.getSearchBar() != null ) {
            setSearchBarStyle( activity, themeContents.getSearchBar(), localFilePath );

        } else {
            // Cleared explicitly so that a theme without a search bar hides it, even if an earlier
            // theme showed it.
            SearchBar.sIsShow = false;
        }

        if ( themeContents.getSideMenuData() != null ) {
            setSideStyle( activity, themeContents.getSideMenuData(), localFilePath );
        }

        // The side menu is checked again before the chained call because getTextEventData would
        // otherwise be called on a null menu.
        if ( themeContents.getSideMenuData() != null
                && themeContents.getSideMenuData().getTextEventData() != null ) {
            setTextEventViewStyle( activity, themeContents.getSideMenuData().getTextEventData(), localFilePath );
        }

        if ( themeContents.getPushNotification() != null ) {
            setPushNotiStyle( activity, themeContents.getPushNotification(), localFilePath );
        }

        if ( themeContents.getLoadingView() != null ) {
            setOtherResources( activity, themeContents.getLoadingView(), localFilePath );
        }
    }

    /**
     * The background and title color are set whenever a header exists. The close-button selector
     * is rebuilt only when close_button is present, and otherwise keeps its earlier value.
     */
    private static void setHeaderStyle( Context context, ThemeData.SettingData settingData, String localFilePath ) {
        if ( settingData.getHeader() != null ) {
            Header.sBackgroundDrawable = DrawableTool.getDrawableFromContents( context,
                    settingData.getHeader().getBackground(), localFilePath );

            Header.sTitleColor = settingData.getHeader().getTitleColor();


            if ( settingData.getHeader().getCloseButton() != null ) {
                Header.sCloseButtonDrawable = DrawableTool.getDrawableSelectorFromFile( context,
                        localFilePath,
                        settingData.getHeader().getCloseButton().getNormalImg(),
                        settingData.getHeader().getCloseButton().getPressImg() );
            }
        }
    }

    /**
     * Every search-bar field is written unconditionally, so a missing image or background string
     * is handed to DrawableTool as null.
     */
    private static void setSearchBarStyle( Context context, ThemeData.SearchBar searchBarData, String localFilePath ) {

        SearchBar.sIsShow = true;

        SearchBar.sBackgroundDrawable = DrawableTool.getDrawableFromContents( context,
                searchBarData.getBackground(), localFilePath );

        SearchBar.sEditTextDrawable = DrawableTool.getDrawableFromContents( context,
                searchBarData.getEditBackground(), localFilePath );

        SearchBar.sSearchButtonDrawable = DrawableTool.getDrawableSelectorFromFile( context,
                localFilePath,
                searchBarData.getNormalImg(), searchBarData.getPressImg() );

        SearchBar.sTextColor = searchBarData.getTextColor();
        SearchBar.sHintColor = searchBarData.getHintColor();
    }

    private static void setSideStyle( Context context, ThemeData.SideMenuData sideData, String localFilePath ) {

        // The count badge and the background are resolved even when their strings are missing. The
        // sign-in background changes only when the sign_in section is present.
        SideCategory.sCountBadgeDrawable = DrawableTool.getDrawableFromContents( context,
                sideData.getCountBadgeImg(), localFilePath );

        if ( sideData.getSignInBackground() != null ) {
            SideCategory.sSignInBackground = sideData.getSignInBackground().getBackground();
        }

        SideCategory.sBackgroundDrawable = DrawableTool.getDrawableFromContents( context,
                sideData.getBackground(), localFilePath );

        SideCategory.sLineColor = sideData.getLineColor();

        if ( sideData.getCategory() != null ) {
            if ( sideData.getCategory().getTitle() != null ) {

                ThemeData.CategoryItem titleData = sideData.getCategory().getTitle();

                SideCategory.sTitleBackground = titleData.getBackground();

                SideCategory.sTitleColor = DrawableTool.getColorSelector( titleData.getNormalTextColor(),
                        titleData.getPressTextColor() );


                // The path is built by plain concatenation, so "/theme/" plus "side_icon" gives
                // "/theme/side_icon.dat", and localFilePath must already end with a separator. A
                // failed decode is only printed, so the previous sTitleIcon stays and the rest of
                // the side menu is still styled.
                try {
                    SideCategory.sTitleIcon = DrawableTool.decodeFromFile( context,
                            localFilePath + titleData.getIconImg() + ".dat" );

                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }

            if ( sideData.getCategory().getGroup() != null ) {

                ThemeData.CategoryItem groupData = sideData.getCategory().getGroup();

                SideCategory.sGroupBackground = groupData.getBackground();

                SideCategory.sGroupTextColor = DrawableTool.getColorSelector( groupData.getNormalTextColor(),
                        groupData.getPressTextColor() );

                // The arrow selector uses only the normal and pressed images from the
                // SelectorImage.
                if ( groupData.getArrow() != null ) {
                    SideCategory.sGroupArrow = DrawableTool.getDrawableSelectorFromFile( context,
                            localFilePath,
                            groupData.getArrow().getNormalImg(), groupData.getArrow().getPressImg() );
                }
            }

            if ( sideData.getCategory().getDetail() != null ) {

                ThemeData.CategoryItem detailData = sideData.getCategory().getDetail();

                SideCategory.sDetailBackground = detailData.getBackground();

                SideCategory.sDetailTextColor = DrawableTool.getColorSelector( detailData.getNormalTextColor(),
                        detailData.getPressTextColor() );
            }
        }
    }

    /**
     * The background is a normalized color string, and the title color becomes a pressed-state
     * ColorStateList.
     */
    private static void setTextEventViewStyle( Context context, ThemeData.TextEvent textEvent, String localFilePath ) {

        TextEventView.sBackground = textEvent.getBackground();

        TextEventView.sTitleTextColor = DrawableTool.getColorSelector( textEvent.getNormalTitleColor(),
                textEvent.getPressTitleColor() );
    }

    private static void setPushNotiStyle( Context context,
                                          ThemeData.PushNotification pushNoti,
                                          String localFilePath ) {

        // The text dialog's title and contents are each resolved as separate drawables through the
        // same contents lookup.
        if ( pushNoti.getTextDialog() != null ) {

            PushNoti.sDialogTitle = DrawableTool.getDrawableFromContents( context,
                    pushNoti.getTextDialog().getDialogTitle(),
                    localFilePath );

            PushNoti.sDialogContents = DrawableTool.getDrawableFromContents( context,
                    pushNoti.getTextDialog().getDialogContents(),
                    localFilePath );
        }

        if ( pushNoti.getImageDialog() != null ) {

            PushNoti.sDialogImageContents = DrawableTool.getDrawableFromContents( context,
                    pushNoti.getImageDialog().getDialogContents(),
                    localFilePath );
        }

        // Each button gets an image selector and a normalized text color, and each is updated only
        // when that button exists in the theme.
        if ( pushNoti.getOkButton() != null ) {
            PushNoti.sOkButtonDrawable = DrawableTool.getDrawableSelectorFromFile( context,
                    localFilePath,
                    pushNoti.getOkButton().getNormalImg(), pushNoti.getOkButton().getPressImg() );

            PushNoti.sOkButtonTextColor = pushNoti.getOkButton().getTextColor();
        }

        if ( pushNoti.getCloseButton() != null ) {
            PushNoti.sCloseButtonDrawable = DrawableTool.getDrawableSelectorFromFile( context,
                    localFilePath,
                    pushNoti.getCloseButton().getNormalImg(), pushNoti.getCloseButton().getPressImg() );

            PushNoti.sCloseButtonTextColor = pushNoti.getCloseButton().getTextColor();
        }
    }

    private static void setOtherResources( Context context,
                                          ThemeData.LoadingView loadingView,
                                          String localFilePath ) {

        // Unlike the side-menu title icon, a failure here resets the field to null, so an icon
        // from an earlier theme is not kept.
        try {
            sLoadingIconDrawable = DrawableTool.decodeFromFile( context,
                    localFilePath + loadingView.getIconImg() + ".dat" );
        } catch ( Exception e ) {
            sLoadingIconDrawable = null;
            e.printStackTrace();
        }
    }
}
