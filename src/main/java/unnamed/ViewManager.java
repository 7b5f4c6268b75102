package unnamed;

/**
 * Entry that the jukebox screens list among their assets and hand to the song list. It has no
 * file behind it, so the base hooks (no-ops) are all it needs.
 */
public final class ViewManager extends Asset<Object> {

    public ViewManager() {
        super("", Object.class);
    }
}
