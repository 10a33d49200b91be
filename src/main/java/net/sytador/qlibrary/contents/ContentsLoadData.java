package net.sytador.qlibrary.contents;

/**
 * Where one code's contents were loaded from, and their version.
 */
public class ContentsLoadData {

    private final String mContentsVersion;
    private final String mContentsDir;

    /**
     * Only ContentsManager creates these, with the version that was delivered and the code's
     * folder.
     */
    ContentsLoadData(String contentsVersion, String contentsDir) {
        mContentsVersion = contentsVersion;
        mContentsDir = contentsDir;
    }

    public String getContentsVersion() {
        return mContentsVersion;
    }

    /**
     * The absolute folder of the code's files, ending with a separator, so a file name can be
     * appended to it directly (images are stored as name + ".dat").
     */
    public String getContentsDir() {
        return mContentsDir;
    }
}
