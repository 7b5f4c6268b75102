/*
 * A base screen for a scrollable list with a draggable scroll thumb, framed by border images and a
 * title banner. createAssets loads the atlas, two generated fonts, the view manager, the
 * background and the title particles. buildScene then creates the actors, updateLayout positions
 * them, and addRootActors attaches them and restores the saved scroll offset. The thumb and the
 * list stay in sync in both directions: touches on the drag area go through setScrollPosition into
 * slider.setScrollFraction, and slider scrolling comes back through onScroll to move the thumb.
 * pause stores the list's scroll offset in settings so the next addRootActors can restore it.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.router.TilesRouter;

public abstract class AbstractJukeboxScreen <T extends ScreenState> extends TilesScreen<T> implements PagedScrollGroup.Listener{

    protected ParticleEffectAsset titleTexture;

    protected PagedScrollGroup slider;
    protected FontAsset font2;
    protected ViewManager viewManager;

    private Image topBorder, bottomBorder;
    private Image leftBorder, rightBorder;
    private PressableImage backButton;
    private ResultBanner titleBanner;
    private Actor dragArea;

    protected float minScrollY, maxScrollY;
    protected Image scrollImage;

    /**
     * Used by render, which clears with this colour's RGB and always forces alpha to 1.
     */
    private final Color clearColor2 = new Color(0x9a4d17ff);

    public AbstractJukeboxScreen(PianoTilesGame game) {
        super(game);
    }

    @Override
    public Asset[] createAssets() {
        final AssetManager assets = game.assetManager;
        atlas = new AtlasAsset(assets, getAtlasPath());
        final String title = getLocalizedTitle();
        // The body font is generated only with the glyphs of the localized title, so the banner
        // label text has to stay within those characters.
        bodyFont = FontAsset.builder("OfficinaSansBlackC").options().setCharacters(title, false).buildFont();
        final FontAsset.Builder font2Builder = FontAsset.builder("OfficinaSansBlackC");
        // The second font gets the title's characters plus the ten digits; any other character it
        // is asked to draw has no generated glyph.
        final String characters = title + "0123456789";
        final FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.color = ColorPalette.getTextColor();
        parameter.borderWidth = 2.5f;
        parameter.borderColor = ColorPalette.getBorderColor();
        parameter.shadowColor = new Color(0xb04516ff);
        parameter.shadowOffsetY = 3;
        parameter.size = 42;
        parameter.characters = characters;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        font2Builder.parameter = parameter;
        font2 = font2Builder.build();
        viewManager = new ViewManager();
        backgroundAsset = new TextureAsset(assets, "jukebox_screen/background");
        titleTexture= createParticles("title_2");

        
        return new Asset[]{
                atlas,
                backgroundAsset,
                viewManager,
                bodyFont,
                font2,
                titleTexture,
                
        };
    }

    @Override
    public final void buildScene() {
        super.buildScene();

        slider = createSlider();
        topBorder = new Image(atlas.findRegion("bg_top"));
        bottomBorder = new Image(atlas.findRegion("bg_bottom"));
        leftBorder = new Image(atlas.findRegion("bg_left"));
        rightBorder = new Image(atlas.findRegion("bg_right"));
        // With touch disabled, the frame images do not take hits, so touches near the edges can
        // reach the list and the drag area.
        topBorder.setTouchable(Touchable.disabled);
        bottomBorder.setTouchable(Touchable.disabled);
        leftBorder.setTouchable(Touchable.disabled);
        rightBorder.setTouchable(Touchable.disabled);
        Label label = new Label(localize(getTitleText()), new Label.LabelStyle(bodyFont.font, Color.WHITE));
        TextureAtlas.AtlasRegion light = atlas.findRegion("light");
        TextureAtlas.AtlasRegion titleLevelComplete = atlas.findRegion("title_level_complete");
        titleBanner = new ResultBanner(new PulsingGiftIcon(light, titleTexture), titleLevelComplete, label, true);
        
        
        scrollImage = new Image(atlas.findRegion("scroll"));
        backButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_back")));
        // The drag area is an invisible actor covering the thumb's whole travel. The touch's local
        // y plus dragArea.getY() gives the parent-space y, and subtracting half the thumb height
        // centres the thumb on the finger.
        dragArea = new Actor();
        dragArea.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setScrollPosition(dragArea.getY() + y - scrollImage.getHeight() / 2);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                setScrollPosition(dragArea.getY() + y - scrollImage.getHeight() / 2);
            }
        });
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();

        // The same topInset is kept clear at the top and the bottom: the top border hangs just
        // below the top inset, and the bottom border sits on the bottom inset.
        topBorder.setY(screenHeight - topInset - topBorder.getHeight());
        bottomBorder.setY(topInset);

        // The side borders fill the gap between the bottom and top borders, plus one unit. For
        // example, a height of 1280 with an inset of 40 and borders of 100 gives 1280 - 80 - 200 +
        // 1 = 1001.
        leftBorder.setHeight(screenHeight - topInset * 2 - topBorder.getHeight() - bottomBorder.getHeight() + 1);
        rightBorder.setHeight(leftBorder.getHeight());
        leftBorder.setY(bottomBorder.getY() + bottomBorder.getHeight());
        rightBorder.setPosition(screenWidth - rightBorder.getWidth(), bottomBorder.getY() + bottomBorder.getHeight());

        // The list starts where the side borders start, is as tall as they are, and is 95.5% of
        // the screen width wide.
        slider.setPosition(0, leftBorder.getY());
        slider.setup(getGame(), screenWidth * 0.955f, leftBorder.getHeight());
        titleBanner.setPosition((screenWidth - titleBanner.getWidth()) / 2, topBorder.getY() * 0.995f);

        backButton.setPosition(backButton.getWidth() * 0.1f, topInset + backButton.getHeight() * 0.1f);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGame().goBack();
            }
        });

        // The thumb's travel runs from maxScrollY, where its top meets the top border, down to
        // minScrollY, which is 10% of the bottom border's height above that border. For example, a
        // top border at 1140 with a 60-high thumb gives 1080, and a bottom border at 40 that is
        // 100 high gives 150.
        maxScrollY = topBorder.getY() - scrollImage.getHeight();
        minScrollY = bottomBorder.getY() + bottomBorder.getHeight() * 1.1f;
        scrollImage.setPosition(slider.getX() + slider.getWidth() - scrollImage.getWidth(), maxScrollY);
        // The drag area is as wide as the thumb and spans from minScrollY to maxScrollY plus the
        // thumb height, so every reachable thumb position lies inside it.
        dragArea.setSize(scrollImage.getWidth(), scrollImage.getHeight() + maxScrollY - minScrollY);
        dragArea.setPosition(scrollImage.getX(), minScrollY);
    }

    @Override
    public final void addRootActors() {
        addActor2(slider);
        addActor2(scrollImage);
        addActor2(dragArea);
        addActor2(topBorder);
        addActor2(bottomBorder);
        addActor2(leftBorder);
        addActor2(rightBorder);
        addActor2(titleBanner);
        addActor2(backButton);
        slider.setListener(this);

        // A stored value of -1 means nothing has been saved, and the list keeps its initial
        // scroll.
        final float scroll = settings.getSongsListY();
        if (scroll != -1) slider.scrollTo(scroll, 0);
    }

    @Override
    public void pause() {
        super.pause();
        settings.setSongsListY(slider.getScrollY());
    }

    /**
     * The y is clamped into the travel range, and the fraction is 0 at the top and 1 at the
     * bottom. For example, with min 150 and max 1080, y = 615 gives |(615 - 1080) / 930| = 0.5.
     */
    protected final void setScrollPosition(float y){
        final float clamped = MathUtils.clamp(y, minScrollY, maxScrollY);
        scrollImage.setY(clamped);
        slider.setScrollFraction(Math.abs((clamped - maxScrollY) / (maxScrollY - minScrollY)));
    }

    @Override
    public final void onScroll(float v) {
        // This is the inverse of setScrollPosition: v = 0 puts the thumb at maxScrollY and v = 1
        // at minScrollY. For example, v = 0.25 gives 1080 - 930 * 0.25 = 847.5.
        scrollImage.setY(maxScrollY - (maxScrollY - minScrollY) * v);
    }


    @Override
    public final boolean onLoadCheck() {
        // It routes the jukebox-back action and always reports true.
        getGame().route(TilesRouter.Action.JUKEBOX_BACK);
        return true;
    }

    @Override
    public void render(float delta) {
        // The clear colour is set every frame before the base render runs, so any clear done there
        // uses this colour.
        Gdx.gl.glClearColor(clearColor2.r, clearColor2.g, clearColor2.b, 1);
        super.render(delta);
    }

    /**
     * These are subclass hooks: the atlas path read in createAssets, the list created in
     * buildScene, and the title key passed through localize for the banner label.
     */
    public abstract String getAtlasPath();
    public abstract PagedScrollGroup createSlider();
    public abstract String getTitleText();
}
