/*
 * Stand-in for Google Play services' GoogleCloudMessaging: register hands out a registration id made
 * from the app's package and the sender ids, the same for every call with the same senders.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    /** A new client each call: it keeps no state, so ids stay the same across clients. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Fails as the real service does when Play services is missing or disabled; otherwise the id is
     * "APA91" followed by the URL-safe Base64 of SHA-256(package + "|" + senders joined by ",").
     */
    public String register(String... senderIds) throws IOException {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Empty senderIds still gives an id here, whereas Play services throws
        // IllegalArgumentException.
        String source = mContext.getPackageName() + "|" + String.join(",", senderIds);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return "APA91" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
