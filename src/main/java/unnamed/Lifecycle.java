package unnamed;

/**
 * Screen setup steps: build the actors, attach them, and lay them out.
 */
public interface Lifecycle {
    public void initActors();
    public void addChildren();
    public void layoutActors();
}
