// Stand-in for the Fyber SDK's base request callback (com.fyber.requesters.Callback).
package com.fyber.requesters;

public interface Callback {
    void onRequestError(RequestError requestError);
}
