/*
 * Hosts the libGDX game on Android and supplies its platform services. onCreate sets up billing,
 * BASS MIDI audio, Google games sign-in, five remote-config feature subscriptions and rewarded
 * video. The game then calls back through AppServices, mainly handleMessage, which dispatches
 * integer request codes to sound, leaderboards, store links, notifications, strings and dialogs.
 * Each activity result goes to the activityResults subject, the billing resolver and the sign-in
 * handler. Purchase cancel requests from intents are stored in fields and applied at once when
 * billing is ready, or later by PendingPurchaseTask. Package helpers read or set loadingImage,
 * router and moreAppsFeature directly.
 */
package com.dradario.tiles.android;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fyber.utils.FyberLogger;
import com.dradario.android.advt.AdvtManager;
import com.dradario.core.env.AppConfig;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.inapplibrary.AndroidIaPurchaser;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.moreapps.model.entity.MoreAppsFeature;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.local_notifications.ILocalNotification;
import com.dradario.tiles.util.features.GamePlayFeature;
import com.dradario.tiles.util.features.GeneralFeature;
import com.dradario.tiles.util.features.LevelFeature;
import com.dradario.tiles.util.features.PriceFeature;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import kotlin.Triple;

import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import unnamed.Analyst;
import unnamed.AndroidResourceFactory;
import unnamed.AppResources;
import unnamed.AppServices;
import unnamed.CloseListener;
import unnamed.CrashReporter;
import unnamed.DailyNotification;
import unnamed.GdxLog;
import unnamed.EnergyListener;
import unnamed.EnergyManager;
import unnamed.GameConfig;
import unnamed.GameDialogs;
import unnamed.GoogleApiHelper;
import unnamed.GoogleBillingApi;
import unnamed.LocalizedText;
import unnamed.MidiPlayer;
import unnamed.MoreAppsBase;
import unnamed.MoreAppsRepository;
import unnamed.NotificationBuilder;
import unnamed.NotificationScheduler;
import unnamed.PianoTilesGame;
import unnamed.PlayerProfile;
import unnamed.ProductBilling;
import unnamed.PromoInterceptor;
import unnamed.RateDialogModel;
import unnamed.RatePopupDialog;
import unnamed.RateUsPromo;
import unnamed.ResourceFactory;
import unnamed.RewardedUnlocker;
import unnamed.RewardedVideoAdapter;
import unnamed.SpecialPromo;
import android.text.TextUtils;

/**
 * Acts as its own Google API connection and failure listener; onCreate hands itself to
 * googleApiHelper for both roles.
 */
public class AndroidLauncher extends AndroidApplication implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AppServices {

    /**
     * Request code given to startResolution; onActivityResult compares against it to separate
     * sign-in results from billing and other results that share that callback.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * One shared close callback, created once as a static and passed to the rate popup built in
     * handleMessage.
     */
    private static final CloseListener noOpCallback = new CloseListener() {
        @Override
        public final void onClose() {
        }
    };
    /**
     * Sign-in flags: resolvingError blocks a second resolution while one is in progress,
     * shouldResolve permits one automatic resolution on the first failure, and signInRequested
     * permits further ones.
     */
    private boolean resolvingError = false;
    private boolean shouldResolve = true;
    private boolean signInRequested = false;

    private GoogleApiHelper googleApiHelper;
    /**
     * Publishes every onActivityResult call as (requestCode, responseCode, intent); the rewarded
     * video adapter receives this subject in onCreate.
     */
    private PublishSubject<Triple<Integer, Integer, Intent>> activityResults;
    private AdvtManager advtManager;
    private MidiPlayer midiPlayer;
    private AndroidIaPurchaser iaPurchaser;
    private LocalizedText stringResolver;
    private RewardedUnlocker unlocker;
    private MoreAppsRepository moreAppsManager;
    /**
     * Package-private so SplashFadeOut and SplashBitmapRelease can fade the splash image and free
     * its bitmap.
     */
    ImageView loadingImage;
    /**
     * Set by MoreAppsFeatureCallback and read once, when getAnalytics first builds the repository.
     */
    MoreAppsFeature moreAppsFeature;
    /**
     * The game instance, assigned in onCreate; LeaveSplashRunnable routes it to the first screen,
     * the special promo receives it, and exit disposes it.
     */
    PianoTilesGame router;
    /**
     * Cancel requests copied from intents by handleCancelIntent, kept so PendingPurchaseTask can
     * apply them when billing setup finishes.
     */
    private String pendingPurchaseSku;
    private boolean cancelAllPurchases;
    protected final PromoInterceptor customActions = new PromoInterceptor();
    /**
     * Set to true only in PendingPurchaseTask; until then handleCancelIntent records requests
     * without acting on them.
     */
    private boolean iapReady;
    /**
     * Holds the five feature subscriptions made in onCreate; created there if still null.
     */
    private CompositeSubscription featureLoader;

    /**
     * The subject is created here, before onCreate, so it already exists when the video adapter is
     * given it.
     */
    public AndroidLauncher() {
        activityResults = PublishSubject.create();
    }

    /**
     * Acts only on intents whose action is cancel_purchase_action; null intents and other actions
     * are ignored. A cancel_purchase_sku extra consumes that product and a cancel_all_purchases
     * extra adds a purchase listener. Each runs at once only when the purchaser exists and billing
     * is ready; otherwise it stays in the fields for PendingPurchaseTask. Both extras may appear
     * in one intent and are handled in turn.
     */
    private void handleCancelIntent(Intent intent) {
        if (intent != null && "cancel_purchase_action".equals(intent.getAction())) {
            if (intent.hasExtra("cancel_purchase_sku")) {
                pendingPurchaseSku = intent.getStringExtra("cancel_purchase_sku");
                if (iaPurchaser != null && iapReady) {
                    IaProduct iaProduct = new IaProduct(pendingPurchaseSku);
                    iaPurchaser.consume(iaProduct);
                }
            }
            if (intent.hasExtra("cancel_all_purchases")) {
                cancelAllPurchases = true;
                if (iaPurchaser != null && iapReady) {
                    // Consumes every owned purchase, then reloads the inventory.
                    iaPurchaser.addListener(new EmptyPurchaseListener());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Multidex
        MultiDex.install(this);

        // MultiDex.install comes before super.onCreate so classes in secondary dex files can load
        // during the backend's setup.
        super.onCreate(savedInstanceState);

        // IAP
        GoogleBillingApi storeResolver = new GoogleBillingApi("YOUR_GOOGLE_PLAY_LICENSE_KEY");

        PendingPurchaseTask pendingPurchaseTask = new PendingPurchaseTask();
        // PendingPurchaseTask goes to the purchaser so that cancel requests stored before setup
        // can be applied after it; the product list is PianoTilesGame.PRODUCTS.
        iaPurchaser = new AndroidIaPurchaser(this, storeResolver, Arrays.asList(
                PianoTilesGame.PRODUCTS), pendingPurchaseTask);
        stringResolver = new LocalizedText(this, AppResources.StringIds.class, "tiles");

        final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useImmersiveMode = true;

        // The layout must be set before findViewById can find game_layout and loading_image.
        setContentView(R.layout.root_layout);

        FrameLayout gameLayout = (FrameLayout) findViewById(R.id.game_layout);
        // router is assigned inside the call, and the game shares this activity's purchaser; the
        // returned view is added into game_layout.
        View gameView = initializeForView(router = new PianoTilesGame(this, iaPurchaser), cfg);

        gameLayout.addView(gameView);

        loadingImage = (ImageView) findViewById(R.id.loading_image);

        // Adds the window flag right away; KeepScreenOnSwitch with false would clear it.
        runOnUiThread(new KeepScreenOnSwitch(this, true));

        this.midiPlayer = new MidiPlayer();
        MidiPlayer player = this.midiPlayer;
        // set up the BASS output and the MIDI stream
        if (BASS.BASS_Init(-1, 44100, 0)) {
            player.streamHandle = BASSMIDI.BASS_MIDI_StreamCreate(2, 8192, 0);
        }
        // Both maps are created only when absent, so anything already in them stays.
        if (player.fontIds == null) {
            player.fontIds = new HashMap<>();
        }
        if (player.sampleHandles == null) {
            player.sampleHandles = new HashMap<>();
        }
        // Three sound samples are loaded from assets into sampleHandles, then the instrument sound
        // font; handleMessage plays samples by name and selects presets from this same font path.
        midiPlayer.loadSamples(this, "sfx/ogg/sounds/" + "score_chest.ogg",
                "sfx/ogg/sounds/" + "score_coin.ogg",
                "sfx/ogg/sounds/" + "score_bonus.ogg");
        midiPlayer.loadSoundFont("sfx/Tiles_instruments.sf2", getAssets());
        // The handler is bound to the looper of the thread running onCreate, which is the main
        // thread.
        Handler handler = new Handler(Looper.myLooper());
        googleApiHelper = new GoogleApiHelper(this, handler);
        // Connection events come back to this activity's onConnected, onConnectionSuspended and
        // onConnectionFailed.
        googleApiHelper.connectionCallbacks = this;
        googleApiHelper.connectionFailedListener = this;

        // When GameConfig reports ready, ConfigReadyListener leaves the splash screen.
        GameConfig.addListener(new ConfigReadyListener(this));

        final MoreAppsFeatureCallback moreAppListener = new MoreAppsFeatureCallback(this);
        final GeneralFeatureCallback generalFeatureCallback = new GeneralFeatureCallback(this);
        final GameplayFeatureCallback gameplayCallback = new GameplayFeatureCallback(this);
        final PriceFeatureCallback priceCallback = new PriceFeatureCallback(this);
        final LevelsFeatureCallback levelsCallback = new LevelsFeatureCallback(this);

        final ConfigHelper configHelper = getConfigHelper();

        final List<Subscription> configSubscriptions = new ArrayList<Subscription>();
        // Each remote-config feature name maps to its own type and callback. The gameplay and
        // levels callbacks both order levels, so whichever of the two arrives second does it.
        configSubscriptions.add(configHelper.onFeature("moreapps", MoreAppsFeature.class)
                .subscribe(moreAppListener));
        configSubscriptions.add(configHelper.onFeature("general", GeneralFeature.class)
                .subscribe(generalFeatureCallback));
        configSubscriptions.add(configHelper.onFeature("gameplay", GamePlayFeature.class)
                .subscribe(gameplayCallback));
        configSubscriptions.add(configHelper.onFeature("price", PriceFeature.class)
                .subscribe(priceCallback));
        configSubscriptions.add(configHelper.onFeature("levels", LevelFeature.class)
                .subscribe(levelsCallback));

        if (featureLoader == null) {
            featureLoader = new CompositeSubscription();
        }
        featureLoader.addAll(configSubscriptions.toArray(new Subscription[configSubscriptions.size()]));

        advtManager = new AdvtManager();

        // VIDEO ADS
        advtManager.setLoggable(false);
        FyberLogger.enableLogging(false);

        String securityToken = getString(R.string.fyber_security_token);
        String appId = getString(R.string.fyber_id);

        // The overlay gets false and shows no messages; the adapter gets activityResults, the ad
        // manager, and the app id and security token from string resources.
        SilentVideoOverlay overlay = new SilentVideoOverlay(this, this, false);
        RewardedVideoAdapter videoAdapter = new RewardedVideoAdapter(this, activityResults, advtManager, appId, securityToken, false);
        unlocker = new RewardedUnlocker(videoAdapter, overlay);

        // Called after iaPurchaser exists, so a cancel request in the launch intent is either
        // applied or stored for PendingPurchaseTask.
        handleCancelIntent(getIntent());

        ConfigHelper helper = getConfigHelper();
        // Two interceptors, rate-us and a special offer for "pack1_nc", are added to
        // customActions, which is then registered as the adapter for the CustomAction promo type.
        customActions.addInterceptor(new RateUsPromo(this));
        customActions.addInterceptor(new SpecialPromo(router, "pack1_nc"));
        helper.setAdapter(PromoConstants.PromoType.CustomAction, customActions);
    }

    private ConfigHelper getConfigHelper() {
        // Read from the TilesApplication field on each call.
        return ((TilesApplication) getApplication()).configHelper;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is paused and resumed in step with the activity.
        if (advtManager != null) {
            advtManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (advtManager != null) {
            advtManager.resume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on every start; onStop disconnects, so the client stays connected only between
        // the two.
        googleApiHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleApiHelper helper = this.googleApiHelper;
        // Stops the helper through its fields: logs the caller, disconnects the client, clears the
        // connecting flag and interrupts its worker thread if one exists.
        GdxLog.logCaller("GoogleApiHelper");
        helper.client.disconnect();
        helper.connecting = false;
        if (helper.thread != null) {
            helper.thread.interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release sounds resources
        MidiPlayer player = this.midiPlayer;
        // Setting sampleHandles to null afterwards makes sample playback (28805) skip, because it
        // checks for null.
        player.resetStream();
        BASS.BASS_Free();
        BASS.BASS_PluginFree(0);
        if (player.sampleHandles != null) {
            for (Integer channel : player.sampleHandles.values()) {
                BASS.BASS_StreamFree(channel);
            }
            player.sampleHandles.clear();
            player.sampleHandles = null;
        }
        // The ad manager is destroyed last, after all audio is released.
        if (advtManager != null) {
            advtManager.destroy();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Score reporting is posted to the libGDX render thread instead of running on the
        // connection callback thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                new PlayerProfile().reportScores(AndroidLauncher.this);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (resolvingError) {
            // Already attempting to resolve an error.
            return;
        } else if (signInRequested || shouldResolve) {
            // All three flags are cleared before trying. If no resolution starts, resolvingError
            // is reset so a later failure can try again, but only once signInRequested is set,
            // since shouldResolve stays false.
            shouldResolve = false;
            signInRequested = false;
            resolvingError = true;
            boolean started = googleApiHelper.startResolution(this, result, RC_SIGN_IN, this
                    .getString(R.string.sign_in_failed));
            if (!started) {
                resolvingError = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result is published first, whatever its request code, then handed to billing, and
        // only then checked for sign-in.
        activityResults.onNext(new Triple<Integer, Integer, Intent>(requestCode, responseCode, intent));
        if (iaPurchaser != null) {
            iaPurchaser.storeResolver.handleActivityResult(requestCode, responseCode, intent);
        }
        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared for any sign-in result; RESULT_OK reconnects and other codes
            // show a dialog. For example, response 10003 shows the license_failed text, and an
            // unlisted code falls to the Play Services error dialog.
            signInRequested = false;
            resolvingError = false;
            if (responseCode == RESULT_OK) {
                googleApiHelper.connect();
            } else if (this == null) {
                Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
            } else {
                Dialog dialog;
                switch (responseCode) {
                    case 10002:
                        dialog = GameDialogs.makeSimpleDialog(this, getString(R.string.sign_in_failed));
                        break;
                    case 10003:
                        dialog = GameDialogs.makeSimpleDialog(this, getString(R.string.license_failed));
                        break;
                    case 10004:
                        dialog = GameDialogs.makeSimpleDialog(this, getString(R.string.app_misconfigured));
                        break;
                    default:
                        // The dialog is chosen from the current Play Services availability status,
                        // not from responseCode; a null dialog means none exists, so the
                        // sign_in_failed dialog is used.
                        dialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this),
                                this, requestCode, null);
                        if (dialog == null) {
                            Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
                            dialog = GameDialogs.makeSimpleDialog(this, getString(R.string.sign_in_failed));
                        }
                        break;
                }
                dialog.show();
            }
        }
    }

    private boolean isGoogleConnected() {
        // False when the helper is missing or its client is not connected; both leaderboard
        // requests check this first.
        return googleApiHelper != null && googleApiHelper.client.isConnected();
    }

    @Override
    public final ResourceFactory getSettings() {
        // A new factory is returned on every call.
        return new AndroidResourceFactory();
    }

    /**
     * Created lazily. moreAppsFeature may still be null here, and MoreAppsFeatureCallback sets the
     * feature once it arrives.
     */
    @Override
    public final MoreAppsRepository getAnalytics() {
        if (moreAppsManager == null) {
            // Config for the repository: Google Play market, with cache, logging and test mode all
            // off.
            AppConfig.Builder builder = new AppConfig.Builder();
            AppConfig.Market market = AppConfig.Market.GOOGLE_PLAY;
            if (market == null) {
                throw new IllegalArgumentException("market can not be null");
            }
            builder.market = market;
            builder.cacheEnabled = false;
            builder.logEnabled = false;
            builder.testMode = false;
            AppConfig appConfig = builder.build();
            MoreAppsFeature feature = this.moreAppsFeature;
            // Built once and cached in moreAppsManager; later calls return the same instance.
            moreAppsManager = new MoreAppsBase(this, appConfig, feature, "tales") {};
        }
        return moreAppsManager;
    }

    @Override
    public final NotificationBuilder handleMessage(final int requestCode, NotificationBuilder data) {
        switch (requestCode) {
            // exit dialog
            case 107:
                runOnUiThread(new ShowExitDialog(this));
                break;
            // note on
            case 28789: {
                MidiPlayer player = this.midiPlayer;
                int note = data.getInt("note");
                int velocity = data.getInt("velocity");
                // MAKEWORD puts note in the low byte and velocity in the high byte; note 60 at
                // velocity 100 gives 100 * 256 + 60 = 25660. Channel 0 of the stream is used.
                BASSMIDI.BASS_MIDI_StreamEvent(player.streamHandle, 0, BASSMIDI.MIDI_EVENT_NOTE, BASS.Utils.MAKEWORD(note, velocity));
                break;
            }
            // note off
            case 28790: {
                MidiPlayer player = this.midiPlayer;
                int note = data.getInt("note");
                // Same note event with velocity 0, which releases the note.
                BASSMIDI.BASS_MIDI_StreamEvent(player.streamHandle, 0, BASSMIDI.MIDI_EVENT_NOTE, BASS.Utils.MAKEWORD(note, 0));
                break;
            }
            case 28793:
                // Selects the sound font's preset carried in the message.
                midiPlayer.selectPreset("sfx/Tiles_instruments.sf2", data.getValue());
                break;
            case 28795:
                try {
                    if (isGoogleConnected()) {
                        // The leaderboard screen is started only when connected; its result still
                        // arrives through onActivityResult.
                        startActivityForResult(
                                Games.Leaderboards.getAllLeaderboardsIntent(googleApiHelper.client),
                                65278
                        );
                    }
                } catch (Exception e) {
                    // leaderboards are optional
                }
                break;
            case 28796:
                try {
                    if (isGoogleConnected()) {
                        // The stage picks the leaderboard id through getLeaderboardId, and stages
                        // outside 0 to 6 give null; any exception is swallowed.
                        int stage = data.getInt("stage");
                        Games.Leaderboards.submitScore(
                                googleApiHelper.client,
                                getLeaderboardId(stage),
                                data.getInt("score")
                        );
                    }
                } catch (Exception e) {
                    // leaderboards are optional
                }
                break;
            case 28797:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Started only if some activity resolves the market URI, so a device
                        // without a handler skips it silently.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Context ctx = AndroidLauncher.this;
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        if (goToMarket.resolveActivity(ctx.getPackageManager()) != null) {
                            ctx.startActivity(goToMarket);
                        }
                    }
                });
                break;
            case 28802:
                runOnUiThread(new NoOpRunnable(this));
                break;
            case 28803:
                midiPlayer.resetStream();
                break;
            case 28804:
                // Only DAILY notifications are scheduled; any other type does nothing.
                ILocalNotification.NotificationType notificationType = ILocalNotification.NotificationType.fromName(data.getString());
                if (notificationType == ILocalNotification.NotificationType.DAILY) {
                    ILocalNotification notification = new DailyNotification(data.getValue());
                    NotificationScheduler scheduler = new NotificationScheduler(this);
                    AlarmManager am = scheduler.getAlarmManager();
                    PendingIntent intent = scheduler.createPendingIntent(notification);
                    // Repeats every 86400000 ms, that is 24 hours, starting at the notification's
                    // trigger time; RTC_WAKEUP wakes the device for each firing.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, notification.getTriggerTime(), 86400000L, intent);
                }
                break;
            // play sample
            case 28805: {
                MidiPlayer player = this.midiPlayer;
                String name = data.getString();
                // Names not in sampleHandles are skipped; false asks BASS not to restart the
                // channel from the beginning.
                if (player.sampleHandles != null && player.sampleHandles.containsKey(name)) {
                    BASS.BASS_ChannelPlay(player.sampleHandles.get(name).intValue(), false);
                }
                break;
            }
            // all strings whose resource name contains the given key
            case 28917: {
                LocalizedText resolver = this.stringResolver;
                String key = data.getString();
                Field[] fields = resolver.type.getFields();
                TreeSet<Character> set = new TreeSet<>();
                String values = "" + resolver.deduplicate(set, "");
                // The key gets resolver.text and an underscore as a prefix when text is non-empty.
                // With text "tiles" and key "menu", every field of resolver.type whose name
                // contains "tiles_menu" matches. Each matching string passes through deduplicate
                // with one shared set before it is appended.
                if (!resolver.text.isEmpty()) {
                    key = resolver.text + "_" + key;
                }
                for (Field field : fields) {
                    if (field.getName().contains(key)) {
                        values = values + resolver.deduplicate(set, resolver.getLocalizedString(field.getName()));
                    }
                }
                return data.withString(values);
            }
            // localized string
            case 28918: {
                LocalizedText resolver = this.stringResolver;
                String name = data.getString();
                String value;
                // Null or empty names skip the lookup, log an error and return an empty string.
                if (name != null && !name.isEmpty()) {
                    value = resolver.getLocalizedString(name);
                } else {
                    Log.e(LocalizedText.class.getSimpleName(), "No string found for string resource " + name);
                    value = "";
                }
                return data.withString(value);
            }
            case 28919:
                // Answers with a fresh builder, not data, holding the right-to-left resource flag.
                return new NotificationBuilder().withBoolean(getResources().getBoolean(R.bool.is_right_to_left));
            case 28920: {
                final String noAdsText = getString(R.string.no_ads_toast);
                // The toast text is resolved here, before posting to the UI thread.
                runOnUiThread(new ShowToast(this, noAdsText));
                break;
            }
            case 28921:
                return new NotificationBuilder().withBoolean(false);
            case 28922:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shown with the app's event tracker; closing it does nothing.
                        RateDialogModel arg = new RateDialogModel(
                                getString(R.string.rate_us_title),
                                getString(R.string.rate_us_description),
                                "https://play.google.com/store/apps/details?id=com.dradario.tiles.android"
                        );
                        RatePopupDialog.showRatePopup(
                                AndroidLauncher.this,
                                arg,
                                Analyst.get(),
                                noOpCallback
                        );
                    }
                });
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Maps stages 0 to 6 to their leaderboard ids; any other stage returns null.
     */
    private String getLeaderboardId(int stage) {
        switch (stage) {
            case 0:
                return "YOUR_LEADERBOARD_ID_0";
            case 1:
                return "YOUR_LEADERBOARD_ID_1";
            case 2:
                return "YOUR_LEADERBOARD_ID_2";
            case 3:
                return "YOUR_LEADERBOARD_ID_3";
            case 4:
                return "YOUR_LEADERBOARD_ID_4";
            case 5:
                return "YOUR_LEADERBOARD_ID_5";
            case 6:
                return "YOUR_LEADERBOARD_ID_6";
        }
        return null;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {

    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        // Returns a new logger on each call. log writes to logcat at info level and to
        // CrashReporter as "tag : message". error without an exception sends only the message, and
        // error with one sends only the exception. debug stays in logcat, and exceptions given to
        // log and debug are not recorded.
        return new ApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                Log.i(tag, message);
                CrashReporter.log(tag + " : " + message);
            }

            @Override
            public void log(String tag, String message, Throwable exception) {
                Log.i(tag, message);
                CrashReporter.log(tag + " : " + message);
            }

            @Override
            public void error(String tag, String message) {
                Log.e(tag, message);
                CrashReporter.log(message);
            }

            @Override
            public void error(String tag, String message, Throwable exception) {
                Log.e(tag, message);
                CrashReporter.logException(exception);
            }

            @Override
            public void debug(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            public void debug(String tag, String message, Throwable exception) {
                Log.d(tag, message);
            }
        };
    }

    @Override
    public void exit() {
        if (this.iaPurchaser != null) {

            try {
                AndroidIaPurchaser purchaser = this.iaPurchaser;
                purchaser.activity = null;
                purchaser.storeResolver.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        router.dispose();
        super.exit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCancelIntent(intent);
    }

    @Override
    public final EnergyListener getProgress() {
        // EnergyManager's shared instance, bound to this context.
        return EnergyManager.getInstance(this);
    }

    @Override
    public final Unlocker getUnlocker() {
        // Returns a new wrapper on every call; both methods post to the UI thread and delegate to
        // the one unlocker built in onCreate.
        return new Unlocker() {
            @Override
            public final void setCallback(final Unlocker.UnlockCallback unlockCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidLauncher.this.unlocker.setCallback(unlockCallback);
                    }
                });
            }

            @Override
            public final void show() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidLauncher.this.unlocker.show();
                    }
                });
            }
        };
    }

    @Override
    public final CurrencyManager getCurrencyManager() {
        TilesApplication application = (TilesApplication) getApplication();
        // The currency manager is owned by TilesApplication, not by this activity.
        return application.currencyManager;
    }

    /**
     * Called when billing setup has finished; applies the cancel requests recorded by
     * handleCancelIntent before setup.
     */
    final class PendingPurchaseTask implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        @Override
        public final kotlin.Unit invoke() {
            // Same two steps as handleCancelIntent for requests stored before setup; a null or
            // empty sku is skipped.
            if (!TextUtils.isEmpty(pendingPurchaseSku)) {
                iapReady = true;
                IaProduct iaProduct = new IaProduct(pendingPurchaseSku);
                iaPurchaser.consume(iaProduct);
            }
            if (cancelAllPurchases) {
                iaPurchaser.addListener(new EmptyPurchaseListener());
            }
            // Function0 requires a Unit result.
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Declares no members of its own; an instance is added to the purchaser for cancel-all
     * requests.
     */
    final class EmptyPurchaseListener implements ProductBilling.BillingEvent {
    }
}
