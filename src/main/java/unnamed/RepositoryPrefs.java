/*
 * Persists one identifier string under "REPOSITORY_KEY" in the same "piano_tiles" preferences as
 * the currency store; getId returns null until setId has committed a value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class RepositoryPrefs implements AnalyticsManager.IdHolder {
    private SharedPreferences prefs;

    public RepositoryPrefs(Context context) {
        prefs = context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
    }

    @Override
    public String getId() {
        return prefs.getString("REPOSITORY_KEY", null);
    }
    @Override
    public void setId(String id) {
        prefs.edit().putString("REPOSITORY_KEY", id).commit();
    }
}
