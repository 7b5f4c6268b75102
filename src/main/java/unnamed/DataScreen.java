package unnamed;

/**
 * Interface for screens that keep their state data in an internal field, so
 * that the screen can be restored from it.
 */
public interface DataScreen<T>
{
    /**
     * Route passes the state from its factory here before switching to the screen.
     */
    public void setData(T i);

    public T getState2();
}
