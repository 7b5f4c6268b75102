package com.dradario.custoppromos.helper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ModuleData;
import com.dradario.custoppromos.ModulesPipe;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.configure.ConfigurationModule;
import com.dradario.custoppromos.promos.PromoActionInterceptor;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The app's entry to the library: builds the manager with its modules, starts the load, and hands
 * out the config's features ("features" → name) as objects of the feature classes.
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";
    private static final String FEATURES_KEY = "features";

    private final ModulesPipe mPipe;
    private final ConfigManager mManager;
    private final Map<PromoConstants.PromoType, PromoActionInterceptor> mAdapters =
            new EnumMap<>(PromoConstants.PromoType.class);

    private ConfigHelper(ConfigManager.Builder builder) {
        mPipe = new ModulesPipe(new ConfigurationModule());
        mManager = builder.modules(mPipe).build();
        mManager.load().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean loaded) {
                mManager.getLogger().d(TAG, "config loaded : " + loaded);
            }
        });
    }

    public static ConfigHelper instance(ConfigManager.Builder builder) {
        return new ConfigHelper(builder);
    }

    /**
     * Emits the feature each time a config without error has gone through the pipe, the latest
     * one at once; a feature that is missing or does not fit the class ends with onError.
     */
    public <T> Observable<T> onFeature(final String name, final Class<T> type) {
        return mPipe.getCompletion()
                .filter(new Func1<ModuleData<?>, Boolean>() {
                    @Override
                    public Boolean call(ModuleData<?> data) {
                        return !data.hasError();
                    }
                })
                .map(new Func1<ModuleData<?>, T>() {
                    @Override
                    public T call(ModuleData<?> data) {
                        try {
                            JSONObject feature = data.getJSON().getJSONObject(FEATURES_KEY).getJSONObject(name);
                            return FeatureMapper.map(feature, type);
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    public void setAdapter(PromoConstants.PromoType type, PromoActionInterceptor adapter) {
        mAdapters.put(type, adapter);
    }
}
