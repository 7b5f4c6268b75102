package unnamed;

/**
 * Screen setup steps: build the actors, attach them, and lay them out.
 */
public interface Lifecycle {
    public void buildScene();
    public void updateLayout();
    public void addRootActors();
}
