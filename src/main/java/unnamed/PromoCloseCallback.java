package unnamed;

/**
 * Forwards each value to closeListener. The listener's return value goes only to aps.a.
 */
final class PromoCloseCallback implements asy {
    private final apm closeListener;

    PromoCloseCallback(apm closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final void call(Object value) {
        aps.a(this.closeListener.a(value), "invoke(...)");
    }
}
