package unnamed;

/**
 * Base of models kept in the game's preferences.
 */
public abstract class PrefsModel {
    protected PrefsStorage storage;
}
