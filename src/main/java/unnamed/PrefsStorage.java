/*
 * Wraps a single lazily created libGDX Preferences handle and passes typed reads and writes
 * straight through to it. Puts change only the in-memory values until flush is called. The put
 * methods return the Preferences object, so calls can be chained on it.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's libGDX preferences file "piano_tiles". On Android it is the SharedPreferences file of
 * that name, which EnergyManager and the currency stores read directly.
 */
public final class PrefsStorage {
    private static PrefsStorage instance;

    public final Preferences preferences;

    private PrefsStorage(Preferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsStorage getInstance() {
        // The first call must come after Gdx.app is set, since this is where the preferences file
        // is opened.
        if (instance == null) {
            instance = new PrefsStorage(Gdx.app.getPreferences("piano_tiles"));
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInteger(key, defValue);
    }

    public Preferences putInt(String key, int value) {
        return preferences.putInteger(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Preferences putBoolean(String key, boolean value) {
        return preferences.putBoolean(key, value);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public Preferences putLong(String key, long value) {
        return preferences.putLong(key, value);
    }

    public Preferences putFloat(String key, float value) {
        return preferences.putFloat(key, value);
    }

    public Preferences putString(String key, String value) {
        return preferences.putString(key, value);
    }

    /**
     * Writes pending puts to storage; without this call they may be lost when the app ends.
     */
    public void flush() {
        preferences.flush();
    }
}
