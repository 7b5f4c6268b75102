package unnamed;

import android.content.SharedPreferences;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * Installs Gdx.app for tests without the game window: its preferences are the application's
 * SharedPreferences of the same name, as the Android backend has them; logging is dropped.
 */
public final class GdxPrefsHost {
    private GdxPrefsHost() {
    }

    public static void install() {
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences") ? preferences((String) args[0]) : null);
    }

    private static Preferences preferences(String name) {
        return (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[]{Preferences.class},
                (proxy, method, args) -> {
                    // Looked up on each call, so a cached Preferences follows the current test's application.
                    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
                    String m = method.getName();
                    if (m.startsWith("put")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String key = (String) args[0];
                        Object value = args[1];
                        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                        else if (value instanceof Long) editor.putLong(key, (Long) value);
                        else if (value instanceof Float) editor.putFloat(key, (Float) value);
                        else editor.putString(key, (String) value);
                        editor.commit();
                        return proxy;
                    }
                    switch (m) {
                        case "getBoolean": return prefs.getBoolean((String) args[0], args.length > 1 && (Boolean) args[1]);
                        case "getInteger": return prefs.getInt((String) args[0], args.length > 1 ? (Integer) args[1] : 0);
                        case "getLong": return prefs.getLong((String) args[0], args.length > 1 ? (Long) args[1] : 0L);
                        case "getFloat": return prefs.getFloat((String) args[0], args.length > 1 ? (Float) args[1] : 0f);
                        case "getString": return prefs.getString((String) args[0], args.length > 1 ? (String) args[1] : "");
                        case "contains": return prefs.contains((String) args[0]);
                        default: return null;
                    }
                });
    }
}
