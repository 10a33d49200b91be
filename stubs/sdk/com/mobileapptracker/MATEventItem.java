/*
 * Stand-in for TUNE's event item (com.mobileapptracker.MATEventItem), which no registry serves: a
 * plain holder of the values the app sets. Only the members the app calls.
 */
package com.mobileapptracker;

public class MATEventItem {

    public final String itemName;
    public String attribute1;
    public int quantity;
    public double unitPrice;
    public double revenue;

    public MATEventItem(String itemName) {
        this.itemName = itemName;
    }

    public MATEventItem withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    public MATEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public MATEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public MATEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }
}
