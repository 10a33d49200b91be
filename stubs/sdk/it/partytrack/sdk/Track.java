/*
 * Stand-in for the Partytrack SDK (it.partytrack.sdk.Track), which no registry serves. Not the SDK:
 * it sends nothing anywhere.
 */
package it.partytrack.sdk;

import android.content.Context;

public class Track {

    public static void setDebugMode(boolean debugMode) {
    }

    public static void start(Context context, int appId, String appKey) {
    }

    public static void event(int eventId) {
    }
}
