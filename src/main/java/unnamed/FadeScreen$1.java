package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * One-shot action: restores input, then runs the optional runnable; returning true ends it after a
 * single step.
 */
public final class FadeScreen$1 extends Action {
	final FadeScreen screen;
	final Runnable runnable;

	public FadeScreen$1(final FadeScreen screen, final Runnable runnable) {
		super();
		this.screen = screen;
		this.runnable = runnable;
	}

	@Override
	public final boolean act(float delta) {
		// isPromoScreenShown() picks between setting the current screen's processor directly and
		// restoreInputProcessor.
		if (!screen.getGame().isPromoScreenShown()) {
			Gdx.input.setInputProcessor(screen.getGame().getScreen().getInputProcessor());
		} else {
			screen.getGame().restoreInputProcessor();
		}
		if (runnable != null) {
			runnable.run();
		}
		return true;
	}
}
