package all.qoo10.android.qstore.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Builds drawables, selectors and colour lists from theme values. Theme images are plain image
 * files stored as dir + name + ".dat".
 */
public class DrawableTool {

    /**
     * Reads an image file into a drawable; throws when the file is missing or is not an image, so
     * callers keep or clear their value in their own catch.
     */
    public static Drawable decodeFromFile(Context context, String fullFilePath) throws IOException {
        Bitmap bitmap;
        FileInputStream stream = new FileInputStream(fullFilePath);
        // The stream is closed even when decoding throws.
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
        // BitmapFactory returns null rather than throwing for data it cannot decode, so that case
        // is turned into the same IOException as a missing file.
        if (bitmap == null) {
            throw new IOException("Cannot decode image file " + fullFilePath);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * contents is a raw theme value: "#RRGGBB" gives a colour, anything else the image dir +
     * contents + ".dat". Empty or unusable gives null.
     */
    public static Drawable getDrawableFromContents(Context context, String contents, String localFilePath) {
        // Empty contents also goes to decodeImage, which returns null for it.
        if (TextUtils.isEmpty(contents) || !contents.startsWith("#")) {
            return decodeImage(context, localFilePath, contents);
        }
        // For example "#FF0000" gives an opaque red, while "#" alone or "#XYZ" gives null.
        Integer color = parseColor(contents);
        return color == null ? null : new ColorDrawable(color);
    }

    /**
     * Pressed shows pressImg, any other state normalImg (so does pressed without a readable
     * pressImg). Null when the normal image cannot be read.
     */
    public static StateListDrawable getDrawableSelectorFromFile(Context context, String localFilePath,
                                                                String normalImg, String pressImg) {
        Drawable normal = decodeImage(context, localFilePath, normalImg);
        if (normal == null) {
            return null;
        }
        return getDrawableSelecter(normal, decodeImage(context, localFilePath, pressImg));
    }

    public static StateListDrawable getDrawableSelecter(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable shows the first state set that matches, and the empty set matches
        // every state, so it must be added last.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /**
     * Pressed and selected use pressColor, other states normalColor; either falls back to the other
     * when empty or unparseable. Null only when neither is usable.
     */
    public static ColorStateList getColorSelector(String normalColor, String pressColor) {
        Integer normal = parseColor(normalColor);
        Integer press = parseColor(pressColor);
        if (normal == null && press == null) {
            return null;
        }
        if (normal == null) {
            normal = press;
        } else if (press == null) {
            press = normal;
        }
        // The sets are checked in order, so pressed wins over selected and the empty set catches
        // the rest.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{press, press, normal});
    }

    /**
     * The app marks an icon "disabled" by selecting it, so selected and not-enabled show
     * disableImg, even while pressed; pressed shows pressImg and other states normalImg. Runs on a
     * background thread with a view that is not attached yet; an unreadable normal image leaves the
     * view empty, and a state whose image is unreadable shows the normal one.
     */
    public static void setImageDrawableSelector(Context context, ImageView view, String localFilePath,
                                                String normalImg, String pressImg, String disableImg) {
        Drawable normal = decodeImage(context, localFilePath, normalImg);
        if (normal == null) {
            return;
        }
        Drawable disable = decodeImage(context, localFilePath, disableImg);
        StateListDrawable selector = new StateListDrawable();
        // Not-enabled and selected are added before pressed so that they match first, which keeps
        // a disabled icon unchanged while it is pressed.
        selector.addState(new int[]{-android.R.attr.state_enabled}, disable);
        selector.addState(new int[]{android.R.attr.state_selected}, disable);
        selector.addState(new int[]{android.R.attr.state_pressed}, decodeImage(context, localFilePath, pressImg));
        selector.addState(new int[]{}, normal);
        view.setImageDrawable(selector);
    }

    /**
     * Null for an empty name or a file that cannot be read. The path is dir + img + ".dat", so dir
     * "/t/" and img "a" read "/t/a.dat".
     */
    private static Drawable decodeImage(Context context, String localFilePath, String img) {
        if (TextUtils.isEmpty(img)) {
            return null;
        }
        try {
            return decodeFromFile(context, localFilePath + img + ".dat");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null for empty or unknown input. Color.parseColor takes "#RRGGBB", "#AARRGGBB" and a few
     * colour names, and throws IllegalArgumentException for anything else.
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
