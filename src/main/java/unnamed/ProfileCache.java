package unnamed;

/**
 * Held by PlayerProfile; the profile's values live in PrefsStorage, so it keeps nothing itself.
 */
public final class ProfileCache {
}
