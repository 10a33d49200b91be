package net.sytador.qlibrary.cache;

import android.content.Context;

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
        delete(new File(new File(context.getFilesDir(), IMAGE_FOLDER), folderName));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
