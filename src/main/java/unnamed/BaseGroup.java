/*
 * Base scene2d group that takes the running game from the application listener, caches the current
 * screen's atlas and a text source, and turns parent changes into attach and detach hooks for
 * subclasses.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.tiles.currency.CurrencyManager;

public abstract class BaseGroup extends Group implements Lifecycle {

    protected final PianoTilesGame game;
    protected final TextureAtlas atlas;
    protected final TextProvider model;

    protected void onAttach() {}

    protected void onDetach() {}

    public BaseGroup(TextProvider model) {
        this.game = (PianoTilesGame) Gdx.app.getApplicationListener();;
        this.atlas = game.getScreen().getAtlas();
        this.model = model;
    }

    @Override
    protected void setParent(Group parent) {
        // onAttach fires only when moving from no parent to a parent, before the parent is stored;
        // onDetach fires after every call with a null parent.
        if (getParent() == null && parent != null) {
            onAttach();
        }
        super.setParent(parent);
        if (parent == null) {
            onDetach();
        }
    }

    protected final CurrencyManager getCurrencyManager() {
        return game.services.getCurrencyManager();
    }
}
