// Stand-in for Google Play Billing's BillingClientStateListener (not served here); only what the SDK calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
