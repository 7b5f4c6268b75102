package unnamed;

/**
 * <p/>
 * Each StartScreenProvider should provide a screen state for the given screen
 * class
 */
public interface StartScreenProvider<S extends ScreenState>
{
    /**
     * Called by StartRouteBuilder routes when the current screen is the provider.
     */
    public S resolve(Class<? extends DataScreen<S>> screenClass);
}
