/*
 * Stand-in for the MobileAppTracker SDK's event item (com.mobileapptracker.MATEventItem), which no
 * registry serves: nothing reads the values the app sets. Only the members the app calls.
 */
package com.mobileapptracker;

public class MATEventItem {

    public MATEventItem(String itemName) {
    }

    public MATEventItem withAttribute1(String attribute1) {
        return this;
    }

    public MATEventItem withQuantity(int quantity) {
        return this;
    }

    public MATEventItem withUnitPrice(double unitPrice) {
        return this;
    }

    public MATEventItem withRevenue(double revenue) {
        return this;
    }
}
