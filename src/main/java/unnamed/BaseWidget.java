package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class BaseWidget extends Group implements Lifecycle {

	PianoTilesGame resources;

	/**
	 * preInit, buildScene and build run here inside the superclass constructor, so subclass field
	 * initializers have not run yet.
	 */
	public BaseWidget(PianoTilesGame res) {
		resources = res;

		preInit();
		buildScene();

		build();
	}

	protected void preInit() {

	}

	/**
	 * updateLayout and addRootActors run before the parent is set and again on every attach.
	 * onAttached runs after it is set, and removal calls onDetached.
	 */
	@Override
	protected void setParent(Group parent) {
		if (parent != null) {
			updateLayout();
			addRootActors();
		}
		super.setParent(parent);
		if (parent != null) {
			onAttached();
		} else {
			onDetached();
		}
	}

	protected void build() {
	}

	protected void onAttached() {

	}

	protected void onDetached() {

	}

}
