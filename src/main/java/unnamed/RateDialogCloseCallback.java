/*
 * Adapts a Kotlin Boolean callback to CloseListener; each close invokes the callback with false.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RateDialogCloseCallback implements CloseListener {

    final Function1<? super Boolean, Unit> closeListener;

    RateDialogCloseCallback(Function1<? super Boolean, Unit> closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final void onClose() {
        this.closeListener.invoke(false);
    }

}
