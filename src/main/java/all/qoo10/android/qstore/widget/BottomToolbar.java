/*
 * Builds a horizontal strip of themed image buttons from ThemeData toolbar data, places it inside
 * a support Toolbar, and passes taps to a BottomToolbarEventListener according to each button's
 * type tag. The strip is either attached at once through createBottomToolbar, or built first with
 * no toolbar or listener through prepareBottomToolbar and attached later with
 * readyToUseBottomToolbar. The layout keeps its source data and file path as view tags, so it can
 * be rebuilt for another toolbar. Icons are built in an AsyncTask and added when it finishes, so
 * the strip can be empty for a moment after construction.
 */
package all.qoo10.android.qstore.widget;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.utils.DrawableTool;
import all.qoo10.android.qstore.main.data.ThemeData;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BottomToolbar {
    private Context context;
    /**
     * Replaced by a new LinearLayout on each initView call; the previous layout stays wherever it
     * was attached.
     */
    private LinearLayout bottomLayout;
    /**
     * The icon task reads this field when it finishes, so a listener set after construction but
     * before the icons arrive still reaches them.
     */
    private BottomToolbarEventListener eventListener;

    /**
     * Click dispatch in IconClickListener matches string type tags such as "back" or "forward",
     * not these constants.
     */
    public enum Type {
        LEFT_MENU_BUTTON,
        PREV_BUTTON,
        NEXT_BUTTON,
        REFRESH_BUTTON,
        HOME_BUTTON,
        TOP_BUTTON,
        SEARCH_BUTTON,
        SETTING_BUTTON,
        WEB_BUTTON;
    }

    /**
     * Builds the strip and adds it to toolbar right away; the icons arrive later from the
     * background task.
     */
    public static BottomToolbar createBottomToolbar(
            Context context,
            Toolbar toolbar,
            BottomToolbarEventListener listener,
            ThemeData.ToolbarData bottomData,
            String localFilesPath) {
        return new BottomToolbar(context, toolbar, listener, bottomData, localFilesPath);
    }

    /**
     * Builds the strip with no toolbar and no listener, so it stays unattached and its icons
     * dispatch nothing until readyToUseBottomToolbar supplies both.
     */
    public static BottomToolbar prepareBottomToolbar(
            Context context,
            ThemeData.ToolbarData bottomData,
            String localFilesPath) {
        return new BottomToolbar(context, null, null, bottomData, localFilesPath);
    }

    /**
     * Chooses by the layout's state: if it is already attached and both tags are present, a new
     * strip is built from the stored data; if it is attached but a tag is missing, the old parent
     * is emptied and the same layout is moved.
     */
    public void readyToUseBottomToolbar(Toolbar toolbar, BottomToolbarEventListener listener) {
        if(bottomLayout.getParent() != null) {
            // The tags come from initView, so a null localFilesPath leaves the path tag null and
            // sends control to the move branch.
            if(bottomLayout.getTag(R.id.bottom_data) != null && bottomLayout.getTag(R.id.bottom_local_path) != null) {
                // Another screen's toolbar keeps its layout; this toolbar's own is replaced.
                if (bottomLayout.getParent() == toolbar) toolbar.removeView(bottomLayout);
                // initView makes a fresh LinearLayout, reloads the background and icons, and adds
                // the new layout to toolbar.
                initView(toolbar
                        , (ThemeData.ToolbarData) bottomLayout.getTag(R.id.bottom_data)
                        , (String)bottomLayout.getTag(R.id.bottom_local_path)
                        , listener);
            }
            else {
                ((ViewGroup) bottomLayout.getParent()).removeAllViews();
                // The old parent was emptied just before this, which frees the layout; addView
                // throws for a View that still has a parent.
                toolbar.addView(bottomLayout);
            }
        }
        else {
            // An unattached layout keeps its icons, so each one only gets a click listener bound
            // to the new listener; icons still being built take it when they are added.
            eventListener = listener;
            if(bottomLayout.getChildCount() > 0) {
                for(int i = 0; i < bottomLayout.getChildCount(); i++) {
                    View v = bottomLayout.getChildAt(i);
                    v.setOnClickListener(new IconClickListener(listener));
                }
            }
            toolbar.addView(bottomLayout);
        }
    }

    public BottomToolbar(Context context,
                          Toolbar toolbar,
                          BottomToolbarEventListener listener,
                          ThemeData.ToolbarData bottomData,
                          String localFilesPath) {
        // Must be set before initView, which uses it for every view it creates.
        this.context = context;
        initView(toolbar, bottomData, localFilesPath, listener);
    }

    private void initView(Toolbar toolbar
            , ThemeData.ToolbarData bottomData
            , String localFilesPath
            , BottomToolbarEventListener listener) {

        // MATCH_PARENT on both axes makes the strip fill the toolbar it is added to.
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Stored on the view so that readyToUseBottomToolbar can rebuild the strip later without
        // the caller passing the data again.
        bottomLayout.setTag(R.id.bottom_data, bottomData);
        bottomLayout.setTag(R.id.bottom_local_path, localFilesPath);

        Drawable background = DrawableTool.getDrawableFromContents(context, bottomData.getBackground(), localFilesPath);
        // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomLayout.setBackground(background);
        } else {
            bottomLayout.setBackgroundDrawable(background);
        }

        // Starts the asynchronous icon build and records listener as the current eventListener.
        addIconViews(bottomData.getButtonList(), localFilesPath, listener);

        // Null when the strip comes from prepareBottomToolbar, which leaves it unattached.
        if (toolbar != null) {
            if (bottomLayout.getParent() != null) {
                ((ViewGroup) bottomLayout.getParent()).removeAllViews();
            }
            toolbar.addView(bottomLayout);
        }

    }

    private void addIconViews(final ArrayList<ThemeData.Buttons> buttonList
            , String localFilesPath
            , BottomToolbarEventListener listener) {

        final String localPath = localFilesPath;
        // Both task callbacks read this field, not the parameter, so a change made before
        // onPostExecute is the one the icons get.
        eventListener = listener;

        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {

            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<View>();
                for(int i = 0; i < buttonList.size(); i++) {
                    iconList.add(getIcon(buttonList.get(i), localPath, eventListener));
                }
                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                bottomLayout.removeAllViews();
                if(result != null && result.size() > 0) {
                    for(View icon : result) {
                        // Replaces the listener set in getIcon with one bound to eventListener as
                        // it is now, which readyToUseBottomToolbar may have changed during the
                        // build.
                        icon.setOnClickListener(new IconClickListener(eventListener));
                        bottomLayout.addView(icon);
                    }
                }
            }
        };

        // A null or empty button list skips the task and leaves the strip with only its
        // background.
        if(buttonList != null && buttonList.size() > 0) {
            iconTask.execute();
        }
    }

    /**
     * Makes one transparent ImageButton for a button entry; its type and url go into keyed tags
     * that getButton and IconClickListener read back.
     */
    private View getIcon(ThemeData.Buttons buttonData, String localFilesPath, BottomToolbarEventListener listener) {

        ImageButton icon = new ImageButton(context);
        icon.setBackgroundColor(Color.TRANSPARENT);
        // Width 0 with weight 1 gives each icon an equal share of the strip: with four buttons,
        // each takes a quarter of the width.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f);
        icon.setLayoutParams(iconParams);
        icon.setTag(R.id.bottom_icon_type, buttonData.getType());
        icon.setTag(R.id.bottom_icon_url, buttonData.getUrl());
        // The unkeyed tag points at the button itself.
        icon.setTag(icon);

        icon.setOnClickListener(new IconClickListener(listener));

        String normalState = buttonData.getNormalImg();
        // With no normal image, no drawable is set; blank pressed or disabled images fall back to
        // the normal one, so the selector always gets three values.
        if(!TextUtils.isEmpty(normalState)) {
            String disableState;
            String highLightState;
            highLightState = (!TextUtils.isEmpty(buttonData.getPressImg())) ? buttonData.getPressImg() : normalState;
            disableState = (!TextUtils.isEmpty(buttonData.getDisableImg())) ? buttonData.getDisableImg() : normalState;
            DrawableTool.setImageDrawableSelector(context, icon, localFilesPath, normalState, highLightState, disableState);
        }

        return icon;
    }

    /**
     * Searches every LinearLayout directly inside toolbar and returns the first child whose type
     * tag equals buttonType, for example "home"; returns null if toolbar is null or empty,
     * buttonType is blank, or nothing matches. Icons the task has not yet added cannot be found.
     */
    public ImageButton getButton(Toolbar toolbar, String buttonType) {
        if (toolbar != null && toolbar.getChildCount() > 0 && !TextUtils.isEmpty(buttonType)) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout buttonLayout = (LinearLayout) toolbar.getChildAt(i);
                    for (int c = 0; c < buttonLayout.getChildCount(); c++) {
                        // A child without a String type tag compares as empty, which never equals
                        // the non-empty buttonType.
                        String tagType = "";
                        Object tagObj = buttonLayout.getChildAt(c).getTag(R.id.bottom_icon_type);
                        if (tagObj != null && tagObj instanceof String) {
                            tagType = (String) tagObj;
                        }
                        if (buttonType.equals(tagType)) {
                            return (ImageButton) buttonLayout.getChildAt(c);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The private constructor means instances are only made inside BottomToolbar; each keeps the
     * listener it was given.
     */
    public class IconClickListener implements View.OnClickListener {
        private BottomToolbarEventListener listener;

        private IconClickListener(BottomToolbarEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            String tagType = "";
            Object type = v.getTag(R.id.bottom_icon_type);
            if (type != null && type instanceof String) {
                tagType = (String) type;
            }

            // Taps are ignored when there is no listener or the view has no type tag.
            if (listener != null && !TextUtils.isEmpty(tagType)) {
                ImageButton icon = (ImageButton) v;
                // A button in the selected state dispatches nothing until it is deselected.
                if (!v.isSelected()) {
                    // Type strings map to callbacks, with "back" going to onPrevButtonClick and
                    // "forward" to onNextButtonClick; an unknown type does nothing.
                    if (tagType.equals("left_menu")) {
                        listener.onLeftMenuButtonClick(icon);
                    }
                    else if (tagType.equals("back")) {
                        listener.onPrevButtonClick(icon);
                    }
                    else if (tagType.equals("top")) {
                        listener.onTopButtonClick(icon);
                    }
                    else if (tagType.equals("refresh")) {
                        listener.onRefreshButtonClick(icon);
                    }
                    else if (tagType.equals("search")) {
                        listener.onSearchButtonClick(icon);
                    }
                    else if (tagType.equals("setting")) {
                        listener.onSettingButtonClick(icon);
                    }
                    else if (tagType.equals("forward")) {
                        listener.onNextButtonClick(icon);
                    }
                    else if (tagType.equals("home")) {
                        listener.onHomeButtonClick(icon);
                    }
                    else if(tagType.equals("web")) {
                        // Only the web type passes a second value, the url tag set in getIcon,
                        // which arrives as null if the button had no url.
                        listener.onWebButtonClick(icon, (String)v.getTag(R.id.bottom_icon_url));
                    }
                    else if(tagType.equals("cart")) {
                        listener.onCartButtonClick(icon);
                    }
                    else if(tagType.equals("qrcode")) {
                        listener.onQRButtonClick(icon);
                    }
                }
            }
        }
    }

    /**
     * Has one callback per type string handled in IconClickListener, and each callback receives
     * the tapped button.
     */
    public interface BottomToolbarEventListener {
        void onLeftMenuButtonClick(ImageButton button);

        void onPrevButtonClick(ImageButton button);

        void onNextButtonClick(ImageButton button);

        void onRefreshButtonClick(ImageButton button);

        void onHomeButtonClick(ImageButton button);

        void onTopButtonClick(ImageButton button);

        void onSearchButtonClick(ImageButton button);

        void onSettingButtonClick(ImageButton button);

        void onWebButtonClick(ImageButton button, String url);

        void onCartButtonClick(ImageButton button);

        void onQRButtonClick(ImageButton button);
    }
}
