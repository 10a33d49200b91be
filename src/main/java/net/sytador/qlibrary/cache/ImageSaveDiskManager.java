package net.sytador.qlibrary.cache;

import android.content.Context;

import net.sytador.qlibrary.utils.QUtils;

import java.io.File;

/**
 * Images saved to disk for offline viewing, one folder per owner (e.g. a voucher's contract
 * number) under getFilesDir()/image_save_disk/.
 */
public enum ImageSaveDiskManager {
    INSTANCE;

    private static final String IMAGE_FOLDER = "image_save_disk";

    /**
     * Deletes the folder folderName and every image in it.
     */
    public void deleteCacheDiskFolder(Context context, String folderName) {
        // Only this owner's folder is removed; image_save_disk itself stays.
        QUtils.deleteFile(new File(new File(context.getFilesDir(), IMAGE_FOLDER), folderName));
    }
}
