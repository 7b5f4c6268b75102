// Stand-in for the AdColony SDK (AdColonyV4VCAd): no ad to show.
package com.jirbo.adcolony;

/**
 * isReady is always false and show plays nothing, unlike AdColony.
 */
public class AdColonyV4VCAd extends AdColonyAd {
    AdColonyAdListener listener;
    boolean confirmationDialog;

    public AdColonyV4VCAd(String zoneId) { super(zoneId); }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdColonyV4VCAd withConfirmationDialog(boolean confirmationDialog) {
        this.confirmationDialog = confirmationDialog;
        return this;
    }

    public boolean isReady() { return false; }

    public void show() { attempt(listener); }
}
