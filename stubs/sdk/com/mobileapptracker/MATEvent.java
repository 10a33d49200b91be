/*
 * Stand-in for TUNE's event (com.mobileapptracker.MATEvent), which no registry serves: a plain holder
 * of the values the app sets. Only the members the app calls.
 */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {

    public final String name;
    public List<MATEventItem> eventItems;
    public String currencyCode;
    public double revenue;
    public String advertiserRefId;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withEventItems(List<MATEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withAdvertiserRefId(String advertiserRefId) {
        this.advertiserRefId = advertiserRefId;
        return this;
    }
}
