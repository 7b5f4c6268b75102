/*
 * Application entry point. On create it sets up crash reporting, the remote config helper,
 * analytics, currency stores and a global error handler. It then registers lifecycle callbacks
 * that time foreground sessions and pause or resume the currency manager. Last, it grants energy
 * that was restored while the app was not running. configHelper must exist before
 * ConfigAnalyticsService is built, and currencyManager before the callbacks that call it.
 */
package com.dradario.tiles.android;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.tiles.currency.CurrencyManager;

import java.util.concurrent.TimeUnit;

import unnamed.Analyst;
import unnamed.AnalystImpl;
import unnamed.AnalyticsManager;
import unnamed.AnalyticsEvents;
import unnamed.CompositeErrorHandler;
import unnamed.ConfigAnalyticsService;
import unnamed.CrashReporter;
import unnamed.CrashReportingKit;
import unnamed.CurrencyRepository;
import unnamed.DebugLogger;
import unnamed.EnergyManager;
import unnamed.FlurryAnalyticsService;
import unnamed.LocalAnalyticsService;
import unnamed.LogErrorHandler;
import unnamed.LogHandler;
import unnamed.PrefsCurrencyStore;
import unnamed.PrefsTransactionStore;
import unnamed.PromoLogger;
import unnamed.RepositoryPrefs;
import unnamed.TimedEvent;
import unnamed.TimedEventFinish;
import unnamed.TimedEventStart;
import com.google.gson.Gson;
import unnamed.UnexpectedBehaviourHandler;

public class TilesApplication extends MultiDexApplication {

    /**
     * Set when any activity starts and cleared when any activity stops.
     */
    public boolean started;
    CurrencyManager currencyManager;
    ConfigHelper configHelper;

    private AnalyticsManager analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.init(this, new CrashReportingKit());

        PromoLogger promoLogger = new PromoLogger();
        // Remote config logs only errors through promoLogger, uses a timeout of 10 and the Google
        // build type.
        configHelper = ConfigHelper.instance(ConfigManager.create(this)
                .logLevel(ConfigManager.LogLevel.ERROR)
                .logger(promoLogger)
                .timeout(10L)
                .buildType(ConfigManager.BuildType.GOOGLE));

        // Collects four analytics services, which are then wrapped into the single AnalystImpl
        // instance.
        Analyst builder = new Analyst()
                .addService(new ConfigAnalyticsService(configHelper))
                .addService(new FlurryAnalyticsService(this, getResources().getString(R.string.flurryId)))
                .addService(new LocalAnalyticsService(this))
                .addService(new DebugLogger());

        // Analyst.instance is process-wide and may be set only once. AnalyticsManager.getInstance reads
        // it through Analyst.get(), so the assignment has to come first.
        if (Analyst.instance != null) throw new IllegalStateException("You must have only one instance of analyst. Use #get() method");
        Analyst.instance = new AnalystImpl(builder);
        Analyst.instance.setDebugMode(false);

        analytics = AnalyticsManager.getInstance(Analyst.get(), new RepositoryPrefs(this));

        AnalyticsEvents.trackFirstStart();
        AnalyticsEvents.trackSession();

        // currency manager
        PrefsTransactionStore transactionStore = new PrefsTransactionStore(this, new Gson());
        PrefsCurrencyStore currencyStore = new PrefsCurrencyStore(this, new CurrencyRepository(this));
        currencyManager = new CurrencyManager(transactionStore, currencyStore);
        CompositeErrorHandler handler = new CompositeErrorHandler(new LogErrorHandler(), new LogHandler());
        // install the global unexpected behaviour handler
        UnexpectedBehaviourHandler.instance = new UnexpectedBehaviourHandler(handler);

        // foreground
        registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
            @Override
            public final void onActivityStarted(Activity activity) {
                started = true;
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                // On resume the foreground timed event starts before currency resumes. On pause
                // currency pauses first, and then the same event name is finished.
                TimedEvent foregroundEvent = AnalyticsEvents.createForegroundEvent();
                new TimedEventStart(foregroundEvent, foregroundEvent.name).sendTo(AnalyticsEvents.getAnalytics());
                currencyManager.resume();
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                currencyManager.pause();
                TimedEvent foregroundEvent = AnalyticsEvents.createForegroundEvent();
                new TimedEventFinish(foregroundEvent, foregroundEvent.name).sendTo(AnalyticsEvents.getAnalytics());
            }

            @Override
            public final void onActivityStopped(Activity activity) {
                started = false;
            }
        });

        EnergyManager energyManager = EnergyManager.getInstance(this);
        long decreaseEnergyTime = energyManager.getHeartDecreasedTime();
        // -1 marks that no energy decrease time is stored, so nothing is restored.
        if (decreaseEnergyTime != -1) {
            // This difference is in milliseconds and is only converted to seconds on the next
            // line.
            long rawSeconds = (System.currentTimeMillis() - decreaseEnergyTime);
            long noEnergySeconds = TimeUnit.MILLISECONDS.toSeconds(rawSeconds);
            long energyRestoreInterval = energyManager.getRestoreEnergyInterval();

            // Strictly greater, so being away for exactly one interval adds nothing.
            if (noEnergySeconds > energyRestoreInterval) {
                // Whole intervals elapsed, capped at 3 minus current energy. Example: interval 600
                // s, away 1900 s, energy 1 gives min(3, 2), so 2 are added. At energy 3 or more
                // the cap is not positive and nothing is added.
                long energyToAdd = Math.min(noEnergySeconds / energyRestoreInterval, 3 - EnergyManager.getEnergy(energyManager.context));
                if (energyToAdd > 0) energyManager.onEnergyChanged((int) energyToAdd);
            }
        }
    }
}
