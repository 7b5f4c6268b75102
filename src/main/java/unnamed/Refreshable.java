package unnamed;

/**
 * Refreshes displayed data from the model
 */
public interface Refreshable {

    /**
     * Implementations update shown values in place from their model.
     */
    void refresh();
}
