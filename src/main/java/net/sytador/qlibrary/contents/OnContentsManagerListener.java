package net.sytador.qlibrary.contents;

/**
 * Receives the contents asked for with ContentsManager.getContentsDeserializeObject, on the main
 * thread. It may run more than once for one request: first with the installed copy, then with a
 * newer one from the server (isNewContents true). data and object are null when nothing could be
 * loaded.
 */
public interface OnContentsManagerListener {

    /**
     * @param listenerCallCount 1 for the first call of this request, 2 for the second
     */
    <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData data, T object);
}
