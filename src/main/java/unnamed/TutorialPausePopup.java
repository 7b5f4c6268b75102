/*
 * Tutorial variant of the pause popup, always built outside jukebox mode. It adds a teacher
 * particle effect, fades in a brown overlay at half opacity and labels the continue button "back".
 * The replay button is still built by the base class but never added to the group, so the layout
 * stacks only the continue and exit buttons.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public final class TutorialPausePopup extends PausePopup {
    private ParticleEffectActor teacher;
    /**
     * Particle asset used only to create the teacher effect on each build.
     */
    private ParticleEffectAsset regions2;

    public TutorialPausePopup(FontAsset context, ParticleEffectAsset regions, ParticleEffectAsset regions2, PausePopup.PauseListener listener, TextProvider localizationManager) {
        super(context, regions, listener, localizationManager, false);
        this.regions2 = regions2;
    }

    @Override
    public final void buildScene() {
        // A new teacher effect is created on every build. It must exist before addRootActors adds
        // it.
        teacher = new ParticleEffectActor(regions2);
        super.buildScene();
    }

    @Override
    protected final void createTitle() {
        // Unlike the base version, this recreates the title and recomputes the popup height on
        // every build.
        title = new Image(atlas.findRegion("teacher_1_"));
        popupHeight = background.getY() + background.getHeight() + title.getHeight();
        setSize(popupWidth, popupHeight);
    }

    @Override
    protected final void createContinueButton(TextureRegion overlay) {
        if (continueButton == null) {
            continueButton = createButton("button_green", "tiles_game_back", overlay);
            // Continue keeps the base listener, so "back" still calls onContinue.
            continueButton.addListener(new PausePopup.ContinueListener());
        }
    }

    @Override
    public final void addRootActors() {
        fadeOverlay.addOverlay();
        addActor(teacher);
        addActor(pauseLight);
        // The tutorial popup shows the light without its effect
        pauseLight.particles.remove();
        addActor(title);
        addActor(background);
        addActor(continueButton);
        addActor(exitButton);
    }

    /**
     * This runs from the base constructor, so regions2 is still null here and only inherited state
     * is used.
     */
    @Override
    protected final void initFade() {
        fadeOverlay = new FadeOverlay(this, new TextureRegionDrawable(atlas.findRegion("brown_pixel")), game.getScreen().getStage().getWidth(), game.getScreen().getStage().getHeight());
    }

    @Override
    public final void fadeBackground(boolean isFade) {
        if (isFade) {
            // Fades in only to half opacity, unlike the base popup's full opacity.
            fadeOverlay.fadeTo(0.25f, 0.5f, 0.15f);
        } else {
            fadeOverlay.fadeTo(0, 0, 0.05f);
        }
    }

    @Override
    protected final TextureRegion getExitRegion() {
        return atlas.findRegion("tutorial_light_button");
    }

    @Override
    public final void updateLayout() {
        title.setX((popupWidth - title.getWidth()) / 2f);
        title.setY(popupHeight - title.getHeight() * 1.25f);
        // Scaling to 85% around the top edge keeps the title's top fixed and shrinks it downward.
        title.setOrigin(Align.top);
        title.setScale(0.85f);
        pauseLight.setX((popupWidth - pauseLight.getWidth()) / 2f);
        pauseLight.setY(title.getY() + pauseLight.getHeight() * 0.15f);
        // Multiplies the icon's current height by 1.2 each time layout runs; for example, 100
        // becomes 120.
        pauseLight.icon.setHeight(pauseLight.icon.getHeight() * 1.2f);
        ActorAlignment.centerOn(this, teacher);
        float centerX = (popupWidth - exitButton.getWidth()) / 2f;
        float bH = exitButton.getHeight();
        // Continue sits one button height up and exit 1.15 heights above it; with bH 100 they sit
        // at 100 and 215.
        continueButton.setPosition(centerX, bH);
        exitButton.setPosition(centerX, 1.15f * bH + continueButton.getY());
    }
}
