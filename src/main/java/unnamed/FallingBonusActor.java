/*
 * A scene2d group for a bonus that drifts down the screen: the constructor picks an atlas icon for
 * the bonus type, sizes the group to it, and starts a sideways sway running in parallel with a
 * timed fall. Touches and the end of the fall are reported through FallingBonusListener. Its
 * actions advance only when the owner calls updateActor, because the regular act does nothing. The
 * IBonus methods read type and duration from the model and hand accumulation to a strategy built
 * once by BonusManager, while the percentage is a plain stored value starting at 100.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.bonus.common.IBonusStrategy;
import com.dradario.tiles.model.bonuses.FallingBonusModel;

public final class FallingBonusActor extends Group implements IBonus {
    public boolean highlighted;
    private final FallingBonusModel model;
    private final AtlasAsset resources;
    private final ParticleEffectAsset effects;
    private final float startX;
    private final float fallDistance;
    private final FallingBonusListener listener;
   /**
    * Read and replaced through getPercentage and setPercentage.
    */
   private int cost = 100;
    private IBonusStrategy strategy;
    private Image icon;
    private ParticleEffectActor particles;

    public FallingBonusActor(final FallingBonusModel model,AtlasAsset resources,
                             ParticleEffectAsset effects, float startX, float fallDistance, FallingBonusListener listener) {
        super();
        this.model = model;
        this.resources = resources;
        this.effects = effects;
        this.startX = startX;
        this.fallDistance = fallDistance;
        this.listener = listener;
        // Built once here; getBonusStrategy and getAccumulateType both use this same instance.
        strategy = BonusManager.createStrategy(this.model.getBonusBehaviourModel());
        String regionName;
            switch (model.getBonusBehaviourModel().getType()){
                case LIGHTNING:  regionName="bonus_lightning";break;
                case XYLOPHONE: regionName="bonus_ xylophone";break;
                case ELECTRIC_PIANO:  regionName="bonus_electric_piano";break;
                case HARPSICHORD:  regionName="bonus_harpsichord";break;
                case SYNTHESIZER: regionName="bonus_syn";break;
                case TEACHER: regionName="bonus_teacher";break;
                case ORGAN: regionName="bonus_organ";break;
                // Every type without its own case falls back to the time icon.
                default:  regionName="bonus_time";
            }

        final TextureAtlas.AtlasRegion region = this.resources.findRegion(regionName);
        final TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        icon = new Image(drawable);
        // The group takes the icon's size, so the getWidth call below and the particle offsets
        // depend on this step coming first.
        ActorUtils.matchSize(this, icon);
        // Sway amplitude: with startX 300 and a width of 100 the group moves 200 to the right over
        // 1 s and back over 1 s, repeating forever.
        final float moveDistance = this.startX - this.getWidth();
        final int downTime = this.model.getViewParams().getDownTime();
        // The fall covers 1.5 times fallDistance in downTime seconds, for example 1200 units for a
        // fallDistance of 800, and only then calls onLanded; the forever sway keeps running after
        // landing.
        addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.moveBy(moveDistance, 0, 1f, Interpolation.fade), Actions.moveBy(-moveDistance, 0, 1f, Interpolation.fade))), Actions.sequence(Actions.moveBy(0, -this.fallDistance * 1.5f, downTime), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (FallingBonusActor.this.listener != null) {
                    FallingBonusActor.this.listener.onLanded(FallingBonusActor.this);
                }
            }
        }))));
        // Passes the touch point in the actor's local coordinates; returning true claims the
        // touch, so later drag events for that pointer reach this listener.
        addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (FallingBonusActor.this.listener != null) {
                    FallingBonusActor.this.listener.onTouched(FallingBonusActor.this, x, y);
                }
                return true;
            }
        });
        final ParticleEffect effect = this.effects.effect;
        particles = new ParticleEffectActor(effect);
        // Centred horizontally at 70% of the height, and added before the icon so the particles
        // draw behind it.
        particles.setPosition(getWidth()/2, getHeight()* 0.7f);
        addActor(particles);
        addActor(icon);
    }

    @Override
    public boolean addListener(EventListener listener) {
        return super.addListener(listener);
    }

    /**
     * Callers pass the frame delta; if they stop calling, the fall and sway freeze.
     */
    public void updateActor(final float delta) {
        super.act(delta);
    }

    /**
     * Because this does nothing, the stage's act pass leaves the bonus still, and only updateActor
     * runs super.act.
     */
    @Deprecated
    @Override
    public void act(final float delta) {
    }

    @Override
    public BonusType getBonusType() {
        return model.getBonusBehaviourModel().getType();
    }

    @Override
    public float getDuration() {
        return this.model.getBonusBehaviourModel().getDuration();
    }

    @Override
    public IBonusStrategy getBonusStrategy() {
        return this.strategy;
    }

    @Override
    public int getAccumulateType() {
        return this.strategy.accumulateType();
    }

    @Override
    public int getPercentage() {
        return this.cost;
    }

    @Override
    public void setPercentage(int percentage) {
        this.cost = percentage;
    }


    /**
     * Supplied through the constructor; if it is null, touches and landings are dropped.
     */
    public interface FallingBonusListener {
        void onTouched(FallingBonusActor fallingBonusActor, float f, float f2);

        void onLanded(FallingBonusActor fallingBonusActor);
    }
}
