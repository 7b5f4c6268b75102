package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A panel whose constructor runs loadAssets and createActors; the first time it reaches a stage it
 * runs updateSize, layoutActors, addActors and onCreated, so what a builder sets in between is laid
 * out. dispose runs when it leaves its stage (removed, or the stage disposed).
 */
public abstract class BasePanel extends Group {

    protected final PianoTilesGame context;

    private boolean created;

    protected BasePanel(PianoTilesGame context) {
        this.context = context;
        loadAssets();
        createActors();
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
        if (stage != null && !created) {
            created = true;
            updateSize();
            layoutActors();
            addActors();
            onCreated();
        }
        if (leaving) dispose();
    }
}
