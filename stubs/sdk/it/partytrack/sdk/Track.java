/*
 * Stand-in for Partytrack's tracking SDK (it.partytrack.sdk.Track), which no registry serves. Not the
 * SDK: it sends nothing anywhere; it keeps the app id and key it was started with and the events it
 * was sent after that, so a test can read them back.
 */
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Track {

    public static boolean sDebugMode;
    /** The app id and key of the last start; null key while not started. */
    public static int sAppId;
    public static String sAppKey;
    /** Event ids sent after start, oldest first; an event before start is dropped. */
    public static final List<Integer> sEvents = new ArrayList<Integer>();

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void start(Context context, int appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }

    public static void event(int eventId) {
        if (sAppKey != null) {
            sEvents.add(eventId);
        }
    }
}
