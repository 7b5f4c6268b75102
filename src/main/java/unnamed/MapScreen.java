/*
 * Builds and runs a scrolling level map. It loads an atlas, a font, a shader and particle assets,
 * then places one ellipse and one LevelNode per stored coordinate, plus trees, lights, buildings,
 * clouds and animated groups read from layout XML. Progress flags from settings decide which node
 * holds the key marker, which node plays the one-time unlock effect and which nodes accept taps.
 * The four layer groups scroll together through scrollTo, and render calls refreshPositions
 * whenever pathGroup's Y changes, so only actors in the visible band stay attached. Choosing a
 * level stores selectedLevel and routes MAP_LEVEL_SELECTED, and resolve turns that index into the
 * next screen's state.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.util.TilesShapeGenerator;

import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Screen keyed by RouteOption that also hands a GameScreenState, built from the chosen level, to
 * the screen that follows.
 */
public class MapScreen extends TilesScreen<RouteOption> implements StartScreenProvider<GameScreenState> {
    /**
     * Filled with the LevelNodes, then with the animation groups from addAnimations. It is
     * reversed once buildScene has filled it, and it is culled by placeActors with the reset
     * branch on.
     */
    private Array<Actor> levelActors;
    /**
     * Its Y is the scroll offset that placeActors uses to test the visibility of actors in every
     * group.
     */
    Group pathGroup;
    private Group sceneryGroup;
    private Group levelsGroup;
    private Group decorGroup;
    private Group unlockEffect;
    private ShapeBackdrop shapeBackdrop;
    private PulseGroup keyGroup;
    /**
     * Shared coordinate list. Its size sets how many nodes buildScene creates.
     */
    private Array<Vector2> levelPositions;
    /**
     * Height of the "root" layout model. It bounds scrolling in scrollTo and anchors the clouds to
     * the top of the map.
     */
    private float mapHeight;
    private ParticleEffectAsset[] singerEffects;
    private ParticleEffectAsset[] lightEffects;
    private ParticleEffectActor[] singerActors;
    private DistanceFieldShaderAsset shaderAsset;
    /**
     * Written by the click listener and by the last step of a key jump, and read by resolve.
     */
    private int selectedLevel;
    /**
     * Created only when a level plays its unlock effect in buildScene. It is removed 2.25 s later,
     * and pause drops the reference.
     */
    private Actor inputBlocker;
    private Array<Actor> pathNodes;
    private Array<Actor> sceneryActors;
    /**
     * The -1 start value and the reset in pause make the next render re-place actors, unless the
     * group happens to sit at exactly -1.
     */
    private float lastScrollY = -1f;

    public MapScreen(final PianoTilesGame game) {
        super(game);
        // render uses only the RGB parts of this color and forces alpha to 1.
        clearColor = new Color(0xFEB940FF);
    }

    @Override
    public final void onShowInit() {
        AnalyticsEvents.trackTutorialEvent("map_screen");
    }

    @Override
    protected final Asset[] createAssets() {
        // Every asset created here is also returned for loading, and buildScene relies on each of
        // them being ready.
        final AssetManager manager = game.assetManager;
        bitmapFont = new BitmapFontAsset("path");
        atlas = new AtlasAsset(manager, "map_screen/map_screen");
        shaderAsset = new DistanceFieldShaderAsset();
        // Six singer effects pair index for index with the six singersPos entries in buildScene.
        // Five light effects are indexed by light model position, so the "lights" group may hold
        // at most five children.
        singerEffects = new ParticleEffectAsset[6];
        lightEffects = new ParticleEffectAsset[5];
        final Array<Asset> assets = new Array<Asset>();
        for (int i = 0; i < singerEffects.length; i++) {
            singerEffects[i] = createParticles("singing_" + (i + 1));
            assets.add(singerEffects[i]);
        }
        for (int i = 0; i < lightEffects.length; i++) {
            // Five separate assets are made from the same name, one for each light actor.
            lightEffects[i] = createParticles("light");
            assets.add(lightEffects[i]);
        }

        assets.add(bitmapFont);
        assets.add(shaderAsset);
        assets.add(atlas);

        return toArray(assets);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
    }

    @Override
    public final void buildScene() {
        super.buildScene();

        // One loader serves the root height and the trees, lights and buildings groups read later.
        final LayoutLoader loader = new LayoutLoader("data/layout/map_model.xml");
        mapHeight = ((GroupModel) loader.findModel("root")).height;

        pathNodes = new Array<Actor>();
        sceneryActors = new Array<Actor>();
        levelActors = new Array<Actor>();
        pathGroup = new Group();
        sceneryGroup = new Group();
        levelsGroup = new Group();
        decorGroup = new Group();

        // shapeBackdrop is only created in circle mode, and every later use of it sits behind the
        // same hasCircle check.
        if (hasCircle()) {
            shapeBackdrop = new ShapeBackdrop(TilesShapeGenerator.Shape.CIRCLE, 330, 330);
            addDisposable(shapeBackdrop);
        }
        // The shared list's size fixes the node count and the loop bound below.
        levelPositions = CoordinateRepository.getInstance().coordinates;

        final ShaderLabel shaderLabel = new ShaderLabel("A", new ShaderLabel.ShaderLabelStyle(bitmapFont.font, new Color(0xD46E33FF)));
        shaderLabel.shader = (DistanceFieldShader) shaderAsset.getShader();
        shaderLabel.setFontScale(6.325f);
        shaderLabel.setAlignment(Align.bottomLeft);
        // Places the label to the left of and slightly below pathGroup's origin. For example, a
        // preferred width of 100 gives x = -95.
        shaderLabel.setPosition(-shaderLabel.getPrefWidth() * .95f, -shaderLabel.getHeight() * .113f);
        pathGroup.addActor(shaderLabel);

        // A single key marker that animateKeyJump moves from node to node.
        keyGroup = new PulseGroup(atlas.findRegion("3_key"), atlas.findRegion("1_key"));

        // The ellipse region is both the image for each level node and the frame in which the
        // unlock effect pieces are positioned.
        final AtlasRegion el = atlas.findRegion("ellipse");
        final float ellipseWidth = el.getRegionWidth();
        final float ellipseHeight = el.getRegionHeight();

        // Queued actions on these pieces only advance once the group is attached under a node on
        // the stage.
        unlockEffect = new Group();

        final Image k6 = new Image(atlas.findRegion("z1"));
        final Image k5 = new Image(atlas.findRegion("z2"));
        final Image k3 = new Image(atlas.findRegion("z3"));
        final Image k2 = new Image(atlas.findRegion("z5"));
        final Image k1 = new Image(atlas.findRegion("z6"));

        k6.setTouchable(Touchable.disabled);
        k5.setTouchable(Touchable.disabled);
        k3.setTouchable(Touchable.disabled);
        k2.setTouchable(Touchable.disabled);
        k1.setTouchable(Touchable.disabled);

        // The origins set the pivot for the scale actions: k1 grows upward from its base, and k6
        // and k2 grow from their centres.
        k6.setOrigin(Align.center);
        k2.setOrigin(Align.center);
        k1.setOrigin(Align.bottom);
        k3.setOrigin(k3.getWidth() * .7f, k3.getHeight() * .4f);

        // k6 and k2 start invisible at scale 0, and k1 starts flat with a y scale of 0.
        k6.setScale(0);
        k2.setScale(0);
        k1.setScale(1, 0);

        // k6 waits 0.5 s, jumps to half scale, rises by 0.5 of its height, drops by 0.8 while
        // squashing, rises by 0.3 while returning to full scale, and removes itself. The moves sum
        // to 0.5 - 0.8 + 0.3 = 0, so it ends where it began.
        k6.addAction(Actions.sequence(
                Actions.delay(.5f),
                Actions.scaleTo(.5f, .5f),
                Actions.parallel(
                        Actions.moveBy(0, k6.getHeight() * .5f, .2f, Interpolation.pow3Out),
                        Actions.scaleTo(.6f, .9f, .2f)
                ),
                Actions.parallel(
                        Actions.moveBy(0, -k6.getHeight() * .8f, .1f, Interpolation.elasticOut),
                        Actions.scaleTo(1f, .4f, .1f, Interpolation.elasticOut)
                ),
                Actions.parallel(
                        Actions.moveBy(0, k6.getHeight() * .3f, .1f, Interpolation.pow3In),
                        Actions.scaleTo(1, 1, .1f)
                ),
                Actions.removeActor()
        ));
        // k5 bobs forever by 0.2 of k6's height and stays transparent until 0.9 s have passed.
        k5.addAction(Actions.parallel(
                Actions.forever(Actions.sequence(
                        Actions.moveBy(0, -k6.getHeight() * .2f, .4f, Interpolation.fade),
                        Actions.moveBy(0, k6.getHeight() * .2f, .4f, Interpolation.fade))),
                Actions.sequence(Actions.alpha(0),
                        Actions.delay(0.9f, Actions.alpha(1)),
                        Actions.delay(0.3f)))
        );
        // k3 bobs like k5, appears after 0.9 s, then tips by -25 degrees around a pivot at 70% of
        // its width and 40% of its height.
        k3.addAction(Actions.parallel(
                Actions.forever(Actions.sequence(
                        Actions.moveBy(0, -k6.getHeight() * .2f, .4f, Interpolation.fade),
                        Actions.moveBy(0, k6.getHeight() * .2f, .4f, Interpolation.fade))),
                Actions.sequence(Actions.alpha(0),
                        Actions.delay(0.9f, Actions.alpha(1)),
                        Actions.rotateBy(-25, .3f, Interpolation.elasticOut)))
        );
        // k2 pops from scale 0 to full size at 0.8 s.
        k2.addAction(Actions.delay(0.8f,
                Actions.scaleTo(1, 1, .1f, Interpolation.elasticOut)));

        // k1 is lifted at once by 0.2 of its height. After 0.9 s it drops back while its y scale
        // grows from 0 to 1.
        k1.addAction(Actions.sequence(
                Actions.moveBy(0, k1.getHeight() * .2f),
                Actions.delay(0.9f),
                Actions.parallel(
                        Actions.moveBy(0, -k1.getHeight() * .2f, .1f),
                        Actions.scaleTo(1, 1, .1f)
                )));

        // Every piece is centred horizontally on the ellipse. For example, an ellipse 100 wide and
        // a piece 40 wide give x = 30.
        k1.setPosition(ellipseWidth / 2 - k1.getWidth() / 2, ellipseHeight * .1f);
        k2.setPosition(ellipseWidth / 2 - k2.getWidth() / 2, ellipseHeight / 2 - k2.getHeight() / 2);
        k6.setPosition(ellipseWidth / 2 - k6.getWidth() / 2, ellipseHeight * .5f);
        // k5 and k3 read positions set just above, so k6 must be placed before k5, and k5 before
        // k3.
        k5.setPosition(ellipseWidth / 2 - k5.getWidth() / 2, k6.getY());
        k3.setPosition(ellipseWidth / 2 - k3.getWidth() / 2, k5.getY() + k5.getHeight() * .55f);

        // The add order is the draw order, with k2 at the back and k5 at the front.
        unlockEffect.addActor(k2);
        unlockEffect.addActor(k1);
        unlockEffect.addActor(k6);
        unlockEffect.addActor(k3);
        unlockEffect.addActor(k5);

        for (int i = 0; i < levelPositions.size; i++) {
            // Holds the cheats flag, which overrides the three flags read next.
            final boolean tutorial = settings.isCheatsEnabled();
            boolean passed = settings.isLevelPassed(i);
            boolean available = settings.isLevelUnlocked(i);
            // A level counts as current once its unlock has been shown or once it has been passed.
            boolean isCurrent = settings.isUnlockShown(i) || passed;
            // For the last level, next equals levelPositions.size, so settings is asked about an
            // index with no node.
            final int next = i + 1;
            final boolean nextPassed = settings.isLevelPassed(next);
            final boolean nextCurrent = settings.isUnlockShown(next) || nextPassed;
            final boolean nextAvailable = settings.isLevelUnlocked(next);

            // with cheats on every level is shown as reachable
            if (tutorial) {
                // With cheats on every level but the last is treated as passed.
                passed = (i != levelPositions.size - 1);
                isCurrent = true;
                available = true;
            }
            final Vector2 position = levelPositions.get(i);

            final Image levelScrollNode = new Image(el);
            // Centres the ellipse on the stored coordinate, so x = position.x - width / 2.
            levelScrollNode.setPosition(position.x - levelScrollNode.getWidth() / 2, position.y - levelScrollNode.getHeight() / 2);
            pathNodes.add(levelScrollNode);

            // The node copies the ellipse's position but goes into levelActors and is drawn in
            // levelsGroup, not in pathGroup.
            final LevelNode l = new LevelNode(i, levelScrollNode);
            l.setPosition(levelScrollNode.getX(), levelScrollNode.getY());
            levelActors.add(l);
            l.setZIndex(i + 200);

            // "&&" binds tighter than "||", so this reads (next level available but neither opened
            // nor passed) or (no next level available, and this one available and opened). The
            // next-level flags come straight from settings and ignore the cheat overrides. Each
            // match re-parents keyGroup, so the highest matching index ends up holding it.
            if (nextAvailable && !nextCurrent || !nextAvailable && available && isCurrent) {
                // Centres the key horizontally on the node, at 40% of the node's height.
                keyGroup.setPosition(levelScrollNode.getWidth() / 2 - keyGroup.getWidth() / 2, levelScrollNode.getHeight() * 0.4f);
                // Marking the node selected keeps placeActors from detaching it while it holds the
                // key.
                l.selected = true;
                l.fadeOut();
                l.addActor(keyGroup);
                // With no node and a time of 0, this only moves the groups at once so that this
                // level sits at mid-screen.
                moveKeyToLevel(i, null, 0);
            }

            // Skips level 0 and every passed level. Of the levels left, only available ones get
            // the circle focus, the click route and the unlock effect.
            if (i != 0 && !passed && available) {
                if (hasCircle()) {
                    // Runs for each matching level, so the backdrop ends up centred on the last
                    // one.
                    shapeBackdrop.centerAt(l.getX() + l.getWidth() / 2, l.getY() + levelScrollNode.getHeight() / 2
                            + keyGroup.getHeight() / 2);
                    final int finI = i;
                    // In circle mode a click routes at once, without the key jump that a tap
                    // plays.
                    l.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            selectedLevel = finI;
                            getGame().route(TilesRouter.Action.MAP_LEVEL_SELECTED);
                        }
                    });
                }
                // The level is available but was never opened, so this is its first showing since
                // it unlocked. markUnlockShown marks it so a later build does not replay the effect.
                if (!isCurrent) {
                    // blocks input while the unlock animation plays
                    inputBlocker = new Actor();
                    // Covers the whole screen so that hits land on the blocker rather than on the
                    // map.
                    inputBlocker.setSize(screenWidth, screenHeight);
                    settings.markUnlockShown(i);
                    l.fadeOut();
                    l.addActor(unlockEffect);
                    SoundManager.getInstance().playSound("map_level_unlock");
                    // Every sixth level changes the music. For example, index 5 gives
                    // "map_scene_1" and index 11 gives "map_scene_2", with the number clamped to
                    // 0..5.
                    if ((i + 1) % 6 == 0) {
                        SoundManager.getInstance().playMusic("map_scene_" + MathUtils.clamp((i + 1) / 6, 0, 5));
                    }
                    // The key leaves after a 1-second delay and the scroll takes 1.5 s. Because
                    // clicked is false, selectedLevel is set but nothing is routed.
                    animateKeyJump(l.levelIndex, l, 1.5f, 1, false);
                    // The jump's last step runs at 1 + 0.4 + 0.6 = 2.0 s, so the blocker stays a
                    // little past the end of the key animation.
                    addScreenAction(Actions.delay(2.25f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (inputBlocker != null) {
                                inputBlocker.remove();
                            }
                        }
                    })));
                }
            }
            if (i == 0 && hasCircle()) {
                // In circle mode, level 0 loses the tap listener that LevelNode always gives it.
                l.removeListener(l.tapListener);
            }
        }
        // A failure in any of the three decoration blocks prints the trace and skips the blocks
        // after it, while the clouds and layers below are still built.
        try {
            final GroupModel trees = (GroupModel) loader.findModel("trees");
            // Trees go straight into decorGroup and are never culled by placeActors.
            for (final ActorModel model : trees.children) {
                final Image picture = new Image(atlas.findRegion(model.name));
                picture.setPosition(model.x, model.y);
                decorGroup.addActor(picture);
            }
            final GroupModel lights = (GroupModel) loader.findModel("lights");
            final List<ActorModel> actorModels = lights.children;
            for (int i = 0; i < actorModels.size(); i++) {
                final ActorModel model = actorModels.get(i);
                // The region name is the model name with "_x" stripped.
                final Image star = new Image(atlas.findRegion(model.name.replace("_x", "")));
                star.setTouchable(Touchable.disabled);
                star.setPosition(model.x, model.y);
                star.setOrigin(model.originX, model.originY);
                // Each star pulses forever: it scales up to 1.4 by 1.5 over 3 s, then down to 0.95
                // over 3 s.
                star.addAction(
                        forever(
                                sequence(
                                        Actions.scaleTo(1.4f, 1.5f, 3f, Interpolation.sineIn),
                                        sequence(
                                                Actions.scaleTo(0.95f, 0.95f, 3f, Interpolation.sineOut)
                                        )
                                )
                        )
                );
                // The effect is centred on its star and uses the light asset with the same index.
                final ParticleEffectActor actor = new ParticleEffectActor(lightEffects[i].effect);
                actor.setPosition(star.getX() + star.getWidth() / 2,
                        star.getY() + star.getHeight() / 2);
                actor.setHeight(star.getHeight());
                decorGroup.addActor(star);
                decorGroup.addActor(actor);
            }

            final GroupModel buildings = (GroupModel) loader.findModel("buildings");
            int in = 0;
            for (final ActorModel model : buildings.children) {
                final Image building = new Image(atlas.findRegion(model.name));
                // A final copy of the counter is captured, because the counter keeps changing
                // after the listener is made.
                final int i = in;
                building.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Tapping the building at index n plays "map_scene_n".
                        SoundManager.getInstance().playMusic("map_scene_" + i);
                    }
                });
                building.setPosition(model.x, model.y);
                // Buildings go to sceneryActors, so they are culled and re-attached as the map
                // scrolls.
                sceneryActors.add(building);
                in++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Image clouds3 = new Image(atlas.findRegion("1_clouds"));
        final Image clouds2 = new Image(atlas.findRegion("2_clouds"));

        clouds3.setOrigin(Align.center);
        clouds2.setOrigin(Align.center);

        clouds3.addAction(
                TileActions.doubleWobbleAction(1.08f, GameConfig.getInstance().tileWidth * .2f, 4.5f)
        );

        clouds2.addAction(
                TileActions.wobbleAction(1.15f, GameConfig.getInstance().tileWidth * .2f, 5)
        );

        // Both cloud layers are placed so that their top edge meets the top of the map.
        clouds3.setY(mapHeight - clouds3.getHeight());
        clouds2.setY(mapHeight - clouds2.getHeight());

        sceneryActors.add(clouds2);
        sceneryActors.add(clouds3);

        // Appends the animation groups after the level nodes, before the reversal below.
        addAnimations();

        // After this, the animation groups come first and the nodes run from the highest index
        // down. In a single placement pass, lower-index nodes are therefore added later and drawn
        // above the others.
        levelActors.reverse();

        background = new Image(atlas.findRegion("back"));
        background.setHeight(GameConfig.getInstance().worldHeight);

        // Only these two groups start at topInset. levelsGroup and decorGroup stay at 0 until the
        // first scrollTo moves all four.
        pathGroup.setY(topInset);
        sceneryGroup.setY(topInset);

        // The add order sets the layering from back to front.
        addActor2(pathGroup);
        addActor2(background);
        addActor2(decorGroup);
        addActor2(sceneryGroup);
        addActor2(levelsGroup);

        // Positions are multiples of the screen size, reaching up to three screen heights, and
        // they scroll because the singers live in levelsGroup.
        final Vector2[] singersPos = new Vector2[]{
                new Vector2(screenWidth * .13f, screenHeight * 0.43f),
                new Vector2(screenWidth * .43f, screenHeight * 1.7f),
                new Vector2(screenWidth * .68f, screenHeight * 2.35f),
                new Vector2(screenWidth * .4f, screenHeight * 3f),
                new Vector2(screenWidth * .68f, screenHeight * 1f),
                new Vector2(screenWidth * .52f, screenHeight * 3f),
        };

        // There is one actor per singer effect, and each reads the singersPos entry with the same
        // index.
        singerActors = new ParticleEffectActor[singerEffects.length];

        for (int i = 0; i < singerEffects.length; i++) {
            singerActors[i] = new ParticleEffectActor(singerEffects[i].effect);
            final Vector2 vec = singersPos[i];
            singerActors[i].setPosition(vec.x, vec.y);
            levelsGroup.addActor(singerActors[i]);
        }

        // Does the first culling pass and records the current scroll so that render does not
        // repeat it at once.
        refreshPositions();

        if (hasCircle()) {
            addActor2(shapeBackdrop);
        } else {
            touchArea.addListener(new ActorGestureListener() {
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    // The drag is amplified five times and eased over 0.1 s. For example, a deltaY
                    // of 4 moves the target by 20.
                    scrollTo(pathGroup.getY() + 5 * deltaY, 0.1f);
                }
            });
        }

        if (inputBlocker != null) {
            // Added last, so it sits above every other layer until its removal.
            addActor2(inputBlocker);
        }
    }

    /**
     * Circle mode needs an animated state with cheats off. It controls the backdrop, the click
     * listeners, the removal of level 0's tap and the check in onLoadCheck.
     */
    private boolean hasCircle() {
        return getState2().animated && !settings.isCheatsEnabled();
    }

    @Override
    public final BarsPanel createLayout() {
        // Builds the top bar with a map background, a home button on the right that routes
        // MAP_HOME_BUTTON, and a route for clicks on the bar itself.
        final BarsPanel.Builder builder = BarsPanel.builder(getGame(), topInset);
        final AtlasRegion elementRegion = atlas.findRegion("map_element");
        builder.background = new Image(elementRegion);
        final AtlasRegion userActionRegion = atlas.findRegion("button_home");
        final ClickListener homeButtonClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.route(TilesRouter.Action.MAP_HOME_BUTTON);
            }
        };
        builder.rightActor = new PressableImage(new TextureRegionDrawable(userActionRegion));
        builder.rightActor.addListener(homeButtonClickListener);
        builder.action = TilesRouter.Action.TOP_BAR_ON_MAP_CLICKED;
        return builder.build();
    }

    /**
     * Each group model under "animations" becomes a Group holding SkewedImages whose offsets are
     * relative to the group. One counter runs across all groups to pick the action for each image
     * by position, so the action list needs at least as many entries as there are images in total.
     * Child models that are not groups are skipped.
     */
    private void addAnimations() {
        final LayoutLoader loader = new LayoutLoader("data/animations/map_animations.xml");
        final GroupModel model = (GroupModel) loader.findModel("animations");
        final List<ActorModel> children = model.children;

        int i = 0;
        final Array<Action> animations = new ActionList();
        for (final ActorModel groupModel : children) {
            final Group actor = new Group();
            actor.setPosition(groupModel.x, groupModel.y);
            actor.setSize(groupModel.width, groupModel.height);
            actor.setOrigin(groupModel.originX, groupModel.originY);
            if (groupModel instanceof GroupModel) {
                final List<ActorModel> children1 = ((GroupModel) groupModel).children;
                for (final ActorModel child : children1) {
                    final AtlasRegion region = atlas.findRegion(child.name.replace("_x", ""));
                    final SkewedImage img = new SkewedImage(region, animations.get(i), child.x - groupModel.x, child.y - groupModel.y);
                    img.setOrigin(child.originX, child.originY);
                    img.setTouchable(Touchable.disabled);
                    actor.addActor(img);
                    i++;
                }
                actor.setTouchable(Touchable.disabled);
                // Non-touchable groups join levelActors, so placeActors culls them and restarts
                // their images when they come back into view.
                levelActors.add(actor);
            }
        }
    }

    @Override
    public final void initView() {
        super.initView();
        if (hasCircle()) {
            // Brings the backdrop back above everything once the base view is set up.
            shapeBackdrop.toFront();
        }
    }

    @Override
    public void pause() {
        super.pause();
        inputBlocker = null;
        // Forces refreshPositions on the next render after a resume.
        lastScrollY = -1;
    }

    private void refreshPositions() {
        // Records the scroll before placing, so render only refreshes again once the Y moves.
        lastScrollY = pathGroup.getY();
        placeActors(pathNodes, pathGroup, false);
        placeActors(sceneryActors, sceneryGroup, false);
        placeActors(levelActors, levelsGroup, true);
        // Re-attached actors land on top, so the singers and the unlock effect are raised back
        // above them.
        for (final ParticleEffectActor actor : singerActors) {
            actor.toFront();
        }
        unlockEffect.toFront();
    }

    // Only actors inside the visible area (or the selected level) stay attached to the group
    private void placeActors(Array<Actor> actors, Group group, boolean isSinger) {
        for (final Actor actor : actors) {
            // Uses pathGroup's Y for every group, since scrollTo moves all of them to the same
            // target. With screenHeight 800 and topInset 50, an actor stays if Y ≤ 750 and Y +
            // height ≥ 50.
            final float Y = actor.getY() + pathGroup.getY();

            final boolean isInRange = (Y <= screenHeight - topInset) && (Y + actor.getHeight() >= topInset);
            final boolean isOnTop = actor instanceof LevelNode && ((LevelNode) actor).selected;

            if (!isInRange && !isOnTop) {
                actor.remove();
            } else {
                if (actor instanceof LevelNode && ((LevelNode) actor).selected) {
                    // An index past the child count puts the selected node last among its
                    // siblings, so it draws on top.
                    actor.setZIndex(actors.size + 10);
                }
                if (!actor.hasParent()) {
                    group.addActor(actor);
                    // An animation group coming back into view has each skewed image reset to its
                    // start pose and its action restarted, so the loop plays from the beginning.
                    // The child array is copied before the loop.
                    if (isSinger && actor instanceof Group) {
                        for (final Actor actor1 : new Array<Actor>(((Group) actor).getChildren())) {
                            if (actor1 instanceof SkewedImage) {
                                final SkewedImage image = (SkewedImage) actor1;
                                image.setPosition(image.startX, image.startY);
                                image.setScale(1);
                                image.setRotation(0);
                                image.skew = 0;
                                image.action.restart();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void render(final float delta) {
        // Alpha is forced to 1 whatever the stored color holds.
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        // Runs on every frame while a scroll action is moving pathGroup, and before drawing, so
        // culling matches the current frame.
        if (pathGroup.getY() != lastScrollY) {
            refreshPositions();
        }
        super.render(delta);
    }

    private void moveKeyToLevel(final int level, final LevelNode node, final float time) {
        // Always jumps with no delay. A time of 0 only scrolls. A non-zero time also records the
        // level and routes.
        if (level <= levelPositions.size) {
            animateKeyJump(level, node, time, 0, true);
        }
    }

    private void animateKeyJump(final int level, final LevelNode node, final float time, final float delay, final boolean clicked) {
        // Puts the level at mid-screen. For example, y = 1200 and screenHeight = 800 give -800,
        // which scrollTo then clamps.
        final float scrollToY = -levelPositions.get(level).y + screenHeight * 0.5f;
        // With no node there is no key motion, only a scroll.
        if (node != null) {
            // Set at once so that placeActors keeps the target node attached during the jump.
            node.selected = true;
            keyGroup.addAction(sequence(
                    delay(delay),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            final Group parent = keyGroup.getParent();
                            // The node that held the key fades its icon back in after 0.4 s,
                            // undoing its earlier fadeOut.
                            if (parent != null && parent instanceof LevelNode && !parent.equals(node)) {
                                ((LevelNode) parent).icon.addAction(
                                        Actions.delay(0.4f,
                                                Actions.fadeIn(0.1f))
                                );
                            }
                            final PulseGroup key = keyGroup;
                            SoundManager.getInstance().playSound("map_level_jumping_key");
                            key.centerImage.clearActions();
                            key.leftImage.clearActions();
                            key.rightImage.clearActions();
                            // Take-off: the side images squash and fade out, and the centre image
                            // rises by 0.4 of its height, then drops by 1.5 while shrinking to
                            // zero width.
                            key.leftImage.addAction(
                                    sequence(
                                            scaleTo(0.5f, 0.5f, .1f),
                                            parallel(
                                                    scaleTo(2.6f, 1f, .2f, Interpolation.pow4In),
                                                    delay(.2f, alpha(0, .1f))
                                            )
                                    )
                            );
                            key.rightImage.addAction(
                                    sequence(
                                            scaleTo(0.3f, 0.3f, .1f),
                                            parallel(
                                                    scaleTo(1.6f, 0.7f, .3f, Interpolation.pow4In),
                                                    delay(.2f, alpha(0, .1f))
                                            )
                                    )
                            );
                            key.centerImage.addAction(
                                    sequence(
                                            parallel(
                                                    moveBy(0, key.centerImage.getHeight() * .4f, .1f, Interpolation.circleOut),
                                                    scaleTo(1.1f, 0.4f, .1f, Interpolation.circleOut)
                                            ),
                                            parallel(
                                                    moveBy(0, -key.centerImage.getHeight() * 1.5f, 0.2f, Interpolation.pow4In),
                                                    sequence(
                                                            scaleTo(0.1f, 0.4f, 0.1f, Interpolation.pow4In),
                                                            scaleTo(0.0f, 0.3f, 0.1f, Interpolation.pow2Out)
                                                    )
                                            )
                                    )
                            );
                        }
                    }),
                    delay(0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Adding the key to the new node detaches it from its old parent. The
                            // new node's icon then hides under it.
                            node.addActor(keyGroup);
                            node.fadeOut();
                        }
                    }),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (unlockEffect != null) {
                                // Fades the unlock effect wherever it is attached.
                                unlockEffect.addAction(Actions.alpha(0, .1f));
                            }
                            final PulseGroup key = keyGroup;
                            key.centerImage.clearActions();
                            key.leftImage.clearActions();
                            key.rightImage.clearActions();
                            key.leftImage.addAction(
                                    parallel(
                                            scaleTo(0.8f, 0.8f, .3f, Interpolation.pow2In),
                                            alpha(1, .1f)
                                    )
                            );
                            key.rightImage.addAction(
                                    parallel(
                                            scaleTo(0.5f, 0.5f, .3f, Interpolation.pow2In),
                                            alpha(1, .1f)
                                    )
                            );
                            // Landing: a rise of 1.8 and a fall of 0.7 add up to +1.1 heights,
                            // which cancels the -1.1 from take-off and brings the centre image
                            // back to its start.
                            key.centerImage.addAction(
                                    sequence(
                                            parallel(
                                                    moveBy(0, key.centerImage.getHeight() * 1.8f, .2f, Interpolation.circleOut),
                                                    sequence(
                                                            scaleTo(0.4f, 1.2f, .1f, Interpolation.circleOut),
                                                            scaleTo(1.1f, 0.3f, .1f, Interpolation.circleOut)
                                                    )
                                            ),
                                            parallel(
                                                    moveBy(0, -key.centerImage.getHeight() * 0.7f, .2f, Interpolation.pow4In),
                                                    scaleTo(0.8f, 0.4f, .1f, Interpolation.pow4In)
                                            ),
                                            scaleTo(1, 1, .1f, Interpolation.pow4In),
                                            new KeyAnimationAction(key)
                                    )
                            );
                            // The scroll starts at the same moment as the landing and lasts for
                            // the given time.
                            scrollTo(scrollToY, time);
                        }
                    }),
                    delay(0.6f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Taps pass 0.5 with clicked true and so route. The unlock passes 1.5
                            // with clicked false and only records the level.
                            if (time != 0) {
                                selectedLevel = level;
                                if (clicked) {
                                    game.route(TilesRouter.Action.MAP_LEVEL_SELECTED);
                                }
                            }
                        }
                    })
            ));
        } else {
            scrollTo(scrollToY, time);
        }
    }

    final void scrollTo(final float to, final float time) {
        final Interpolation interpolation = Interpolation.pow2Out;
        // maxTop reserves topInset plus 80% of the top bar's height.
        final float maxTop = topInset + getTopBar().getHeight() * 0.8f;
        // For example, mapHeight 4000, screenHeight 800, topInset 50 and a bar 100 high give
        // maxTop 130, so the target range is -3330 to 50.
        float newT = MathUtils.clamp(to, -mapHeight + screenHeight - maxTop, topInset);
        // All four layers get the same target, easing and duration, so they stay aligned.
        pathGroup.addAction(Actions.moveTo(0, newT, time, interpolation));
        sceneryGroup.addAction(Actions.moveTo(0, newT, time, interpolation));
        levelsGroup.addAction(Actions.moveTo(0, newT, time, interpolation));
        decorGroup.addAction(Actions.moveTo(0, newT, time, interpolation));
    }

    @Override
    public final boolean onLoadCheck() {
        // Outside circle mode this routes back, but it still returns the base check's result.
        if (!hasCircle()) {
            game.route(TilesRouter.Action.MAP_BACK_PRESSED);
        }
        return super.onLoadCheck();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public final String getScreenName() {
        return "map";
    }

    @Override
    public final GameScreenState resolve(Class type) {
        // The selected level index becomes the tutorial step. Start bonuses are added for every
        // level except 0.
        final GameScreenState state = new GameScreenState().setTutorialStep(selectedLevel);
        if (selectedLevel != 0) {
            state.selectedBonuses = BonusUtils.buildStartBonuses();
        }
        return state;
    }

    /**
     * A group sized to a level's ellipse that holds the level icon, an optional lock circle and
     * three stars. Its selected flag pins it in view during culling.
     */
    final class LevelNode extends Group {
        int levelIndex;
        boolean selected;
        final Image icon;
        ActorGestureListener tapListener = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Clears the global input processor before the key jump, so no further input
                // arrives during it.
                Gdx.input.setInputProcessor(null);
                moveKeyToLevel(levelIndex, LevelNode.this, .5f);
            }
        };

        LevelNode(final int level, final Actor parent) {
            // Matches the ellipse's size, so the child positions below are computed from the
            // parent's width and height.
            ActorUtils.matchSize(this, parent);
            levelIndex = level;

            final AtlasRegion numberNode;
            int starCount;

            final Image bigCircle;
            // Level 0, and every level with cheats on, are always shown unlocked.
            if (!settings.isLevelUnlocked(level) && level != 0 && !settings.isCheatsEnabled()) {
                numberNode = atlas.findRegion("1_map_elements");
                bigCircle = new Image(atlas.findRegion("3_map_elements"));
                bigCircle.setPosition(parent.getWidth() / 2 - bigCircle.getWidth() / 2,
                        parent.getHeight() / 2 - bigCircle.getHeight() * 0.1f);
            } else {
                bigCircle = null;
                // Passed levels use the "2" region and other unlocked levels use the "1" region.
                // Both kinds get the tap listener.
                numberNode = atlas.findRegion((settings.isLevelPassed(level) ? "2" : "1") + "_map_elements");
                addListener(tapListener);
            }

            icon = new Image(numberNode);
            icon.setPosition(parent.getWidth() / 2 - icon.getWidth() / 2, parent.getHeight() / 2 - icon.getHeight() * 0.6f);
            addActor(icon);

            if (bigCircle != null) {
                addActor(bigCircle);
                // z index 100 exceeds the child count, so the lock circle draws above the icon.
                bigCircle.setZIndex(100);
            }

            for (int i = 0; i < 3; i++) {
                starCount = settings.getStars(level);
                // Star i is filled when the stored count is at least i + 1. For example, 2 stars
                // fill the first two.
                final Image starActor = new Image(atlas.findRegion((starCount >= i + 1 ? "5" : "4") + "_map_elements"));
                // Stars are spaced 0.8 of a star width apart, starting 1.3 widths left of centre.
                // The middle star sits lower, at -0.2 of its height against -0.1 for the others.
                starActor.setX(parent.getWidth() / 2 - starActor.getWidth() * 1.3f + (starActor.getWidth() * 0.8f) * i);
                starActor.setY(-(i == 1 ? .2f : .1f) * starActor.getHeight());
                addActor(starActor);
            }
        }

        final void fadeOut() {
            // Hides the icon in 0.05 s so the key or unlock effect shows in its place.
            // animateKeyJump fades it back in when the key leaves.
            icon.addAction(Actions.fadeOut(0.05f));
        }
    }
}
