/*
 * Adapts a Kotlin one-argument function to an RxJava Action1: each value is passed to the
 * function, and a null result throws.
 */
package unnamed;

import rx.functions.Action1;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class PromoCloseCallback implements Action1 {
    private final Function1 closeListener;

    PromoCloseCallback(Function1 closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final void call(Object value) {
        Intrinsics.checkNotNullExpressionValue(this.closeListener.invoke(value), "invoke(...)");
    }
}
