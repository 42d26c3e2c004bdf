package com.dalbetro.scoutlook.util.iap.subscriptions;

/**
 * Gives access to the BillingManager of a screen that sells subscriptions.
 */
public interface BillingProvider {
    BillingManager getBillingManager();

    boolean isReportAllSubscribed();
}
