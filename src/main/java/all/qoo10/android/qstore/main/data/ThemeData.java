/*
 * Describes a theme document as a tree of plain holders that Gson fills by mapping each JSON key
 * named in @SerializedName onto a private field. The top-level object groups the toolbar, the
 * setting header, the search bar, the side menu, the status bar, the web progress bar, the push
 * dialogs and the loading icon, and nested static classes carry the image references and color
 * strings for each. Color getters pass their raw value through getColorText, so callers get a
 * '#'-prefixed string or an empty one, while image and background getters mostly return the stored
 * string unchanged. A section missing from the JSON leaves its field null.
 */
package all.qoo10.android.qstore.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThemeData {

    @SerializedName( "tool_bar" )
    private ToolbarData toolbarData;

    @SerializedName( "setting" )
    private SettingData settingData;

    @SerializedName( "search_bar" )
    private SearchBar searchBar;

    @SerializedName( "left_side_menu" )
    private SideMenuData sideMenuData;

    @SerializedName( "status_bar" )
    private StatusBar statusBar;

    /**
     * The web_progress section reuses the StatusBar holder because it carries only a color, and
     * getProgressColor reads it the same way as the status bar.
     */
    @SerializedName( "web_progress" )
    private StatusBar progress;

    @SerializedName( "push_notification" )
    private PushNotification pushNotification;

    @SerializedName( "loading" )
    private LoadingView loading;

    public ToolbarData getToolbarData() {

        return toolbarData;
    }

    public SettingData getSettingData() {

        return settingData;
    }

    public SearchBar getSearchBar() {

        return searchBar;
    }

    public SideMenuData getSideMenuData() {

        return sideMenuData;
    }

    /**
     * Flattens status_bar to its color: null when the section is absent, otherwise the normalized
     * string from StatusBar.getColor. That string is empty when the color key is missing. For
     * example {"status_bar":{"color":"ff0000"}} gives "#ff0000".
     */
    public String getStatusColor() {

        return ( statusBar == null ) ? null : statusBar.getColor();
    }

    public String getProgressColor() {

        return ( progress == null ) ? null : progress.getColor();
    }

    public PushNotification getPushNotification() {

        return pushNotification;
    }

    public LoadingView getLoadingView () {

        return loading;
    }

    /**
     * Normalizes a theme color. A null or empty value gives "", a value without '#' gets one
     * prepended ("1a2b3c" becomes "#1a2b3c"), and a value holding '#' anywhere is returned as it
     * is. Because it is static in the outer class, every nested holder's color getter shares it.
     */
    private static String getColorText( String color ) {

        if ( TextUtils.isEmpty( color ) ) {
            return "";

        } else if ( !color.contains( "#" ) ) {
            return "#" + color;
        }

        return color;
    }


    /**
     * The icon_img value is a file name stem: ThemeStyle appends ".dat" to it and loads it from
     * the local theme directory.
     */
    public static class LoadingView {
        @SerializedName( "icon_img" )
        private String iconImg;

        public String getIconImg() {
            return iconImg;
        }
    }

    /**
     * Serves both the text dialog and the image dialog of a push notification. ThemeStyle passes
     * each string to DrawableTool.getDrawableFromContents along with the local theme path.
     */
    public static class DialogRes {
        @SerializedName( "dialog_title" )
        private String dialogTitle;

        @SerializedName( "dialog_contents" )
        private String dialogContents;

        public String getDialogTitle() {
            return dialogTitle;
        }

        public String getDialogContents() {
            return dialogContents;
        }
    }

    /**
     * Groups the two dialog variants and the two buttons. Any of them may be null, and ThemeStyle
     * checks each one separately.
     */
    public static class PushNotification {
        @SerializedName( "text_dialog" )
        private DialogRes textDialog;

        @SerializedName( "image_dialog" )
        private DialogRes imageDialog;

        @SerializedName( "ok_button" )
        private CommonButton okButton;

        @SerializedName( "close_button" )
        private CommonButton closeButton;

        public DialogRes getTextDialog() {
            return textDialog;
        }

        public DialogRes getImageDialog() {
            return imageDialog;
        }

        public CommonButton getOkButton() {
            return okButton;
        }

        public CommonButton getCloseButton() {
            return closeButton;
        }
    }

    public static class StatusBar {
        @SerializedName( "color" )
        private String color;

        public String getColor() {
            return getColorText( color );
        }
    }

    /**
     * Holds a normal, pressed and disabled image triple. ThemeStyle reads only the normal and
     * pressed images to build a pressed-state selector.
     */
    public static class SelectorImage {
        @SerializedName( "normal_img" )
        private String normalImg;

        @SerializedName( "press_img" )
        private String pressImg;

        @SerializedName( "disable_img" )
        private String disableImg;

        public String getNormalImg() {
            return normalImg;
        }

        public String getPressImg() {
            return pressImg;
        }

        public String getDisableImg() {
            return disableImg;
        }
    }

    /**
     * Styles one row kind of the side-menu category list. The text colors are normalized and the
     * background is returned raw. ThemeStyle pairs the normal and pressed text colors into a
     * ColorStateList.
     */
    public static class CategoryItem {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "normal_text_color" )
        private String normalTextColor;

        @SerializedName( "press_text_color" )
        private String pressTextColor;

        @SerializedName( "icon_img" )
        private String iconImg;

        @SerializedName( "arrow" )
        private SelectorImage arrow;

        public String getBackground() {
            return background;
        }

        public String getNormalTextColor() {
            return getColorText( normalTextColor );
        }

        public String getPressTextColor() {
            return getColorText( pressTextColor );
        }

        public String getIconImg() {
            return iconImg;
        }

        public SelectorImage getArrow() {
            return arrow;
        }
    }

    /**
     * The JSON keys "lc" and "mc" fill group and detail, while title holds the header row of the
     * list.
     */
    public static class Category {
        @SerializedName( "title" )
        private CategoryItem title;

        @SerializedName( "lc" )
        private CategoryItem group;

        @SerializedName( "mc" )
        private CategoryItem detail;

        public CategoryItem getTitle() {
            return title;
        }

        public CategoryItem getGroup() {
            return group;
        }

        public CategoryItem getDetail() {
            return detail;
        }
    }

    /**
     * Unlike CategoryItem, this also normalizes its background as a color string.
     */
    public static class TextEvent {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "normal_title_text_color" )
        private String normalTitleColor;

        @SerializedName( "press_title_text_color" )
        private String pressTitleColor;

        @SerializedName( "icon_img" )
        private String iconImg;

        /**
         * Passing through getColorText means a missing background yields "" rather than null.
         */
        public String getBackground() {
            return getColorText( background );
        }

        public String getIconImg() {
            return iconImg;
        }

        public String getNormalTitleColor() {
            return getColorText( normalTitleColor );
        }

        public String getPressTitleColor() {
            return getColorText( pressTitleColor );
        }
    }

    public static class EventData {
        @SerializedName( "text_event" )
        private TextEvent textEvent;

        public TextEvent getTextEvent() {
            return textEvent;
        }
    }

    public static class Background {
        @SerializedName( "background" )
        private String background;

        public String getBackground() {
            return background;
        }
    }

    /**
     * Collects the side menu's background, sign-in background, divider color, text event, category
     * styles and count badge image. Only lineColor is normalized here.
     */
    public static class SideMenuData {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "sign_in" )
        private Background signInBackground;

        @SerializedName( "line_color" )
        private String lineColor;

        @SerializedName( "event" )
        private EventData eventData;

        @SerializedName( "category" )
        private Category category;

        @SerializedName( "countbadge_img" )
        private String countBadgeImg;

        public String getBackground() {
            return background;
        }

        public String getLineColor() {
            return getColorText( lineColor );
        }

        /**
         * Skips the intermediate event object. It returns null when "event" is absent or has no
         * "text_event" entry.
         */
        public TextEvent getTextEventData() {
            return ( eventData == null ) ? null : eventData.getTextEvent();
        }

        public Category getCategory() {
            return category;
        }


        public String getCountBadgeImg() {
            return countBadgeImg;
        }

        public Background getSignInBackground() {
            return signInBackground;
        }
    }


    /**
     * The background and image strings come back raw, while the text and hint colors are
     * normalized.
     */
    public static class SearchBar {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "edit_background" )
        private String editBackground;

        @SerializedName( "normal_img" )
        private String normalImg;

        @SerializedName( "press_img" )
        private String pressImg;

        @SerializedName( "disable_img" )
        private String disableImg;

        @SerializedName( "text_color" )
        private String textColor;

        @SerializedName( "hint_color" )
        private String hintColor;

        public String getBackground() {
            return background;
        }

        public String getEditBackground() {
            return editBackground;
        }

        public String getNormalImg() {
            return normalImg;
        }

        public String getPressImg() {
            return pressImg;
        }

        public String getDisableImg() {
            return disableImg;
        }

        public String getTextColor() {
            return getColorText( textColor );
        }

        public String getHintColor() {
            return getColorText( hintColor );
        }
    }

    /**
     * Holds a button's normal and pressed images plus a normalized text color. It is shared by the
     * setting header and the push dialogs.
     */
    public static class CommonButton {
        @SerializedName( "normal_img" )
        private String normalImg;

        @SerializedName( "press_img" )
        private String pressImg;

        @SerializedName( "text_color" )
        private String textColor;

        public String getNormalImg() {
            return normalImg;
        }

        public String getPressImg() {
            return pressImg;
        }

        public String getTextColor() {
            return getColorText( textColor );
        }
    }

    /**
     * The title color is normalized but the background is returned raw, because ThemeStyle
     * resolves it as drawable contents.
     */
    public static class Header {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "title_text_color" )
        private String titleColor;

        @SerializedName( "close_button" )
        private CommonButton closeButton;

        public String getTitleColor() {
            return getColorText( titleColor );
        }

        public String getBackground() {
            return background;
        }

        public CommonButton getCloseButton() {
            return closeButton;
        }
    }

    public static class SettingData {
        @SerializedName( "header" )
        private Header header;

        public Header getHeader() {
            return header;
        }
    }

    public static class Buttons {
        @SerializedName( "type" )
        private String type;

        @SerializedName( "normal_img" )
        private String normalImg;

        @SerializedName( "press_img" )
        private String pressImg;

        @SerializedName( "disable_img" )
        private String disableImg;

        @SerializedName( "url" )
        private String url;

        public String getType() {
            return type;
        }

        public String getNormalImg() {
            return normalImg;
        }

        public String getPressImg() {
            return pressImg;
        }

        public String getDisableImg() {
            return disableImg;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * buttonList is null when the "buttons" key is absent, and otherwise keeps the JSON array
     * order.
     */
    public static class ToolbarData {
        @SerializedName( "background" )
        private String background;

        @SerializedName( "buttons" )
        private ArrayList<Buttons> buttonList;

        public String getBackground() {
            return background;
        }

        public ArrayList<Buttons> getButtonList() {
            return buttonList;
        }
    }
}
