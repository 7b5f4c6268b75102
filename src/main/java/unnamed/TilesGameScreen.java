/*
 * Runs one level of a falling-tiles game as both a libGDX screen and the view that GameController
 * calls back into. createAssets builds the controller first, then lists the fonts, textures and
 * particle effects that must load before buildScene creates the background layers, tile board,
 * touch area and popups. On the first show the screen picks how the level opens: a direct start,
 * the energy popup or the start-bonus popup. After that the controller drives the popups, HUD,
 * bonus buttons and tutorial dialogs through this screen. Each frame render advances the tile grid
 * and, while the game is resumed, the bonus manager, falling bonuses and playback speed, then
 * draws the stage.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.game.HomeClickListener;
import com.dradario.tiles.game.PauseResumeRunnable;
import com.dradario.tiles.game.PauseToggleListener;
import com.dradario.tiles.handlers.OnGameProgressListener;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.model.states.screens.CompleteScreenState;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.popup.PopupType;
import com.dradario.tiles.ui.actor.tiles.Tile;
import com.dradario.tiles.util.TilesShapeGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screen also serves as the controller's view. It builds the complete-screen state when it
 * leaves and listens for finished particle effects so that pooled effects can be freed.
 */
public class TilesGameScreen extends TilesScreen<GameScreenState> implements StartScreenProvider<CompleteScreenState>,
        ParticleGroup.ParticleListener, GameScreenView {
    private ParticleEffectAsset screenSprite;
    private ParticleEffectAsset titleSprite;
    private ParticleEffectAsset starSprite;
    /**
     * Each array holds six per-count effects, double_1 to double_6. createParticles picks index
     * count minus one, clamped to this size.
     */
    private Array<ParticleEffectAsset> doubleLeftSprites;
    private Array<ParticleEffectAsset> doubleRightSprites;
    /**
     * These two effects serve only as templates for the particle pools that createParticles builds
     * on its first call.
     */
    private ParticleEffectAsset doubleLeftSprite;
    private ParticleEffectAsset doubleRightSprite;

    private ParticleEffectAsset bonusSprite;
    /**
     * Both pools stay null until the first createParticles call. Effects taken from them go back
     * through onParticleFinished.
     */
    private ParticleEffectPool leftParticlePool;
    private ParticleEffectPool rightParticlePool;
    private TileBoard tileGroup;
    private Image leftArc;
    private Image rightArc;
    private Image backgroundImage;
    private Label scoreLabel;
    /**
     * Three slots, made lazily by setTutorialStep and reused on later calls so stars are not
     * rebuilt.
     */
    private Image[] starImages;
    private Actor touchArea;
    private Group backgroundGroup;
    private Group startPopup;
    private EnergyRestorePopup restoreEnergyPopup;
    private BonusSelectPopup startBonusesPopup;
    private PausePopup pausePopup;
    private TutorialPausePopup threeStarsPopup;
    private PauseDialog preCompletedPopup;
    private Image whitePixel;
    private BonusBars completeView;
    private Label fpsLabel;
    /**
     * Package-private and set in createAssets, so every method that reads it depends on
     * createAssets having run first.
     */
    GameController controller;
    private ShapeBackdrop circleShape;
    private Actor tutorialArrow;
    private Actor blackPixel;
    private ShapeBackdrop bonusCircleShape;
    private TextureAsset backgroundTexture;
    private ParticleEffectAsset circlesSprite;
    private ParticleEffectAsset noteSprite;

    /**
     * The bought start-bonus buttons now on screen. Their list order sets their left-to-right
     * position in layoutBonuses.
     */
    private List<StartBonusButton> bonusViews = new ArrayList<>();
    private ParticleEffectAsset giftSprite;

    @Override
    public final GameScreenState getState() {
        return getState2();
    }

    @Override
    public final CompleteScreenState resolve( Class screenClass ) {
        // The soft-currency transaction gets the collected coins only when the stage is above 0.
        // The raw coin count is still passed to the complete state either way.
        CurrencyTransaction currencyTransaction = controller.currency.beginTransaction( CurrencyType.SOFT );
        if ( controller.getStage() > 0 ) {
            currencyTransaction.addCurrency( controller.collectedCoins );
        }
        boolean restarted = controller.view.getState().isRestarted;
        return new CompleteScreenState(
                restarted, controller.levelNumber,
                controller.getStage(), currencyTransaction,
                controller.progressPoints, controller.collectedChests, controller.collectedCoins
        );
    }

    public TilesGameScreen( PianoTilesGame pianoGame ) {
        super( pianoGame, false );
        // Tutorial checks in this screen read the cheats flag from this profile.
        this.settings = new PlayerProfile();
    }

    @Override
    public final void onStageReady( Stage stage ) {
        super.onStageReady( stage );
    }

    /**
     * Creates the game controller and lists the assets the screen needs
     */
    @Override
    protected final Asset[] createAssets() {
        // Created before anything else because the background choice, the song-name font
        // characters and later scene building all read from it.
        controller = new GameController( ( PianoTilesGame ) game, this, getGame().services.getSettings() );

        final AssetManager assetManager = ( ( PianoTilesGame ) game ).assetManager;
        atlas = new AtlasAsset( assetManager, "game_screen/game_screen" );

        // Picks the dark background by learning state. Any state not listed falls back to blue.
        // buildScene applies the same mapping to the light layer.
        final String background;
        switch ( controller.getLearningState() ) {
            case SCHOOL:
                background = "green_back";
                break;
            case COLLEGE:
                background = "orange_back";
                break;
            case CONSERVATORY:
                background = "rouse_back";
                break;
            case PHILARMONIA:
                background = "violet_back";
                break;
            case CONCERTO:
                background = "yelow_back";
                break;
            default:
                background = "blue_back";
                break;
        }

        // Loaded through the asset manager as part of the returned list, unlike the light layer,
        // which buildScene creates directly.
        backgroundTexture = new TextureAsset( assetManager, "game_screen/backgrounds/" + background );
        loadSprites();

        // The body font is built for the localized game text, the clock characters and the energy
        // product's price when a product exists.
        final String text = getRemoteString( "game" ) + getClockChars();
        FontAsset.Builder.FontOptions options = FontAsset.builder( "OfficinaSansBlackC" ).options();
        IaProduct energyProduct = PianoTilesGame.getEnergyProduct();
        bodyFont = options
                .addCharacters( text + ( energyProduct != null ? energyProduct.price : "" ) )
                .buildFont();

        FontAsset.Builder fontBuilder = FontAsset.builder( "OfficinaSansBlackC" );
        // The large font needs only digits for the score plus the song name, which the start
        // message popup shows with this font.
        String characters = "0123456789" + controller.levelModel.songName;
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The score label is scaled from this 100 px size down to 80 (see showHud).
        parameter.size = 100;
        parameter.shadowOffsetX = 2;
        parameter.shadowOffsetY = 4;
        parameter.shadowColor = ColorPalette.getItemBackground();
        parameter.characters = characters;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        fontBuilder.parameter = parameter;
        font = fontBuilder.build();

        // Plain assets come first. The per-count and template particle effects are appended below,
        // giving 11 + 6 + 6 + 2 = 25 entries.
        Asset[] assets = {bodyFont, font, titleSprite, starSprite,circlesSprite, noteSprite, backgroundTexture, atlas, screenSprite, giftSprite, bonusSprite };

        Array<Asset> loadableSprites = new Array<>(assets);
        loadableSprites.addAll(doubleLeftSprites);
        loadableSprites.addAll(doubleRightSprites);
        loadableSprites.add(doubleLeftSprite);
        loadableSprites.add(doubleRightSprite);

        return loadableSprites.toArray();

    }
    /**
     * Creates every particle effect asset the screen uses. It must run before createAssets
     * assembles its list, because that list reads these fields.
     */
    private void loadSprites(  ){
        circlesSprite = createParticles( "circles" );
        noteSprite = createParticles( "note" );
        screenSprite = createParticles( "screen" );
        titleSprite = createParticles( "title" );
        starSprite = createParticles( "star_at_screen" );
        bonusSprite = createParticles( "bonus" );
        doubleLeftSprites = new Array<>();
        doubleRightSprites = new Array<>();
        doubleLeftSprite = createParticles( "double_left" );
        doubleRightSprite = createParticles( "double_right" );

        // i runs from 1 to 6, giving six effects per side. Particle count n later maps to index n
        // - 1.
        for( int i = 1; i<7; i++){
            doubleLeftSprites.add(createParticles( "double_" + i ));
            doubleRightSprites.add(createParticles( "double_" + i ));
        }

        giftSprite = createParticles( "gift_1" );
    }

    @Override
    public final float getTopInset() {
        return topInset;
    }

    @Override
    public final Drawable getPauseIcon() {
        // A new drawable is wrapped around the atlas region on each call.
        TextureAtlas.AtlasRegion button_pause = atlas.findRegion("button_pause");
        return  new TextureRegionDrawable(button_pause);
    }

    @Override
    public final Drawable getHomeIcon() {
        TextureAtlas.AtlasRegion button_bar_home = atlas.findRegion("button_bar_home");
        return  new TextureRegionDrawable(button_bar_home);
    }

    @Override
    public final BarsPanel createLayout() {
        // The icons are read through controller.view, and the button pair is stored on the
        // controller so that other code can enable or disable it.
        BarButton pauseButton = new BarButton( controller.view.getPauseIcon() );
        pauseButton.addListener( new PauseToggleListener( controller ) );
        BarButton homeButton = new BarButton( controller.view.getHomeIcon() );
        homeButton.addListener( new HomeClickListener( controller ) );
        controller.barButtons = new BarButtons( homeButton, pauseButton );

        BarsPanel.Builder builder = BarsPanel.builder( controller.router, controller.view.getTopInset() );
        builder.energyMapper = controller.spawner;
        builder.rightActor = controller.barButtons;
        // The top bar routes its click action only outside the start tutorial. On the first level
        // the bar buttons start disabled.
        if ( !controller.isStartTutorial() ) {
            builder.action = TilesRouter.Action.TOP_BAR_ON_GAME_CLICKED;
        }
        if ( controller.isFirstLevel() ) {
            controller.barButtons.disable();
        }
        return builder.build();
    }

    @Override
    public final void onShowInit() {
        super.onShowInit();
        initView();
    }

    /** show makes the first entry itself, after the stage is built. */
    @Override
    public final void onEnter() {
    }

    @Override
    public void show() {
        // The setup block runs once per screen instance. Managers the controller already holds are
        // kept, and both are created against the same board.
        super.show();
        if ( !initialized ) {
            onShowInit();
            TileBoard board = controller.view.getBonusView();
            if ( controller.tilesManager == null ) {
                controller.tilesManager = new TileGridController( controller.router.platform, controller, board );
            }
            if ( controller.bonusManager == null ) {
                controller.bonusManager = new BonusManager( controller, controller.router.platform, controller.view, board );
            }
            // The branches are checked in order, so low energy (below 3) takes priority over a
            // restart. For example, a restarted level with energy 2 opens the restore popup rather
            // than restarting directly.
            if ( controller.jukebox ) {
                controller.view.getTopBar().setButtonsEnabled( false );
                controller.startLevel();
            } else if ( controller.screenState.isMuted ) {
                controller.view.setStartBonuses( controller.startBonuses );
                controller.view.restoreBonuses();
                controller.startLevel();
            } else if ( controller.progressStore.getEnergy() < 3 ) {
                controller.showPopup( PopupType.RESTORE_ENERGY );
            } else if ( controller.screenState.isRestarted ) {
                controller.view.setStartBonuses( controller.startBonuses );
                controller.view.restoreBonuses();
                controller.startLevel();
            } else {
                controller.showPopup( PopupType.START_BONUSES );
            }
            controller.onShown();
            // Set after setup so that later shows skip straight to reattaching the energy
            // listener.
            initialized = true;
        }
        // pause clears this listener, so each show reattaches it and, when the listener allows a
        // repeat, replays the holder's stored states.
        EnergyStateController presenter = controller.spawner;
        presenter.stateListener = controller.energyListener;
        if ( presenter.stateListener != null && presenter.stateListener.canRepeat() ) {
            presenter.dispatchStates( presenter.getHolder().states );
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * True only in the start-tutorial state with cheats off.
     */
    private boolean isTutorialActive() {
        return getState2().tutorialState == GameScreenState.TutorialState.START_TUTORIAL && !settings.isCheatsEnabled();
    }


    @Override
    public final void buildScene() {
        // The board's height loses the inset at both top and bottom.
        topInset = viewport.getYOffset();

        backgroundImage = new Image( backgroundTexture.get() );
        tileGroup = new TileBoard( screenWidth, screenHeight - topInset * 2, topInset, controller );
        // While the start tutorial is active, the board begins marked as finished.
        tileGroup.finished = isTutorialActive();

        // Added beneath the background group and the board, so it receives only the touches that
        // no actor above it hits.
        touchArea = new Actor();
        // a touch that misses every tile costs energy
        touchArea.addListener( new ActorGestureListener() {
            @Override
            public void touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                controller.onEnergyMinus( OnGameProgressListener.EnergyMinusReason.MISS_TOUCH,null );
            }
        });

        backgroundGroup = new Group();
        // Both effects are raised 50 units and advanced before the first draw, so they are already
        // running when the level appears.
        ParticleEffectActor circles = new ParticleEffectActor( circlesSprite.effect );
        circles.setY( 50 );

        ParticleEffectActor notes = new ParticleEffectActor( noteSprite.effect );
        notes.setY( 50 );

        String backImageName;
        switch ( controller.getLearningState() ) {
            case SCHOOL:
                backImageName  = "green_light_back";
                break;
            case COLLEGE:
                backImageName = "orange_light_back";
                break;
            case CONSERVATORY:
                backImageName = "rouse_light_back";
                break;
            case PHILARMONIA:
                backImageName = "violet_light_back";
                break;
            case CONCERTO:
                backImageName = "yelow_light_back";
                break;
            default:
                backImageName = "blue_light_back";
                break;
        }

        // Loaded directly rather than through the asset manager, so it is registered with
        // addDisposable to be freed with the screen.
        FileHandle internal = Gdx.files.internal( "gfx/game_screen/backgrounds/" + backImageName + ".png" );
        Texture texture1 = new Texture( internal );
        addDisposable( texture1 );
        final Image backLight = new Image( texture1 );

        backLight.setOrigin( Align.center );

        final Image frontClouds = new Image( atlas.findRegion( "front_clouds" ) );
        frontClouds.setOrigin( Align.center );

        circles.simulate( 20 );
        notes.simulate( 20 );

        // The light layer and the front clouds get separate wobble actions with different
        // parameters, so they move out of step.
        backLight.addAction( TileActions.wobbleAction( 1.5f, 0, 4f ) );
        frontClouds.addAction( TileActions.doubleWobbleAction( 1.3f, 0, 7 ) );
        frontClouds.setY( -50 );

        ParticleEffectActor screen = new ParticleEffectActor( screenSprite.effect );
        // The screen effect is centered in world units, not on the screen size.
        screen.setX( GameConfig.getInstance().worldWidth / 2 );
        screen.setY( GameConfig.getInstance().worldHeight / 2 );

        backgroundGroup.addActor( backLight );
        backgroundGroup.addActor( circles );
        backgroundGroup.addActor( notes );
        backgroundGroup.addActor( frontClouds );
        backgroundGroup.addActor( screen );

        // The decorative group ignores touch, so touches on empty areas fall through to touchArea.
        backgroundGroup.setTouchable( Touchable.disabled );

        // Any tutorial state other than NONE, with cheats off, creates the half-transparent
        // dimming pixel. Later code such as clearTiles uses it.
        boolean tutorialEnabled = getState2().tutorialState != GameScreenState.TutorialState.NONE && !settings.isCheatsEnabled();

        if ( tutorialEnabled ) {
            blackPixel = new Image( atlas.findRegion( "black_pixel" ) );
            blackPixel.getColor().a *= 0.5f;
            blackPixel.setHeight( getScreenHeight() );
            blackPixel.setWidth( getScreenWidth() );
        }

        whitePixel = new Image( atlas.findRegion("white_pixel") );
        whitePixel.setSize( getScreenWidth(), getScreenHeight() );
        // The white overlay starts fully transparent, so it shows only while startTutorial
        // runs.
        whitePixel.addAction( Actions.fadeOut( 0 ) );

        // The popup's height budget is the screen height minus both insets and the top bar's
        // height.
        float y = getScreenHeight() - topInset * 2 - layout.getHeight();
        restoreEnergyPopup = new EnergyRestorePopup( bodyFont, titleSprite, this, y, controller.new EndOfLevelListener() );
        restoreEnergyPopup.setY( topInset );

        // The song-name popup is centered vertically. It is stored as startPopup and is shown only
        // when a START popup is requested.
        MessagePopup tileMessagePopup = new MessagePopup( controller.levelModel.songName, FontBuilders.createBuilder( font ), controller.new PopupCloseListener() );
        tileMessagePopup.show();
        tileMessagePopup.setY( ( screenHeight - tileMessagePopup.getHeight() ) / 2 );
        startPopup = tileMessagePopup;

        pausePopup = new PausePopup( bodyFont, titleSprite, controller.createReplayListener(), this,controller.isJukebox() );
        threeStarsPopup = new TutorialPausePopup( bodyFont, titleSprite, starSprite, controller.createReplayListener(), this );
        preCompletedPopup = new PauseDialog( bodyFont.font, font.font, titleSprite, this, controller.new ContinueOfferListener() );
        // Starts two of its heights below topInset. The PRE_COMPLETED show animation brings it up
        // to topInset.
        preCompletedPopup.setY( topInset - preCompletedPopup.getHeight() * 2 );

        // Both circle backdrops exist only in the start tutorial. createWindow and
        // clearTiles rely on them.
        if ( controller.isStartTutorial() ) {
            // Both circles are 1.5 times their target: a tile height of 200 gives a 300 px circle.
            int size = ( int ) ( GameConfig.getInstance().tileHeight * 1.5f );
            circleShape = new ShapeBackdrop( TilesShapeGenerator.Shape.CIRCLE, size, size );
            size = ( int ) ( getTopBar().energyPanel.getWidth() * 1.5f );
            bonusCircleShape = new ShapeBackdrop( TilesShapeGenerator.Shape.CIRCLE, size, size );
            addDisposable( circleShape );
            addDisposable( bonusCircleShape );
        }

        AppServices services = ( ( PianoTilesGame ) game ).services;


    }
    @Override
    public final void updateLayout() {
        // The board's y is 1.1 screen heights minus the inset. For example, with screenHeight 1280
        // and inset 0 it sits at 1408.
        tileGroup.setY( screenHeight * 1.1F - topInset );
        backgroundGroup.setY( topInset );
        touchArea.setSize( screenWidth, screenHeight );
    }

    @Override
    public final void addRootActors() {
        // Add order is draw order, so touchArea lies under the background group and the board. The
        // score label is added only if showHud has already made it.
        addActor2( backgroundImage );
        addActor2( whitePixel );
        addActor2( touchArea );
        addActor2( backgroundGroup );
        addActor2( tileGroup );
        if ( scoreLabel != null )
            addActor2( scoreLabel );
    }

    @Override
    public final void showPopup(PopupType type)
    {
        // Every case ends with the top bar brought to the front, above whichever popup was added.
        switch ( type) {
            case START:
                addActor2( startPopup );
                break;
            case RESTORE_ENERGY:
                addActor2( restoreEnergyPopup );
                restoreEnergyPopup.setHighlight( true );
                break;
            case START_BONUSES:
                // A new selection popup is built each time it is shown. Jukebox mode never shows
                // it.
                if(!controller.isJukebox()){
                    List<StartBonusModel> allBonuses = controller.getAllBonuses();
                    startBonusesPopup = new BonusSelectPopup( allBonuses, bodyFont, controller.new StartBonusesListener(), this, getState2().tutorialState, blackPixel,new ParticleEffectActor(giftSprite.effect) );
                    startBonusesPopup.setY( topInset );
                    if ( controller.isStartTutorial() ) {
                        tutorialArrow = new Image( atlas.findRegion( "tutorial_arrow" ) );
                        // The arrow bobs 40 units down and back, 0.5 s each way, repeating
                        // forever.
                        tutorialArrow.addAction( Actions.repeat( -1, Actions.sequence( Actions.moveBy( 0, -40, 0.5f, Interpolation.pow2In ), Actions.moveBy( 0, 40, 0.5f, Interpolation.pow2Out ) )) );
                        Actor startButton = startBonusesPopup.startButton;
                        tutorialArrow.setX( ( getScreenWidth() - tutorialArrow.getWidth() )/2 );
                        // The arrow sits horizontally centered, 35 units above the top of the
                        // start button.
                        tutorialArrow.setY( startButton.getHeight() + startButton.getY() + 35 );
                    }
                    addActor2( startBonusesPopup );
                    // In the active start tutorial, the arrow, a teacher message and a click hook
                    // on the start button are added. Pressing start hides the message.
                    if ( isTutorialActive() ) {
                        startBonusesPopup.addActor( tutorialArrow );

                        TextureAtlas.AtlasRegion popupRegion = atlas.findRegion( "base2" );
                        TextureAtlas.AtlasRegion buttonRegion = atlas.findRegion( "base" );
                        TextureAtlas.AtlasRegion textureRegion = atlas.findRegion( "tutorial_teacher" );
                        final ResultPopup resultPopup = ResultPopup.create( popupRegion, buttonRegion
                                , new Label( localize( "tiles_game_tutorial_start" ), new Label.LabelStyle( bodyFont.font, Color.WHITE ) ) )
                                .setIcon( textureRegion ).build();
                        // The message slides to a y that centers 0.6 of its height in the world.
                        resultPopup.slideIn( ( GameConfig.getInstance().worldHeight - resultPopup.getHeight() * 0.6f ) * 0.5f );
                        addActor2( resultPopup );
                        Actor startButton = startBonusesPopup.startButton;
                        startButton.addListener( new ClickListener() {
                            @Override
                            public void clicked( InputEvent event, float x, float y ) {
                                resultPopup.hide();
                            }
                        } );
                        // Raises the start button above the arrow inside the popup so it stays
                        // tappable.
                        startButton.toFront();
                    }
                }
                break;
            case PRE_COMPLETED:
                int stage = controller.getStage();
                // Within 0.3 s in total: a fade from 0 to 1 and a move to one height below
                // topInset over 0.15 s, then after a 0.15 s delay a rise to topInset.
                preCompletedPopup.addAction( Actions.parallel(
                        Actions.alpha( 0 ), Actions.moveTo( 0, topInset - preCompletedPopup.getHeight(), 0.15f ),
                        Actions.alpha( 1, 0.15f ), Actions.delay( 0.15f, Actions.moveTo( 0, topInset, 0.15f ) ) ) );
                // The popup's button is refreshed with the current stage before it appears.
                preCompletedPopup.updateButton( stage );
                addActor2( preCompletedPopup );
                break;
            case PAUSE:
                showPopupFromTop( pausePopup);
                break;
            case THREE_STARS:
                showPopupFromTop( threeStarsPopup );
                break;
            case COUNTER:
                // The countdown disables touch. stopAll turns touch back on once the resume
                // listener acts.
                ResumeCountdown tileCounter = new ResumeCountdown( FontBuilders.createBuilder( font ),
                        controller.new GameResumeListener());
                tileCounter.show();
                // The countdown is centered vertically using the start popup's height.
                tileCounter.setY( (screenHeight - startPopup.getHeight()) / 2 );
                disableTouch();
                addActor2( tileCounter );
                break;
            default:
                break;
        }

        getTopBar().toFront();
    }

    @Override
    public final void setInteractive( boolean enabled ) {
        BarsPanel topBar = getTopBar();
        topBar.notesBar.setInteractive( enabled );
        topBar.keysBar.setInteractive( enabled );
        topBar.energyPanel.setTouchable( enabled ? Touchable.enabled : Touchable.disabled );
    }
    /**
     * Shows rewards only past stage 0, hides the exit button in the start tutorial, and shows
     * replay in jukebox mode or after the first level. The popup starts 1.5 heights below the
     * origin and slides to topInset over 0.3 s.
     */
    private void showPopupFromTop( PausePopup group ){
        group.setRewards( controller.getStage() > 0 );
        group.setExitButtonVisible( !controller.isStartTutorial() );
        group.setReplayButtonVisible( controller.isJukebox() || !controller.isFirstLevel() );

        group.setY( -group.getHeight() * 1.5f );
        group.addAction( Actions.moveTo( 0, topInset, 0.3f, Interpolation.sineOut ) );
        addActor2( group );
        group.fadeBackground( true );
    }

    @Override
    public final void hidePopup( PopupType type ) {
        // START and COUNTER fall through to the default and are not removed here. The bonus popup
        // may still be null if it was never shown, which addActionIfPresent tolerates.
        switch ( type ) {

            case RESTORE_ENERGY:
                addActionIfPresent( restoreEnergyPopup, TileActions.removeAction( restoreEnergyPopup ) );
                restoreEnergyPopup.setHighlight( false );
                break;
            case START_BONUSES:
                addActionIfPresent( startBonusesPopup, TileActions.removeAction( startBonusesPopup ) );
                break;
            case PRE_COMPLETED:
                // Reverses the show animation over 0.3 s: down one height in 0.15 s, fade out in
                // 0.15 s, then removal from the stage.
                addActionIfPresent( preCompletedPopup, Actions.sequence( Actions.moveTo( 0, topInset - preCompletedPopup.getHeight(), 0.15f ), Actions.alpha( 0, 0.15f ), Actions.removeActor() ) );
                break;
            case PAUSE:
                hidePopupDown(pausePopup);
                break;
            case THREE_STARS:
                hidePopupDown(threeStarsPopup);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if the popup is not attached. Otherwise it slides 1.5 heights down over 0.5 s,
     * then runs the pause-resume runnable, then removes the popup, so the game resumes only after
     * the slide ends.
     */
    private void hidePopupDown( PausePopup popup) {
        if(popup.hasParent())
        {
            Action down = Actions.moveTo( 0, -popup.getHeight() * 1.5f, 0.5f );
            Action sequence = Actions.sequence( down, Actions.run( new PauseResumeRunnable( controller ) ), Actions.removeActor() );
            popup.fadeBackground( false );
            addActionIfPresent( popup, sequence );
        }
    }

    /**
     * Null groups are skipped, so hidePopup can run before a popup has been created.
     */
    private static void addActionIfPresent( BaseGroup group, Action action ) {
        if ( group != null ) {
            group.addAction( action );
        }
    }

    /**
     * Buttons overlap, with a step of 0.6 widths, and the row is centered. For example,
     * screenWidth 720, width 100 and three buttons give a row of 100 + 2 × 60 = 220, startX 250
     * and x values 250, 310 and 370.
     */
    private void layoutBonuses() {
        if( !bonusViews.isEmpty() ) {
            int bonusCount = bonusViews.size();

            final StartBonusButton referenceBonus = bonusViews.get( 0 );
            // All buttons share one y: 0.15 of a button's height below topInset.
            float bonusY = this.topInset - referenceBonus.getHeight() * 0.15f;

            float bonusSize  = referenceBonus.getWidth();

            float bonusStep = bonusSize * 0.6f;
            float startX = ( screenWidth - ( bonusSize + ( bonusCount - 1 ) * bonusStep  ) ) / 2;

            for ( int i = 0; i< bonusCount; i++ ) {
                Group view = bonusViews.get(i);
                // Both branches give the same result, because i × bonusStep is 0 for the first
                // button.
                if ( i == 0 ) {
                    view.setX( startX );
                } else {
                    view.setX( i * bonusStep + startX );
                }
                view.setY( bonusY );
            }
        }
    }

    @Override
    public final FallingBonusActor createFallingBonus( FallingBonusModel fallingBonusModel, TileBoard board, FallingBonusActor.FallingBonusListener fallingBonusListener ) {
        // The actor starts at the board's top edge and is added to the stage root, not inside the
        // board.
        FallingBonusActor fallingBonus = new FallingBonusActor( fallingBonusModel, atlas, bonusSprite, board.getWidth(), board.getHeight(), fallingBonusListener);
        fallingBonus.setY( board.getHeight() );
        addActor2( fallingBonus );
        return fallingBonus;
    }

    @Override
    public void pause() {
        // Clears the root's listeners, pauses a running game, saves unless the level has finished,
        // and detaches the energy listener that show reattaches. It then clears the tiles, which
        // relies on show having created tilesManager.
        stage.getRoot().clearListeners();
        if ( controller.state == GameController.State.RESUMED ) {
            controller.togglePause();
        }
        if ( controller.state != GameController.State.FINISHED ) {
            controller.saveState();
        }
        controller.spawner.stateListener = null;
        controller.tilesManager.clearTiles();
    }

    @Override
    public void resume() {
        super.resume();
        GameController.logEvent( "resumed currentState : " + controller.state );
        // A finished tile manager is flagged as resumed. Otherwise only the base resume runs.
        if ( controller.tilesManager != null && controller.tilesManager.finished ) {
            controller.tilesManager.resumed = true;
        }
    }

    @Override
    public final boolean onLoadCheck() {
        boolean handled = false;
        switch ( controller.currentPopup ) {
            case RESTORE_ENERGY:
                if ( controller.progressStore.getEnergy() > 0 ) {
                    controller.showStartPopups();
                    break;
                }
                if ( !controller.isFirstLevel() ) {
                    controller.router.route( TilesRouter.Action.GAME_BACK_CLICKED );
                }
                break;
            case START_BONUSES:
                if ( !controller.isFirstLevel() ) {
                    controller.router.route( TilesRouter.Action.GAME_BACK_CLICKED );
                }
                break;
            case PAUSE:
                controller.togglePause();
                break;
            case NONE_POPUP:
                if ( controller.state == GameController.State.RESUMED ) {
                    controller.togglePause();
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public final void onPause() {
        // Stops any slide still running on the pause popup.
        pausePopup.clearActions();
    }

    @Override
    public final void onResume() {
        // A new BonusBars is built on each resume and returned by getHud, placed at the top bar's
        // y.
        completeView = new BonusBars( atlas, stage, layout.getY() );
    }

    @Override
    public final void setStartBonuses( List<StartBonusModel> boughtBonuses ) {
        // Only bought bonuses get buttons. They are appended to any existing ones and stay
        // untouchable until restart.
        for ( StartBonusModel model : boughtBonuses ) {
            if ( model.isBought() ) {

                // Each button uses two regions for its bonus type, one with the false flag and one
                // with the true flag.
                Image ui = new Image( atlas.findRegion( StartBonusButton.regionName( model.getBonusBehaviourModel().getType(), false ) ) );
                Image ui2 = new Image( atlas.findRegion( StartBonusButton.regionName( model.getBonusBehaviourModel().getType(), true ) ) );
                StartBonusButton bonusView = new StartBonusButton( ui, ui2, model );

                bonusView.setTouchable( Touchable.disabled );
                // The listener is attached while the button is untouchable, so it can fire only
                // after restart enables touch.
                bonusView.addListener( controller.new BonusClickListener( bonusView ) );
                bonusViews.add( bonusView );
            }
        }
        // The whole row is laid out again, so appended buttons stay centered with the existing
        // ones.
        layoutBonuses();
    }

    @Override
    public final void showHud() {
        // The label is scaled before it is laid out because layoutScoreLabel centers it by its
        // preferred size.
        scoreLabel = new Label( "0", new Label.LabelStyle( font.font, Color.WHITE ) );
        ActorUtils.setLabelScale( scoreLabel, 80, font.parameter.size );
        layoutScoreLabel();
        addActor2( scoreLabel );
    }

    @Override
    public final void showScore( int score ) {
        // Laid out again after each change, because the width grows with the number of digits.
        scoreLabel.setText( String.valueOf( score ) );
        layoutScoreLabel();
    }

    private void layoutScoreLabel() {
        // Centered horizontally, 1.2 label heights below the top bar's y.
        scoreLabel.setX( ( screenWidth - scoreLabel.getPrefWidth() ) / 2 );
        scoreLabel.setY( layout.getY() - scoreLabel.getPrefHeight() * 1.2f );
    }

    @Override
    public final void hideHud() {
        // Flashes the background to a tint in 0.05 s, then bounces back to white over 0.5 s.
        backgroundImage.addAction( Actions.sequence(
                Actions.color( new Color( 0xF45E38FF ), 0.05f ),
                Actions.color( Color.WHITE, 0.5f, Interpolation.bounceIn )
        ) );
    }

    @Override
    public final void startTutorial() {
        // Two flashes, each 0.05 s in and 0.05 s out, for 0.2 s in all.
        whitePixel.addAction( Actions.repeat( 2, Actions.sequence(
                Actions.fadeIn( 0.05f ),
                Actions.fadeOut( 0.05f, Interpolation.bounceIn )
        ) ) );
    }

    /**
     * amount must be between 0 and 3 because there are three slots. It needs scoreLabel from
     * showHud, since the stars sit below it.
     */
    @Override
    public final void setTutorialStep( int amount ) {
        if ( starImages == null ) {
            starImages = new Image[ 3 ];
        }

        for ( int i = 0; i < amount; i++ ) {
            Image star = starImages[ i ];
            if ( star == null ) {
                star = new Image( atlas.findRegion( "star" ) );
                star.setOrigin( Align.center );
                star.setTouchable( Touchable.disabled );
                starImages[ i ] = star;
            }

            // The row is one star wide plus 0.7 widths for each extra star. For example, width
            // 100, amount 3 and screenWidth 720 give a row of 240, with x values 240, 310 and 380.
            float centerX = ( screenWidth - ( star.getWidth() + ( 0.7f * star.getWidth() ) * ( amount - 1 ) ) ) / 2;
            star.setX( centerX + ( star.getWidth() * 0.7f ) * i );
            star.setY( scoreLabel.getY() - star.getHeight() * 0.8f );
            // Earlier actions are cleared so that a repeated call restarts the appear animation.
            star.clearActions();
            star.addAction( TileActions.appearAction( 1.0f ) );
            addActor2( star );
        }
    }

    @Override
    public final void restoreBonuses() {
        // Re-adds the buttons kept from setStartBonuses, for example after a restart or a muted
        // restore.
        for ( StartBonusButton view : bonusViews ) {
            addActor2( view );
        }
    }

    @Override
    public final void restart() {
        // Buttons made untouchable in setStartBonuses become tappable here.
        for ( StartBonusButton view : bonusViews ) {
            view.setTouchable( Touchable.enabled );
        }
    }

    @Override
    public final void setDragOffset( float x, float y ) {
        // The arc is made once and reused. Its right edge is placed at x and it is centered
        // vertically on y.
        if ( leftArc == null ) {
            leftArc = createArc();
        }
        leftArc.setPosition( x - leftArc.getWidth(), y - leftArc.getHeight() / 2 );
        addActor2( leftArc );
    }

    private Image createArc() {
        Image arc = new Image( atlas.findRegion( "arc" ) );
        arc.setTouchable( Touchable.disabled );
        arc.setScale( 2 );
        return arc;
    }

    @Override
    public final void scrollBy( float x, float y ) {
        if ( rightArc == null ) {
            rightArc = createArc();
        }
        // The right arc's right edge is placed two tile widths plus x from the left.
        rightArc.setX( GameConfig.getInstance().tileWidth * 2 + x - rightArc.getWidth() );
        rightArc.setY( y - rightArc.getHeight() / 2 );
        addActor2( rightArc );
    }

    @Override
    public final void clearBonuses() {
        // Arcs are detached but kept, so the next drag reuses them.
        if ( leftArc != null ) {
            leftArc.remove();
        }
        if ( rightArc != null ) {
            rightArc.remove();
        }
    }

    @Override
    public final TextureRegion getBackgroundRegion( boolean white ) {
        return atlas.findRegion( "key_" + ( white ? "white" : "black" ) );
    }

    @Override
    public final TextureRegion getPauseRegion() {
        return atlas.findRegion( "tap" );
    }

    @Override
    public final TextureRegion getMuteRegion() {
        return atlas.findRegion( "double_light" );
    }

    @Override
    public final Array<TextureRegionDrawable[]> getTileRegions( boolean white ) {
        Array<TextureRegionDrawable[]> array = new Array<>();
        // Three pairs with i from 1 to 3. Each pair is {down, up}: the white or black key, then
        // the shared selected key.
        for ( int i = 1; i < 4; i++ ) {
            TextureRegionDrawable keyDown = new TextureRegionDrawable( atlas.findRegion( "key_" + ( white ? "white_" : "black_" ) + i + "_" ) );
            TextureRegionDrawable keyUp = new TextureRegionDrawable( atlas.findRegion( "key_selected_" + i + "_" ) );
            array.add( new TextureRegionDrawable[]{keyDown, keyUp} );
        }
        return array;
    }

    @Override
    public final Image getBonusIcon( boolean white ) {
        return new Image( atlas.findRegion( white ? "key_scull_white2" : "key_scull_black2" ) );
    }

    @Override
    public final TextureRegion[] getNumberRegions() {
        // A fixed pair of regions, in the order bomb_1_ then bomb_2_.
        return new TextureRegion[]{atlas.findRegion( "bomb_1_" ), atlas.findRegion( "bomb_2_" )};
    }

    @Override
    public final TileBoard getBonusView() {
        return tileGroup;
    }

    /**
     * Up to seven rows get effects. Each pool keeps at most 14 free effects.
     */
    private static final int PARTICLE_EFFECT_LIMIT = 7;
    private static final int PARTICLE_POOL_MAX_VALUE = 2 * PARTICLE_EFFECT_LIMIT;

    @Override
    public final ParticleGroup createParticles( int count ) {
        // count must be at least 1, or the sprite index below becomes -1. A count of 9 clamps to 7
        // rows and uses index 5 (double_6) on each side.
        int particleCount = Math.min( count, PARTICLE_EFFECT_LIMIT );

        ParticleGroup result = new ParticleGroup( this );
        float tileWidth = GameConfig.getInstance().tileWidth;
        float tileHeight = GameConfig.getInstance().tileHeight;

        ParticleEffectActor left = new ParticleEffectActor( doubleLeftSprites.get( Math.min( particleCount, doubleLeftSprites.size ) - 1 ).effect );
        ParticleEffectActor right = new ParticleEffectActor( doubleRightSprites.get( Math.min( particleCount, doubleRightSprites.size ) - 1 ).effect );

        result.addActor( left );
        result.addActor( right );

        // The per-count effects sit halfway up the row stack, in the left column center (0.5 tile
        // widths) and the right one (2.5 tile widths).
        left.setPosition( tileWidth * 0.5f, particleCount * tileHeight * 0.5f );
        right.setPosition( tileWidth * 2.5f, particleCount * tileHeight * 0.5f );

        if ( leftParticlePool == null ) {
            leftParticlePool = new ParticleEffectPool( doubleLeftSprite.effect, 2, PARTICLE_POOL_MAX_VALUE );
        }
        if ( rightParticlePool == null ) {
            rightParticlePool = new ParticleEffectPool( doubleRightSprite.effect, 2, PARTICLE_POOL_MAX_VALUE );
        }

        for ( int i = 0; i < particleCount; i++ ) {
            // One pooled pair per row, placed at each row's vertical center. The group reports
            // finished effects back to this screen so they can be freed.
            ParticleEffectActor leftParticle = new ParticleEffectActor( leftParticlePool.obtain() );
            ParticleEffectActor rightParticle = new ParticleEffectActor( rightParticlePool.obtain() );

            leftParticle.setPosition( tileWidth * 0.5f, i * tileHeight + (tileHeight * 0.5f) );
            rightParticle.setPosition( tileWidth * 2.5f, i * tileHeight + (tileHeight * 0.5f) );

            result.addActor( leftParticle );
            result.addActor( rightParticle );
        }
        return result;
    }

    @Override
    public final ChestBoard createChestBoard( float bonusSpeed, Array<TileSlot> tiles, float scale ) {
        ChestBoard cb = new ChestBoard( atlas.get(), bonusSpeed, tiles, scale );
        // The chest board is always built and returned, but it goes on stage only outside jukebox
        // mode.
        if ( !controller.isJukebox() )
            addActor2( cb );
        return cb;
    }

    @Override
    public final void addStartBonus( StartBonusButton bonus ) {
        // The button is dropped from the list and the stage, then the remaining buttons are
        // centered again.
        bonusViews.remove( bonus );
        bonus.remove();
        layoutBonuses();
    }

    /**
     * voidToken gives the miss dialog, and tileToken gives the double-tile dialog for the tapped
     * tile. Any other type expects an Integer stage and gives the star dialog. All three need the
     * circle backdrops, which exist only in the start tutorial.
     */
    @Override
    public final <Args> GameWindow createWindow( ResultPopup.ArgType<Args> type, Args arg ) {
        GameWindow popup;
        if ( type == ResultPopup.ArgType.voidToken ) {
            GameWindow.Assets assets = new GameWindow.Assets();
            assets.audio = circleShape;
            assets.atlas = atlas.get();
            assets.largeFont = font.font;
            assets.smallFont = bodyFont.font;
            assets.config = this;
            TutorialMissDialog missDialog = new TutorialMissDialog( assets, controller.new RestartListener() );
            popup = missDialog;
            missDialog.setY( topInset );
            addActor2( popup );
        } else if ( type == ResultPopup.ArgType.tileToken ) {
            Tile tappedTile = ( Tile ) arg;
            GameWindow.Assets assets = new GameWindow.Assets();
            assets.audio = circleShape;
            assets.tile = tappedTile;
            assets.atlas = atlas.get();
            assets.largeFont = font.font;
            assets.smallFont = bodyFont.font;
            assets.config = this;
            TutorialDoubleTileDialog doubleTileDialog = new TutorialDoubleTileDialog( assets, controller.new TileTapListener( tappedTile ) );
            popup = doubleTileDialog;
            doubleTileDialog.setY( topInset );
            addActor2( popup );
        } else {
            int stage = ( Integer ) arg;
            Actor energy = getTopBar().energyPanel;
            // The circle is centered on the energy panel: the top bar's position plus the panel's
            // offset plus half its size.
            float x = getTopBar().getX() + ( energy.getX() + energy.getWidth() / 2 );
            float topBarY = getTopBar().getY();
            float energyY = energy.getY();
            float y = energy.getHeight() / 2 + energyY + topBarY;
            bonusCircleShape.centerAt( x, y );

            GameWindow.Assets assets = new GameWindow.Assets();
            assets.audio = bonusCircleShape;
            assets.atlas = atlas.get();
            assets.largeFont = font.font;
            assets.smallFont = bodyFont.font;
            assets.config = this;
            popup = new TutorialStarDialog( assets, stage, controller.new RevivePopupListener() );
            popup.setY( topInset );
            addActor2( popup );
        }
        return popup;
    }


    /**
     * Removes the tutorial overlays. It reads blackPixel and both circles, so it needs a tutorial
     * state other than NONE together with the start tutorial.
     */
    @Override
    public final void clearTiles() {
        if ( blackPixel.hasParent() ) {
            blackPixel.remove();
        }
        if ( circleShape.hasParent() ) {
            circleShape.remove();
            circleShape.remove();
        }
        if ( bonusCircleShape.hasParent() ) {
            bonusCircleShape.remove();
        }
    }

    @Override
    public final void restoreState( GameScreenState state ) {
        // Hands the saved state straight to setData, with no further checks.
        setData( state );
    }

    @Override
    public final void stopAll() {
        // The countdown disabled touch until the resume listener acts.
        enableTouch();
    }

    @Override
    public final void highlightTile( Tile tile ) {
        // A null tile is ignored. Otherwise the tile is released to its board and taken off the
        // stage.
        if ( tile != null ) {
            TileBoard.release( tile, true );
            tile.remove();
        }
    }
    @Override
    public final BonusBars getHud() {
        return completeView;
    }

    @Override
    public void render( float delta ) {

        // The tile grid advances every frame. The bonus and speed work below runs only while the
        // game is resumed.
        if ( controller.tilesManager != null ) {
            controller.tilesManager.update( delta, false );
        }
        if ( controller.state == GameController.State.RESUMED ) {
            if ( controller.bonusManager != null ) {
                BonusManager updater = controller.bonusManager;
                // The board's children are copied because releasing a tile can change the child
                // list during the loop. Auto play is set on every tile according to the lock.
                if ( updater.hasPendingTiles() || updater.locked ) {
                    TileBoard board = updater.board;
                    boolean autoPlay = updater.locked;
                    for ( Actor actor : new Array<>( board.getChildren() ) ) {
                        if ( actor instanceof Tile ) {
                            Tile tile = ( Tile ) actor;
                            tile.setAutoPlay( autoPlay );
                            // An untapped bomb is locked and skipped, so it is never released by
                            // the bottom-line check.
                            if ( tile.data.tilesType == Tile.TilesType.BOMB && !tile.clicked ) {
                                tile.lockTile();
                                continue;
                            }
                            // untapped tiles that passed the bottom line are released
                            if ( board.getY() + tile.getY() <= board.scale && !tile.clicked ) {
                                TileBoard.release( tile, true );
                            }
                        }
                    }
                }
                if ( updater.locked && updater.chestBoard != null ) {
                    ChestBoard chestBoard = updater.chestBoard;
                    // in auto play every touchable chest is tapped by simulated drag events
                    for ( Actor actor : new Array<>( chestBoard.getChildren() ) ) {
                        if ( actor.isTouchable() ) {
                            for ( EventListener listener : actor.getListeners() ) {
                                // The drag listeners receive a null event with zero coordinates.
                                // Only their touchDown and touchUp handlers run.
                                if ( listener instanceof DragListener ) {
                                    ( ( DragListener ) listener ).touchDown( null, 0, 0, 0, 0 );
                                    ( ( DragListener ) listener ).touchUp( null, 0, 0, 0, 0 );
                                }
                            }
                        }
                    }
                }
                // Iterates over a copy so that updateActor can change the live list.
                Iterator iterator = new ArrayList<>( updater.fallingBonuses ).iterator();
                while ( iterator.hasNext() ) {
                    ( ( FallingBonusActor ) iterator.next() ).updateActor( delta );
                }
                if ( updater.bonusPanel != null ) {
                    updater.bonusPanel.update( delta );
                }
            }
            if ( controller.playbackController != null ) {
                // Time accumulates, and each time it reaches interval / rate, that amount is
                // subtracted and the step for the current star count raises the tempo. For
                // example, interval 10 and rate 2 give a step every 5 s, with leftover time
                // carried over.
                PlaybackController speed = controller.playbackController;
                speed.elapsed += delta;
                if ( speed.elapsed >= speed.levelModel.speedCorrectionInterval / speed.rate ) {
                    speed.elapsed -= speed.levelModel.speedCorrectionInterval / speed.rate;
                    SpeedModel step = speed.speedSteps.get( speed.stars );
                    // A missing step for this star count leaves the tempo unchanged.
                    if ( step != null ) {
                        float nextSpeed = speed.tempo + step.increment;
                        // A limit of -1 means no cap, and the cap applies only below 3 stars. For
                        // example, tempo 4, increment 1 and limit 4.5 give 4.5.
                        if ( step.limit != -1.0F && speed.stars < 3 ) {
                            speed.tempo = Math.min( nextSpeed, step.limit );
                        } else {
                            speed.tempo = nextSpeed;
                        }
                    }
                    Gdx.app.log( speed.getClass().getSimpleName(), speed.toString() );
                }
            }
        }

        // Clears to a mid-gray before the base class draws the stage.
        Gdx.gl.glClearColor( 0.5f, 0.5f, 0.5f, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT );
        super.render( delta );
        // The FPS text updates only if a label has been assigned.
        if ( fpsLabel != null ) {
            fpsLabel.setText( "" + Gdx.graphics.getFramesPerSecond() );
        }

    }

    @Override
    public final String getScreenName() {
        return "game";
    }

    /**
     * Expects an effect obtained from one of the pools in createParticles. The cast and free
     * return it to its pool for reuse.
     */
    @Override
    public final void onParticleFinished( ParticleEffectActor actor ) {
        ( ( ParticleEffectPool.PooledEffect ) actor.effect ).free();
    }

}
