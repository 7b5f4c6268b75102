package unnamed;

import android.app.Activity;

import com.fyber.Fyber;

import java.util.Map;

/**
 * Base class for network adapters. start reports whether the adapter started, and subclasses may
 * return null from the adapter getters.
 */
public abstract class MediationAdapter {

    public MediationAdapter() {}

    public abstract String getName();

    public abstract String getVersion();

    public abstract boolean start(Activity activity, Map<String, Object> settings);

    public abstract VideoAdapter<? extends MediationAdapter> getRewardedAdapter();

    public abstract BaseInterstitialAd<? extends MediationAdapter> getInterstitialAdapter();

    public abstract BannerProvider<? extends MediationAdapter> getBannerAdapter();

    protected static String getSdkAppId() {
        return Fyber.b().e.c;
    }

    public static <T> T getValue(final Map<String, Object> settings,
                                 final String key, final Class<T> clazz) {
        // A null or empty map gives null for any key.
        final Object object = settings == null || settings.isEmpty() ? null : settings.get(key);
        // Only passes when the stored value's class is clazz or a supertype of it. Any other value
        // gives null, as a missing key does.
        return object != null && object.getClass().isAssignableFrom(clazz) ?
                (T) object : null;
    }

    /**
     * Returns a value from the map if it exists or the default one if not.
     *
     * @param settings     map to get the value.
     * @param key          the key to the value
     * @param defaultValue the default value
     * @param clazz        the class of the value
     * @param <T>          the type of the value
     * @return the value in the map or the default value.
     */
    public static <T> T getValueOrDefault(final Map<String, Object> settings, final String key, final T defaultValue, final Class<T> clazz) {
        final T value = getValue(settings, key, clazz);
        // A missing key and a value of the wrong type both give defaultValue.
        return value != null ? value : defaultValue;
    }


}
