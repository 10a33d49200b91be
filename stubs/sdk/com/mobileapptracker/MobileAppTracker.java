/*
 * Stand-in for TUNE's attribution tracker (com.mobileapptracker.MobileAppTracker), which no registry
 * serves. Not the SDK: it sends nothing anywhere; each tracker keeps what the app hands it (user,
 * location, sessions, events) so a test can read it back. Only the members the app calls.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {

    /** Every tracker made by init, oldest first. */
    public static final List<MobileAppTracker> sTrackers = new ArrayList<MobileAppTracker>();

    public final String advertiserId;
    public final String conversionKey;
    public String userId;
    public String facebookUserId;
    public double latitude;
    public double longitude;
    public Activity referralSource;
    public int sessionCount;
    public final List<MATEvent> events = new ArrayList<MATEvent>();

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        MobileAppTracker tracker = new MobileAppTracker(advertiserId, conversionKey);
        sTrackers.add(tracker);
        return tracker;
    }

    public void setReferralSources(Activity activity) {
        referralSource = activity;
    }

    public void measureSession() {
        sessionCount++;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void measureEvent(MATEvent event) {
        events.add(event);
    }
}
