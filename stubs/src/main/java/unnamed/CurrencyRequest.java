// Stand-in for the Fyber SDK (virtual currency request), here under the name the project uses.
package unnamed;

import com.fyber.requesters.VirtualCurrencyCallback;

public final class CurrencyRequest {
    public interface Callback extends VirtualCurrencyCallback {
    }
}
