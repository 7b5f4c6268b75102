/*
 * Application object that builds the main screen and router, swaps screens, and can lay a
 * special-offer promo screen over the current one. create() picks a route map from the tutorial
 * target and wires the router to the fade screen. render() calls the base render, then the main
 * screen, then the promo screen, so the promo is drawn last. While promoScreen is non-null,
 * restoreInputProcessor() keeps input on the promo stage after resume and after screen changes.
 * getUnlocker() wraps the platform unlocker so that the current TilesScreen's customLoad flag
 * follows the rewarded-video flow.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.local_notifications.ILocalNotification;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.tutorial.TutorialManager;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public final class PianoTilesGame extends GameApp {

	/**
	 * getEnergyProduct() depends on energy_unlim staying at index 6 of this array.
	 */
	public static final IaProduct[] PRODUCTS = {
			new IaProduct("pack1_nc"),
			new IaProduct("pack2_nc"),
			new IaProduct("pack3_nc"),
			new IaProduct("pack1", IaProduct.ProductType.CONSUMABLE),
			new IaProduct("pack2", IaProduct.ProductType.CONSUMABLE),
			new IaProduct("pack3", IaProduct.ProductType.CONSUMABLE),
			new IaProduct("energy_unlim", IaProduct.ProductType.CONSUMABLE)
	};

	public static IaProduct getEnergyProduct() {
		return PRODUCTS[6];
	}

	public FadeScreen mainScreen;
	BuySomethingDialog promoWindow;
	EmptyScreen promoScreen;
	private TilesRouter router;

	public ProductBilling productStore;
	public AppServices services;

	public PianoTilesGame(final PlatformApp platformApp, ProductBilling billing) {
		super(platformApp);
		productStore = billing;
		services = (AppServices) platformApp;
	}

	/**
	 * Acts only while a promo is open; otherwise input is left as it is.
	 */
	void restoreInputProcessor() {
		if(isPromoScreenShown()) {
			Gdx.input.setInputProcessor(promoScreen.getStage());
		}
	}

	/**
	 * Returns false only when the pack is found and already bought. Otherwise it sends the
	 * tracking event, queues the promo build on the render thread and returns true before the
	 * dialog exists; callback receives the dialog's result later.
	 */
	public boolean offerSpecialPromo(final String packId, final String ab, final Action1<Boolean> callback) {

		final IaProduct product = productStore.findProduct(packId);
		if (product != null && product.bought) {
			GdxLog.log("SpecialPromo", "this product had been bought");

		} else {
			TimedEventFactory.createTimedEvent("special_promo_tracking").addProperty("promo_name", ab).addProperty("purchase_name", packId).sendTo(AnalyticsEvents.getAnalytics());

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {

					// The promo screen goes through the same resume, show and resize order that
					// showScreen() uses.
					promoScreen = new EmptyScreen(PianoTilesGame.this);
					promoScreen.resume();
					promoScreen.show();
					promoScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

					ShopOffer offer = new ShopOffer(product, ab);
					promoWindow = new BuySomethingDialog(promoScreen, offer);


					promoWindow.callback = new BuySomethingDialog.ResultListener() {
						@Override
						public void onResult(boolean b) {

							// The caller hears the result first. The promo screen is then torn
							// down and nulled, so isPromoScreenShown() becomes false and render()
							// stops drawing it.
							callback.call(b);

							promoScreen.pause();
							promoScreen.hide();
							promoScreen.dispose();
							promoScreen = null;

							// Both casts throw ClassCastException if the current screen is not a
							// TilesScreen.
							Gdx.input.setInputProcessor(((TilesScreen) PianoTilesGame.super.getCurrentScreen()).getStage());
							((TilesScreen) PianoTilesGame.super.getCurrentScreen()).refresh();

						}
					};

					promoScreen.handler = new EmptyScreen.Callback() {
						@Override
						public void run() {

							// Closes the dialog on a later frame with a false result.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									promoWindow.close(false);
								}
							});

						}
					};

					// load the dialog's textures and fonts, then attach it to the promo stage
					BuySomethingDialog dialog = promoWindow;
					dialog.background = new Texture("gfx/background/background.png");
					dialog.atlas = new TextureAtlas("gfx/buy_something/buy_something.pack");
					dialog.titleEffect = TilesScreen.createParticles("title_2");
					String text = dialog.game.platform.handleMessage(28917, new NotificationBuilder().withString("buy_something")).getString() + TilesScreen.getDigits();
					// The big font gets only the glyphs of the title text, the offer label and
					// ",." at size 110. The text font gets the unique characters of the title
					// text.
					FontAsset.Builder.FontOptions bigFontBuilder = FontAsset.builder("OfficinaSansBlackC").options().addCharacters(text + dialog.offer.getLabelText(dialog) + ",.");
					bigFontBuilder.size = 110;
					dialog.bigFont = bigFontBuilder.buildFont();
					FontAsset.Builder textFontBuilder = FontAsset.builder("OfficinaSansBlackC");
					textFontBuilder.parameter.characters = BuySomethingDialog.uniqueChars(text);
					dialog.textFont = textFontBuilder.build();
					// The fonts are loaded here, before the label styles below take their font
					// fields.
					dialog.titleEffect.load();
					dialog.bigFont.load();
					dialog.textFont.load();
					dialog.bigLabelStyle = new Label.LabelStyle(dialog.bigFont.font, Color.WHITE);
					dialog.textLabelStyle = new Label.LabelStyle(dialog.textFont.font, Color.YELLOW);
					dialog.buildScene();
					dialog.updateLayout();
					dialog.addRootActors();
					dialog.context.getStage().addActor(dialog);

					EventFactory.createEvent("promo_special_offer").addNestedEvent(TimedEventFactory.createTimedEvent("special_promo_tracking")).sendTo(AnalyticsEvents.getAnalytics());
					// Input switches only after the dialog is on the promo stage.
					Gdx.input.setInputProcessor(promoScreen.getStage());

				}
			});
			return true;
		}
		return false;
	}

	public boolean isPromoScreenShown() {
		return promoScreen != null;
	}


	@Override
	public void create() {

		assetManager = new AssetManager();

		mainScreen = new FadeScreen(this);

		TutorialManager manager = new TutorialManager();

		// The tutorial runs unless its target is TURNED_OFF or the profile has cheats enabled.
		boolean tutorialRequired = manager.target != TutorialManager.TutorialTarget.TURNED_OFF && !new PlayerProfile().isCheatsEnabled();

		RoutesMap map;
		if (tutorialRequired) {
			switch (manager.target) {
				case MENU:
					// MENU starts from the first-time routes but overrides two defaults: the first
					// screen becomes the menu with a default state, copied as non-reversible and
					// non-persistent, and a journey click opens the game screen.
					map = RoutesMap.createRoutesFromFirstTime();
					map.setDefaultRoute(TilesRouter.Action.FIRST_SCREEN, Route.forScreenWithData(MenuScreen.class).withData(GameScreenState.createDefault()).copyNonReversible().copyNonPersistent());
					map.setDefaultRoute(TilesRouter.Action.MENU_JOURNEY_CLICKED, Route.forScreenWithData(TilesGameScreen.class).withData(GameScreenState.createDefault()));
					break;
				case MAP:
					map = RoutesMap.createDefaultRoutes();
					break;
				case BONUSES:
					map = RoutesMap.createRoutes();
					break;
				case GAME:
					map = RoutesMap.createRoutesFromFirstTime();
					break;
				default:
					// An unexpected target is reported and falls back to the same map used when no
					// tutorial runs.
					map = UnexpectedBehaviourHandler.getInstance().reportAndReturn("invalid target for tutorialManager", RoutesMap.createRoutes());
			}
		} else {
			map = RoutesMap.createRoutes();
		}

		router = new RouterImpl(mainScreen, map);
		if (tutorialRequired) {
			// The tutorial listener is attached only when the tutorial runs; the analytics tracker
			// is always attached.
			router.addListener(manager.new TutorialRouterListener((byte) 0));
		}
		router.addListener(new AnalyticsEvents.RouteSourceTracker());
		mainScreen.resume();
		mainScreen.show();

		SoundManager soundManager = SoundManager.getInstance();
		// The asset manager is handed over before the sounds and music load.
		soundManager.assetManager = assetManager;
		soundManager.loadSounds();
		soundManager.loadMusic();
		// Stops the Android back key from closing the app, so it reaches the game's input
		// handling.
		Gdx.input.setCatchBackKey(true);
		PlayerProfile profile = new PlayerProfile();
		// First session only: it is marked ended, the start time is stored, and the platform gets
		// a DAILY notification builder whose value is one day in seconds (86400).
		if (profile.isFirstSession()) {
			profile.endFirstSession();
			profile.saveStartTime();
			NotificationBuilder notificationBuilder = new NotificationBuilder()
					.withValue((int) TimeUnit.DAYS.toSeconds(1))
					.withString(ILocalNotification.NotificationType.DAILY.name());
			platform.handleMessage(28804, notificationBuilder);
		}

	}

	@Override
	public void resume() {
		super.resume();
		// Runs after the base resume, so an open promo stage takes input back.
		restoreInputProcessor();
	}

	@Override
	public void pause() {
		super.pause();

		// This goes through the getUnlocker wrapper, so the current TilesScreen gets customLoad
		// set to true before the service is told.
		getUnlocker().show();
	}

	/**
	 * Throws ClassCastException if the current screen is not a TilesScreen.
	 */
	public TilesScreen getScreen() {
		return (TilesScreen)super.getCurrentScreen();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		if (promoScreen != null) promoScreen.resize(width, height);
		if (mainScreen != null) mainScreen.resize(width, height);
	}

	@Override
	public void dispose() {

		SoundManager sound = SoundManager.getInstance();
		for (SoundAsset asset : sound.sounds.values()) {
			asset.unload();
		}

		for (MusicAsset asset : sound.music.values()) {
			asset.unload();
		}

		// Screens are disposed after the sound assets are unloaded and before the base dispose.
		if (mainScreen != null) mainScreen.dispose();
		if (promoScreen != null) promoScreen.dispose();
		super.dispose();

	}

	@Override
	public void showScreen(Screen screen) {
		// A null screen is ignored and leaves the current one in place.
		if (screen != null) {
			if (this.screen != null) {
				this.screen.pause();
				this.screen.hide();
				this.screen.dispose();
			}

			this.screen = screen;
			screen.resume();
			screen.show();
			screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			// Runs last, so an open promo keeps input even after a screen change.
			restoreInputProcessor();
		}
	}

	@Override
	public String getGameId() {
		return "piano_tiles";
	}

	/**
	 * Returns a new wrapper on every call. customLoad on the current TilesScreen is cleared when
	 * an unlock starts and set again on onStarted, on error and on show. onRewarded and onClosed pass straight
	 * through.
	 */
	public Unlocker getUnlocker() {
		return new Unlocker() {
			@Override
			public void setCallback(final Unlocker.UnlockCallback callback) {
				if (PianoTilesGame.this.screen instanceof TilesScreen) {
					((TilesScreen) PianoTilesGame.this.screen).customLoad = false;
				}

				Unlocker.UnlockCallback mainCallback = new Unlocker.UnlockCallback() {

					@Override
					public void onRewarded() {
						callback.onRewarded();
					}

					@Override
					public void onClosed() {
						callback.onClosed();
					}

					@Override
					public void onStarted() {
						if (PianoTilesGame.this.screen instanceof TilesScreen) {
							((TilesScreen) PianoTilesGame.this.screen).customLoad = true;
						}
						callback.onStarted();
					}

					@Override
					public void onError(Unlocker.Error error) {
						if (PianoTilesGame.this.screen instanceof TilesScreen) {
							((TilesScreen) PianoTilesGame.this.screen).customLoad = true;
						}
						callback.onError(error);
					}
				};
				// The service gets the wrapper, so each customLoad update happens before the
				// caller's handler runs.
				services.getUnlocker().setCallback(mainCallback);
			}

			@Override
			public void show() {
				if (PianoTilesGame.this.screen instanceof TilesScreen) {
					((TilesScreen) PianoTilesGame.this.screen).customLoad = true;
				}
				services.getUnlocker().show();
			}
		};
	}

	@Override
	public void render() {
		super.render();
		if (mainScreen != null)
			mainScreen.render(Gdx.graphics.getDeltaTime());
		if (promoScreen != null)
			promoScreen.render(Gdx.graphics.getDeltaTime());
	}

	/**
	 * Both navigation methods need create() to have built the router first.
	 */
	public void route(TilesRouter.Action action) {
		router.navigate(action);
	}

	public void goBack() {
		router.back();
	}
}
