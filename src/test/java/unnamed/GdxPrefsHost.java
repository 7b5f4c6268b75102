package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Installs Gdx.app for tests without the game window: the backend's AndroidApplication, whose
 * preferences are the application's SharedPreferences of the same name and whose log is Android's.
 */
public final class GdxPrefsHost {
    private GdxPrefsHost() {
    }

    public static void install() {
        Gdx.app = Robolectric.buildActivity(AndroidApplication.class).create().get();
        try {
            // PrefsStorage keeps the first preferences it opens; each test has a new application.
            Field instance = PrefsStorage.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
