/*
 * Stand-in for the MobileAppTracker attribution SDK (com.mobileapptracker.MobileAppTracker), which no
 * registry serves. Not the SDK: it sends nothing anywhere. Only the members the app calls.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        return new MobileAppTracker();
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }

    public void setUserId(String userId) {
    }

    public void setFacebookUserId(String facebookUserId) {
    }

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void measureEvent(MATEvent event) {
    }
}
