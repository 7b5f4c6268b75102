package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Tutorial popup for a result of 1 or 2 stars. Its button calls continueClicked.
 */
public final class TutorialStarDialog extends GameWindow {

    private final int starCount;
    private ClickCallback continueListener;

    public TutorialStarDialog(Assets assets, int starCount, ClickCallback continueClicked) {
        super(assets);
        this.starCount = starCount;
        this.continueListener = continueClicked;

        // starCount and continueListener must be set before buildScene reads them.
        buildScene();
        addRootActors();

        contentD.showCentered();
    }

    @Override
    public void buildScene() {
        // An out-of-range count is only reported and layout carries on. Any count other than 1
        // then shows the star_2 text.
        if (starCount > 2 || starCount <= 0) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalArgument("dialog should be shown only for 1 or 2 stars");
        }

        Label.LabelStyle smallStyle = new Label.LabelStyle(assets.smallFont, Color.WHITE);

        Label tutorialStarButtonLabel = new Label(assets.config.localize("tiles_game_tutorial_button"), smallStyle);
        ButtonConfig buttonConf = new ButtonConfig(assets.atlas.findRegion("button_green"), tutorialStarButtonLabel);
        ActorButton button = new ActorButton<>(buttonConf);
        TextureAtlas.AtlasRegion baseRegion2 = assets.atlas.findRegion("base2");
        TextureAtlas.AtlasRegion baseRegion = assets.atlas.findRegion("base");

        String starActionId = starCount == 1 ? "tiles_game_tutorial_star_1" : "tiles_game_tutorial_star_2";
        Label tutorialStarActionText = new Label(assets.config.localize(starActionId), smallStyle);

        contentD = ResultPopup.create(baseRegion2, baseRegion, tutorialStarActionText).setContent(button, true)
                .setClickCallback(continueListener)
                .build();
    }

    @Override
    public void updateLayout() {
        // doNothing
    }

    @Override
    public void addRootActors() {
        addActor(assets.audio);
        addActor(contentD);
    }
}
