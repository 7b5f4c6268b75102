// Stand-in for the Fyber SDK's virtual currency callback (com.fyber.requesters.VirtualCurrencyCallback).
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback extends Callback {
    void onError(VirtualCurrencyErrorResponse response);
    void onSuccess(VirtualCurrencyResponse response);
}
