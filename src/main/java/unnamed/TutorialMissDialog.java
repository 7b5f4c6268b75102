package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Tutorial popup shown after a missed tile. The first popup's button opens a countdown popup; when
 * that popup is dismissed, the action runs and this dialog removes itself.
 */
public final class TutorialMissDialog extends GameWindow {

    public TutorialMissDialog(final Assets assets, final TutorialAction action) {
        super(assets);
        // The callbacks are assigned before buildScene because the popups built there take
        // contentA when they are built.
        contentA = new DismissCallback() {
            @Override
            public void onDismiss() {
                action.perform();
                TutorialMissDialog.this.remove();
            }
        };
        contentB = new ClickCallback() {
            @Override
            public void onClick() {
                // contentC is added to the stage only after the first popup's click.
                addActor(contentC);
                contentC.showCentered();
            }
        };
        buildScene();
        addRootActors();

        contentD.showCentered();
    }

    @Override
    public void buildScene() {
        Label.LabelStyle smallStyle = new Label.LabelStyle(assets.smallFont, Color.WHITE);
        Label.LabelStyle largeStyle = new Label.LabelStyle(assets.largeFont, ColorPalette.getOverlayColor());
        TextProvider texts = assets.config;

        Label tutorialDialogButtonLabel = new Label(texts.localize("tiles_game_tutorial_button"), smallStyle);
        Label tutorialFailBadTileWarningMissTile1 = new Label(texts.localize("tiles_game_tutorial_miss_1"), smallStyle);
        Label tutorialFailBadTileWarningMissTile2 = new Label(texts.localize("tiles_game_tutorial_miss_2"), smallStyle);
        // The "3" label matches the cost of 3 passed to setCost.
        Label tutorialFailBadTileWarningSecondsToRemove = new Label("3", largeStyle);

        TextureAtlas.AtlasRegion baseRegion2 = assets.atlas.findRegion("base2");
        TextureAtlas.AtlasRegion baseRegion = assets.atlas.findRegion("base");
        TextureAtlas.AtlasRegion tutorialTimerTeacher = assets.atlas.findRegion("tutorial_timer_teacher");
        ButtonConfig buttonConf = new ButtonConfig(assets.atlas.findRegion("button_green"), tutorialDialogButtonLabel);
        ActorButton button = new ActorButton<>(buttonConf);

        contentC = ResultPopup.create(baseRegion2, baseRegion, tutorialFailBadTileWarningMissTile2).setCost(tutorialTimerTeacher, tutorialFailBadTileWarningSecondsToRemove, 3)
                .setDismissCallback(contentA)
                .build();
        contentD = ResultPopup.create(baseRegion2, assets.atlas.findRegion("base"), tutorialFailBadTileWarningMissTile1).setContent(button, true)
                .setClickCallback(new ClickCallback() {
                    @Override
                    public void onClick() {
                        // contentB is read when the click happens, not when the popup is built.
                        if (contentB != null) {
                            contentB.onClick();
                        }
                    }
                }).build();

        addBackground();
    }

    @Override
    public void updateLayout() {
        // do nothing
    }

    @Override
    public void addRootActors() {
        addActor(background);
        addActor(contentD);
    }
}
