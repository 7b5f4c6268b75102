package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A panel built in its constructor: loadAssets, createActors, updateSize, layoutActors, addActors,
 * then onCreated. dispose runs when it leaves its stage (removed, or the stage disposed).
 */
public abstract class BasePanel extends Group {

    protected final PianoTilesGame context;

    protected BasePanel(PianoTilesGame context) {
        this.context = context;
        loadAssets();
        createActors();
        updateSize();
        layoutActors();
        addActors();
        onCreated();
    }

    protected abstract void loadAssets();

    protected abstract void createActors();

    protected abstract void updateSize();

    protected abstract void layoutActors();

    protected abstract void addActors();

    protected void onCreated() {
    }

    protected void dispose() {
    }

    @Override
    protected void setStage(Stage stage) {
        boolean leaving = stage == null && getStage() != null;
        super.setStage(stage);
        if (leaving) dispose();
    }
}
