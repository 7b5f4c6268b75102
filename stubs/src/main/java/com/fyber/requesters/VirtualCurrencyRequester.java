// Stand-in for the Fyber SDK's virtual currency requester (com.fyber.requesters.VirtualCurrencyRequester).
package com.fyber.requesters;

/**
 * Holds the callback but sends no currency request, unlike Fyber's.
 */
public class VirtualCurrencyRequester {
    final VirtualCurrencyCallback callback;
    boolean notifyUser;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    /** create(callback) */
    public static VirtualCurrencyRequester a(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    /** notifyUserOnReward(notify) */
    public VirtualCurrencyRequester a(boolean notifyUser) {
        this.notifyUser = notifyUser;
        return this;
    }
}
