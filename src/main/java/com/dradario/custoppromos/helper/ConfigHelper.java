package com.dradario.custoppromos.helper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ModuleData;
import com.dradario.custoppromos.ModulesPipe;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.configure.ConfigurationModule;
import com.dradario.custoppromos.promos.PromoActionInterceptor;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import unnamed.FlowController;

/**
 * The app's entry to the library: builds the manager with its modules, starts the load, and hands
 * out the config's features ("features" → name) as objects of the feature classes.
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";
    private static final String FEATURES_KEY = "features";
    private static final String PROMOS_KEY = "promos";
    private static final String EVENT_KEY = "event";

    private final ModulesPipe mPipe;
    private final ConfigManager mManager;
    private final Map<PromoConstants.PromoType, PromoActionInterceptor> mAdapters =
            new EnumMap<>(PromoConstants.PromoType.class);
    private volatile JSONObject mPromos;

    private ConfigHelper(ConfigManager.Builder builder) {
        mPipe = new ModulesPipe(new ConfigurationModule());
        mManager = builder.modules(mPipe).build();
        mPipe.getCompletion().subscribe(new Action1<ModuleData<?>>() {
            @Override
            public void call(ModuleData<?> data) {
                if (!data.hasError()) mPromos = data.getJSON().optJSONObject(PROMOS_KEY);
            }
        });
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

    /**
     * An app event: each promo of the latest config ("promos" → name) whose "event" it is goes to
     * the custom-action adapter as an impression, on the main thread (promos show Android dialogs).
     */
    public void onEvent(final String event) {
        final PromoActionInterceptor adapter = mAdapters.get(PromoConstants.PromoType.CustomAction);
        final JSONObject promos = mPromos;
        if (adapter == null || promos == null) return;
        for (Iterator<String> names = promos.keys(); names.hasNext(); ) {
            final String name = names.next();
            final JSONObject details = promos.optJSONObject(name);
            if (details == null || !event.equals(details.optString(EVENT_KEY))) continue;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.interceptEvent(PromoConstants.DefaultEvents.IMPRESSION.obtain().getName(),
                            new Flow(new BasePromoConfig(name, details)));
                }
            });
        }
    }

    /**
     * One promo offered: what became of it goes to the log.
     */
    private class Flow implements FlowController {
        private final BasePromoConfig mDetails;

        Flow(BasePromoConfig details) {
            mDetails = details;
        }

        @Override
        public BasePromoConfig getpPromoDetails() {
            return mDetails;
        }

        @Override
        public void show() {
            mManager.getLogger().d(TAG, mDetails.getPromoName() + " shown");
        }

        @Override
        public void click() {
            mManager.getLogger().d(TAG, mDetails.getPromoName() + " clicked");
        }

        @Override
        public void cancel() {
            mManager.getLogger().d(TAG, mDetails.getPromoName() + " cancelled");
        }
    }
}
