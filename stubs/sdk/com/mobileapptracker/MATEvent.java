/*
 * Stand-in for the MobileAppTracker SDK's event (com.mobileapptracker.MATEvent), which no registry
 * serves: nothing reads the values the app sets. Only the members the app calls.
 */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {

    public MATEvent(String name) {
    }

    public MATEvent withEventItems(List<MATEventItem> eventItems) {
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        return this;
    }

    public MATEvent withAdvertiserRefId(String advertiserRefId) {
        return this;
    }
}
