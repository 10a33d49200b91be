package net.sytador.qlibrary.contents;

/**
 * Told, on the main thread, that ContentsManager.initializeContetns has finished.
 */
public interface OnContentsPreInstalledListener {

    /**
     * @param isNewInstalledContents true when bundled contents were copied into place
     */
    void onPreInstalled(boolean isNewInstalledContents);
}
