/*
 * Builds the top screen bar: a notes counter, a keys counter and an energy panel, with an optional
 * background image and an optional actor pinned at the right edge. A Builder collects the optional
 * parts, and build() creates the panel, gives the energy panel its state mapper and attaches one
 * click route to all three widgets. createActors reads the atlas and font, so loadAssets must have
 * run first. The currency observer is added in onCreated and removed in dispose; it either sets a
 * counter at once or animates it one unit at a time. layoutActors spreads the bars over the width
 * left of the right actor.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.action.complete_screen.CoinsConvertActions;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.bar.EnergyBar;
import com.dradario.tiles.ui.actor.bar.LockedDrawablesMap;

public final class BarsPanel extends BasePanel {
    public CounterWidget notesBar;
    public CounterWidget keysBar;
    public EnergyPanel energyPanel;
    private TextureAtlas atlas;
    private FontAsset font;
    private Image background;
    /**
     * Set true in loadAssets; it decides whether addActors adds the two counters, and
     * setCurrencyVisible keeps it in step with their attachment.
     */
    private boolean currencyVisible;
    /**
     * Optional and set only by the Builder; when present it sets the panel height in updateSize
     * and narrows the width the bars share in layoutActors.
     */
    private Actor rightActor;
    /**
     * HARD currency drives the keys counter and SOFT drives the notes counter; any other type is
     * ignored. When not immediate, amount is a delta: -3 becomes three steps of -1, and 5 becomes
     * five steps of +1.
     */
    private final CurrencyManager.Observer currencyObserver = new CurrencyManager.Observer() {
        @Override
        public final void onStoreChanged(CurrencyType type, int amount, boolean immediate) {
            int negativeStep = -1;
            switch (type) {
                case HARD:
                    if (immediate) {
                        setKeys(amount);
                        break;
                    }
                    animateKeys(Math.abs(amount), amount >= 0 ? 1 : negativeStep);
                    break;
                case SOFT:
                    if (immediate) {
                        setNotes(amount);
                        break;
                    }
                    animateNotes(Math.abs(amount), amount >= 0 ? 1 : negativeStep);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final boolean withInitial() {
            return true;
        }
    };
    /**
     * Space kept above the panel, used in updateSize for the height and in layoutActors for the Y
     * position.
     */
    private float topOffset;

    private BarsPanel(PianoTilesGame context, float topOffset) {
        super(context);
        this.topOffset = topOffset;
    }

    public static Builder builder(PianoTilesGame context, float topOffset) {
        return new Builder(context, topOffset);
    }

    private void setKeys(int amount) {
        keysBar.setValue(amount);
    }

    /**
     * Each repeat flashes the key glow and moves the counter by step, then waits 0.2 s, so a count
     * of 3 takes about 0.6 s. The flash fades in over 0.16 s and out over 0.04 s, which fits
     * inside that delay.
     */
    private void animateKeys(int count, final int step) {
        keysBar.addAction(Actions.repeat(count, Actions.sequence(Actions.run(new Runnable() {
            @Override
            public final void run() {
                CounterWidget keys = keysBar;
                keys.overlay.setVisible(true);
                keys.overlay.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.alpha(1.0F, 0.16000001F, Interpolation.pow4In),
                        Actions.alpha(0.0F, 0.040000003F, Interpolation.fade)));
                // Adds to the shown value rather than setting a total, so an animation that is
                // still running and a new one stack up.
                keysBar.setValue(keysBar.value + step);
            }
        }), Actions.delay(0.2F))));
    }

    /**
     * One listener instance is shared by the three widgets, so a click on any of them routes to
     * the same action and then plays the button sound. The three widgets must already exist when
     * this is called.
     */
    private void addRouteListener(final TilesRouter.Action action) {
        ClickListener listener = new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                context.route(action);
                SoundManager.getInstance().playSound("menu_button_press");
            }
        };
        notesBar.addListener(listener);
        keysBar.addListener(listener);
        energyPanel.addListener(listener);
    }

    private void setNotes(int amount) {
        notesBar.setValue(amount);
    }

    /**
     * Each repeat waits 0.01 s and then moves the notes counter by step, so 250 units take about
     * 2.5 s.
     */
    private void animateNotes(int count, final int step) {
        keysBar.addAction(Actions.repeat(count, Actions.delay(0.01F, Actions.run(new Runnable() {
            @Override
            public final void run() {
                notesBar.setValue(notesBar.value + step);
            }
        }))));
    }

    @Override
    protected final void loadAssets() {
        atlas = new TextureAtlas("gfx/score_bars/score_bars.pack");
        FontAsset.Builder.FontOptions options = FontAsset.builder("OfficinaSansBlackC").options();
        context.getScreen();
        font = options.setCharacters(FreeTypeFontGenerator.DEFAULT_CHARS, false).buildFont();
        font.load();
        // Counters start attached; setCurrencyVisible can detach them later.
        currencyVisible = true;
    }

    @Override
    public final void createActors() {
        // createCounterStyle needs the atlas and the loaded font.
        notesBar = new CounterWidget(createCounterStyle("note_icon"));
        this.keysBar = new CounterWidget(createCounterStyle("key_icon"));
        CounterWidget keys = this.keysBar;
        TextureAtlas.AtlasRegion region = this.atlas.findRegion("key_light");
        keys.overlay = new Image(region);
        // Align value 1 centres the origin, so scaling or rotating the glow happens around its
        // middle.
        keys.overlay.setOrigin(1);
        // Centers the glow over the key icon, so the icon must already be placed by CounterWidget.
        keys.overlay.setPosition(keys.downImage.getX() + keys.downImage.getWidth() / 2.0F - keys.overlay.getWidth() / 2.0F,
                keys.downImage.getY() + keys.downImage.getHeight() / 2.0F - keys.overlay.getHeight() / 2.0F);
        // Hidden until animateKeys shows it for the first flash.
        keys.overlay.setVisible(false);
        keys.addActor(keys.overlay);
        PianoTilesGame gameContext = context;
        TextureAtlas barAtlas = this.atlas;
        EnergyBar.LockedDrawables barStyle = new EnergyBar.LockedDrawables();
        // The bar gets four heart drawables: empty, filled and a locked version of each.
        barStyle.emptyDrawable = AtlasDrawables.createDrawable(barAtlas, "heart_white");
        barStyle.fillDrawable = AtlasDrawables.createDrawable(barAtlas, "heart");
        barStyle.lockedEmptyDrawable = AtlasDrawables.createDrawable(barAtlas, "icon_heart_white_lock");
        barStyle.lockedFillDrawable = AtlasDrawables.createDrawable(barAtlas, "icon_heart_red_lock");
        TextureAtlas timerAtlas = this.atlas;
        FontAsset timerFont = this.font;
        EnergyTimerPanel.Style timerStyle = new EnergyTimerPanel.Style();
        // The 30-pixel left and right borders stay fixed while the middle stretches; top and
        // bottom are 0, so the whole height scales.
        timerStyle.background = new NinePatchDrawable(new NinePatch(timerAtlas.findRegion("bar_bg_long"), 30, 30, 0, 0));
        timerStyle.icon = AtlasDrawables.createDrawable(timerAtlas, "heart_white");
        timerStyle.font = timerFont;
        LockedDrawablesMap barSkin = new LockedDrawablesMap(barStyle);
        EnergyBar bar = new EnergyBar(barSkin);
        EnergyTimerPanel timerPanel = new EnergyTimerPanel(timerStyle);
        energyPanel = new EnergyPanel(gameContext, bar, timerPanel);
        AppServices services = context.services;
    }

    @Override
    public final void updateSize() {
        float offset = this.topOffset;
        // Example: a top offset of 20 and a right actor 100 high give a height of 120; without a
        // right actor, the energy panel's height is used instead.
        setHeight(rightActor != null ? offset + rightActor.getHeight() : offset + energyPanel.getHeight());
        setWidth(context.getScreen().getScreenWidth());
    }

    @Override
    public final void layoutActors() {
        float width = context.getScreen().getScreenWidth();
        float height = context.getScreen().getScreenHeight();
        if (this.rightActor != null) {
            // Keeps a margin of one tenth of the right actor's width at the edge: on a 720-wide
            // screen a 100-wide actor sits at x 610.
            this.rightActor.setPosition(width - this.rightActor.getWidth() * 1.1F, notesBar.getHeight() - this.rightActor.getHeight() * 0.9F);
        }
        if (this.rightActor != null) {
            // From here on, width means the space left of the right actor.
            width = this.rightActor.getX();
        }
        // Spread the three bars evenly over the space left of the right actor
        float gap = (width - (keysBar.getWidth() + notesBar.getWidth() + energyPanel.getWidth())) / 4.0F;
        keysBar.setX(gap);
        notesBar.setX(keysBar.getX() + gap + keysBar.getWidth());
        energyPanel.setX(gap + notesBar.getX() + notesBar.getWidth());
        // Centres the energy panel vertically on the counters' height.
        energyPanel.setY((notesBar.getHeight() - energyPanel.getHeight()) * 0.5F);
        AppServices services = context.services;
        // Replaces the size from updateSize, so getHeight below is the energy panel's height.
        setSize(width, energyPanel.getHeight());
        notesBar.setCentered(1);
        keysBar.setCentered(1);
        if (background != null) {
            // Lines the background's top edge up with the panel's top edge.
            background.setY(getHeight() - background.getHeight());
        }
        // The panel's top ends up a tenth of its height above the top offset line: with screen
        // height 1280, offset 20 and height 100, y is 1170 and the top is at 1270.
        setY(height - topOffset - getHeight() * 0.9F);
    }

    @Override
    public final void addActors() {
        // Adding order is drawing order: background behind, then counters, energy, and the right
        // actor on top. The background takes no touches, so clicks pass through it.
        if (background != null) {
            background.setTouchable(Touchable.disabled);
            addActor(background);
        }
        if (currencyVisible) {
            addActor(notesBar);
            addActor(keysBar);
        }
        addActor(energyPanel);
        if (rightActor != null) {
            addActor(rightActor);
        }
    }

    @Override
    protected final void onCreated() {
        // From here on, currency changes reach the counters through currencyObserver.
        context.services.getCurrencyManager().addObserver(currencyObserver);
    }

    /**
     * The observer is removed before the font and atlas are freed, so no counter update is
     * triggered after its drawables are gone.
     */
    @Override
    protected final void dispose() {
        super.dispose();
        context.services.getCurrencyManager().removeObserver(currencyObserver);
        font.dispose();
        atlas.dispose();
    }

    public final void hideEnergy(boolean flag) {
        energyPanel.setVisible(false);
    }

    /**
     * Does nothing when the state is unchanged. When the counters are re-added they go to the end
     * of the child list and so are drawn above the energy panel and the right actor.
     */
    public final void setCurrencyVisible(boolean visible) {
        if (visible != this.currencyVisible) {
            this.currencyVisible = visible;
            if (this.currencyVisible) {
                addActor(notesBar);
                addActor(keysBar);
            } else {
                notesBar.remove();
                keysBar.remove();
            }
        }
    }

    /**
     * Both drawables come from the panel's atlas, so this must be called before dispose.
     */
    public final CoinsConvertActions createCoinsConvertActions() {
        TextureRegionDrawable tail = new TextureRegionDrawable(atlas.findRegion("tail"));
        TextureRegionDrawable blowing = new TextureRegionDrawable(atlas.findRegion("blowing"));
        return new CoinsConvertActions(this, tail, blowing);
    }

    /**
     * Each call builds new drawables from the shared atlas, with white text in the loaded font.
     */
    private ButtonStyles createCounterStyle(String iconName) {
        Label.LabelStyle style = new Label.LabelStyle(font.font, Color.WHITE);
        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(new NinePatch(atlas.findRegion("bar_bg_long"), 30, 30, 0, 0));
        TextureRegionDrawable iconDrawable = new TextureRegionDrawable(atlas.findRegion(iconName));
        TextureRegionDrawable plusDrawable = new TextureRegionDrawable(atlas.findRegion("plus_icon"));
        return new ButtonStyles(style, backgroundDrawable, iconDrawable, plusDrawable);
    }

    /**
     * Turns the right actor's buttons (the game's home and pause) on or off.
     */
    public final void setButtonsEnabled(boolean enabled) {
        if (rightActor != null) {
            // childrenOnly lets the right actor's children receive touches while the group itself
            // does not.
            rightActor.setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
        }
    }

    /**
     * In a running level the counters take no clicks; while it is paused they do.
     */
    public final void setPaused(boolean paused) {
        notesBar.setInteractive(paused);
        keysBar.setInteractive(paused);
    }

    /**
     * The mapper takes the place of EnergyBar.buildStates when the energy observer turns a count
     * into heart states.
     */
    public final void setEnergyMapper(EnergyStatesSource mapper) {
        EnergyPanel panel = this.energyPanel;
        if (panel.observer != null) {
            panel.observer.mapper = mapper;
        }
        context.services.getProgress().onEnergyFull();
    }

    /**
     * Callers set the public fields and then call build; by default no click route is added and
     * three hearts are shown.
     */
    public static final class Builder {
        public Actor rightActor;
        public Image background;
        public TilesRouter.Action action = TilesRouter.Action.NO_WAY;
        /**
         * Fills the first count hearts out of three: a count of 2 gives FILL, FILL, EMPTY; 0
         * leaves all empty; 5 still gives three FILL.
         */
        public EnergyStatesSource energyMapper = new EnergyStatesSource() {
            @Override
            public final EnergyBar.EnergyState[] getEnergyStates(Integer count) {
                EnergyBar.EnergyState[] states = new EnergyBar.EnergyState[3];
                for (int i = 0; i < 3; i++) {
                    states[i] = i < count.intValue() ? EnergyBar.EnergyState.FILL : EnergyBar.EnergyState.EMPTY;
                }
                return states;
            }
        };
        private PianoTilesGame context;
        private float topOffset;

        private Builder(PianoTilesGame context, float topOffset) {
            this.context = context;
            this.topOffset = topOffset;
        }

        /**
         * A null right actor or background leaves the panel without it; a null mapper leaves the
         * energy observer's own fallback in place.
         */
        public final BarsPanel build() {
            BarsPanel panel = new BarsPanel(context, topOffset);
            if (rightActor != null) {
                panel.rightActor = rightActor;
            }
            if (background != null) {
                panel.background = background;
            }
            if (energyMapper != null) {
                panel.setEnergyMapper(energyMapper);
            }
            if (action != TilesRouter.Action.NO_WAY) {
                panel.addRouteListener(action);
            }
            return panel;
        }
    }
}
