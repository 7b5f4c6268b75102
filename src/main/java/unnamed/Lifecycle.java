package unnamed;

/**
 * Screen and widget setup steps: build the actors, lay them out, and attach them.
 */
public interface Lifecycle {
    public void buildScene();
    public void updateLayout();
    public void addRootActors();
}
