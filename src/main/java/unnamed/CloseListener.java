package unnamed;

/**
 * Told when a popup closes, whatever closed it.
 */
public interface CloseListener {
    void onClose();
}
