/*
 * Loads a promo configuration and feeds it through a pipeline of modules. Builder.build()
 * assembles the dependencies, picks a loader and attaches a retrying error strategy to the
 * ModulesPipe. It then gives the loader and pipe to the new manager. load() starts the loader with
 * the manager as listener, and the onConfigUpdated and onConfigUpdateFailed callbacks push each
 * response into the pipe. Subscribers to the pipe's completion stream each get a success flag. A
 * separate subscription made in setModules caches every error-free result, marked as coming from
 * the cache. Construction must go through create() and build(), because the loader and pipe are
 * only set there.
 */
package com.dradario.custoppromos;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dradario.custoppromos.compat.ErrorStrategyWithRetry;
import com.dradario.custoppromos.compat.LoggerWithMode;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.DependenciesProviderImpl;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.loader.ConfigLoader;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.fastnetworking.OkHttpConfigLoader;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.rxbinding.ActivityObservable;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.Collections;
import java.util.Set;

import rx.internal.util.ScalarSynchronousObservable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.subjects.PublishSubject;

public class ConfigManager implements ConfigLoaderListener {
    public enum LogLevel {
        DEBUG, VERBOSE, ERROR, SILENT
    }

    /**
     * The postfix is passed to the loader as a config parameter in build().
     */
    public enum BuildType {
        GOOGLE("android"), AMAZON("amazon");

        private String postfix;

        BuildType(String postfix) {
            this.postfix = postfix;
        }
    }

    public enum PlatformType {
        TABLET("tablet"), PHONE("phone");

        private String platform;

        PlatformType(String platform) {
            this.platform = platform;
        }
    }

    private static final String TAG = "ConfigManager";
    private static final String CONFIG_FILE = "promos.json";
    private static final String VERSION_KEY = ConfigManager.class.getSimpleName() + ".AppVersion";

    /**
     * Static, so every manager shares it, and each new manager overwrites it from its own
     * application's debuggable flag; isVerboseMode and isDebug return the same value.
     */
    private static boolean isDebug;
    private DependenciesProvider mDependencies;
    private ModulesPipe mModules;
    private ConfigLoader mLoader;
    private String mConfigName;

    public static Builder create(Application context) {
        if (context == null) {
            throw new IllegalArgumentException("Application can't be null!");
        }
        return new Builder(context);
    }

    private ConfigManager(DependenciesProvider context, String configName) {
        mDependencies = context;
        isDebug = checkMode(getContext());
        mConfigName = configName;
    }

    public DependenciesProvider getDependencies() {
        return mDependencies;
    }

    public Logger getLogger() {
        return mDependencies.getLogger();
    }

    private Context getContext() {
        return mDependencies.getContext();
    }

    public void setLoader(ConfigLoader mLoader) {
        this.mLoader = mLoader;
    }

    /**
     * Subscribes once for the manager's lifetime. Results with errors are dropped, and on the main
     * thread each remaining response is copied with source CACHE. The copy is stored under the key
     * OkHttpConfigLoader.cacheKey builds from the context and config name, so a later load from
     * cache sees it as cached data.
     */
    private void setModules(ModulesPipe mModules) {
        this.mModules = mModules;
        this.mModules.getCompletion()
                .filter(new Func1<ModuleData<?>, Boolean>() {
                    @Override
                    public Boolean call(ModuleData<?> data) {
                        return !data.hasError();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ModuleData<?>>() {
                    @Override
                    public void call(ModuleData<?> data) {
                        mDependencies.getLogger().v(TAG, "source of config : " + data.getResponse().getSource());
                        ConfigResponse cache = data.response.copyWithSource(ConfigResponse.Source.CACHE);
                        mDependencies.getLogger().d(TAG, "caching data : " + data.getJSON().toString());
                        mDependencies.getCache().put(OkHttpConfigLoader.cacheKey(getContext(), mConfigName), cache);
                    }
                });
    }

    public static boolean isVerboseMode() {
        return isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * True when the application is built with FLAG_DEBUGGABLE set.
     */
    private boolean checkMode(Context context) {
        int flags = context.getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Each completion emitted by the pipe becomes true when it has no error and false otherwise.
     * The error message is logged only when an error object is present, so an error-flagged result
     * without one still maps to false silently.
     */
    public Observable<Boolean> load() {
        startLoader(getContext());
        return mModules.getCompletion().map(new Func1<ModuleData<?>, Boolean>() {
            @Override
            public Boolean call(ModuleData<?> data) {
                boolean success = !data.hasError();
                if (!success && data.getError() != null) {
                    mDependencies.getLogger().d(TAG, "parsing failed, error : " + data.getError().getMessage());
                }
                return success;
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean load) {
                mDependencies.getLogger().d(TAG, "load onNext : " + load);
            }
        });
    }

    private void startLoader(Context context) {
        mLoader.updateConfig(this);
    }

    @Override
    public void onConfigUpdated(ConfigResponse response) {
        mModules.call(response);
    }

    /**
     * Turns the failure into an error response tagged as CACHE, so load() subscribers receive
     * false instead of no value.
     */
    @Override
    public void onConfigUpdateFailed() {
        mDependencies.getLogger().e(TAG, "onConfigUpdateFailed");
        mModules.call(ConfigResponse.withError(ConfigResponse.Source.CACHE, new IllegalStateException("Can't get valid response")));
    }

    public <O> O getModuleOutput(Class<? extends Module> moduleClass) throws ModuleNotFoundException {
        return mModules.getModuleOutput(moduleClass);
    }

    public static class Builder {

        /**
         * The counter selects the fallback: on counter 1 the loader's cached config is tried,
         * falling back to its default. On any other counter, e.g. 2, only the default is used.
         */
        private static final Func2<ConfigLoader, Integer, ConfigResponse> DEFAULT_ERROR_STRATEGY =
                new Func2<ConfigLoader, Integer, ConfigResponse>() {
                    @Override
                    public final ConfigResponse call(ConfigLoader loader, Integer counter) {
                        return counter == 1 ? loader.getCacheOrDefault() : loader.getDefault();
                    }
                };

        private ConfigLoader mmLoader = ConfigLoader.EMPTY;
        private int mmRetryCount = 2;
        private LogLevel mmMode = LogLevel.VERBOSE;
        private BuildType mmType = BuildType.GOOGLE;
        private Analytics mmAnalytics = Analytics.EMPTY_IMPL;
        private Logger mmLogger = Logger.DEFAULT_ANDROID_IMPL;
        private PlatformType mmPlatformType = PlatformType.PHONE;
        private Application mmContext;
        private String mmConfigPath = CONFIG_FILE;
        private Func2<ConfigLoader, Integer, ConfigResponse> mmErrorHandler = DEFAULT_ERROR_STRATEGY;
        /**
         * By default the given set is ignored, and a single empty set is emitted synchronously.
         */
        private Func1<Set<String>, Observable<Set<String>>> mmPurchasedProvider =
                new Func1<Set<String>, Observable<Set<String>>>() {
                    @Override
                    public Observable<Set<String>> call(Set<String> strings) {
                        return ScalarSynchronousObservable.create(Collections.<String>emptySet());
                    }
                };

        private long mmTimeout = 5L;
        private ModulesPipe mmModules = ModulesPipe.EMPTY;

        private Builder(Application context) {
            mmContext = context;
        }

        public Builder logLevel(LogLevel mode) {
            mmMode = mode;
            return this;
        }

        public Builder loader(ConfigLoader loader) {
            mmLoader = loader;
            return this;
        }

        public Builder retryCount(int count) {
            mmRetryCount = count;
            return this;
        }

        public Builder errorStrategy(Func2<ConfigLoader, Integer, ConfigResponse> errorHandler) {
            mmErrorHandler = errorHandler;
            return this;
        }

        public Builder buildType(BuildType type) {
            mmType = type;
            return this;
        }

        public Builder configName(String configName) {
            mmConfigPath = configName;
            return this;
        }

        public Builder analytics(Analytics analytics) {
            mmAnalytics = analytics;
            return this;
        }

        public Builder timeout(long timeout) {
            mmTimeout = timeout;
            return this;
        }

        public Builder modules(ModulesPipe pipe) {
            mmModules = pipe;
            return this;
        }

        public Builder purchaseProvider(Func1<Set<String>, Observable<Set<String>>> provider) {
            mmPurchasedProvider = provider;
            return this;
        }

        public Builder logger(Logger logger) {
            mmLogger = logger;
            return this;
        }

        public Builder platform(PlatformType platformType) {
            mmPlatformType = platformType;
            return this;
        }

        private static Logger wrap(Logger logger, LogLevel mode) {
            return new LoggerWithMode(mode, logger);
        }

        /**
         * Activity states from the application are relayed through a PublishSubject into the
         * dependencies. The logger given to the dependencies is wrapped to honour the chosen log
         * level.
         */
        public ConfigManager build() {
            PublishSubject<ActivityState> states = PublishSubject.create();
            ActivityObservable.create(mmContext, mmLogger).subscribe(states);

            DependenciesProvider appContext =
                    new DependenciesProviderImpl(mmContext, mmAnalytics, wrap(mmLogger, mmMode), mmPlatformType,
                            states, mmPurchasedProvider);

            final ConfigManager manager = new ConfigManager(appContext, mmConfigPath);
            // The loader is compared by identity to the EMPTY placeholder. When it matches, an
            // OkHttpConfigLoader is created and stored back in the builder, so a second build()
            // reuses that same loader.
            if (mmLoader == ConfigLoader.EMPTY) {
                mmLoader = new OkHttpConfigLoader(mmContext, mmConfigPath, appContext.getCache(), mmLogger);
            }
            // Package name, store postfix and app version must be set before the loader is used.
            mmLoader.setConfigParams(getPackageName(mmContext), mmType.postfix, getVersion());
            mmLoader.setTimeout(mmTimeout);

            // Retries go through this manager and loader using the chosen fallback function, at
            // most mmRetryCount times (2 by default).
            ErrorStrategyWithRetry strategy =
                    new ErrorStrategyWithRetry(manager, mmLoader, mmErrorHandler, mmRetryCount);
            mmModules.setErrorPolicy(strategy);
            // Dependencies are handed to modules lazily through this function, which reads the
            // manager's field when called.
            mmModules.setDependenciesImpl(new Func0<DependenciesProvider>() {
                @Override
                public DependenciesProvider call() {
                    return manager.mDependencies;
                }
            });
            manager.setLoader(mmLoader);
            manager.setModules(mmModules);
            return manager;
        }

        /**
         * Falls back to "undefined" when the package manager cannot find this package.
         */
        public String getVersion() {
            String version = "undefined";
            try {
                version = mmContext.getPackageManager().getPackageInfo(getPackageName(mmContext), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return version;
        }
    }
}
