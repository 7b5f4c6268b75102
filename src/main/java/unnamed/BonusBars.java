/*
 * Keeps the on-screen timers for active bonuses. Visible bars are stored by accumulate type in
 * insertion order and stacked downward from 98% of top, while a NO_BAR bonus gets a single
 * invisible bar kept apart. addBonus builds a bar whose actions lower the bonus percentage by one
 * every duration/100 seconds and then end the bonus. A new bonus of a type already shown first
 * removes the old bar, and its bar is built later by the stage. Listeners hear each start and end;
 * bars tick only through update, not through the stage.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.bonus.common.IBonusStrategy;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BonusBars {
    BonusBar hiddenBar;
    private IBonus hiddenBonus;
    /**
     * Iterated without a null check, so it must be assigned before any bonus is added or removed.
     */
    public List<Listener> listeners;
    final AtlasAsset assets;
    final Stage stage;
    final float top;
    public Map<Integer, BonusBar> bars;

    public BonusBars(AtlasAsset assets, Stage stage, float top) {
        this.assets = assets;
        this.stage = stage;
        this.top = top;
        bars = new LinkedHashMap<>();
    }

    public final void addBonus(final IBonus bonus) {
        final IBonus.BonusType bonusType = bonus.getBonusType();
        final float duration = bonus.getDuration();
        final int accumulateType = bonus.getAccumulateType();
        final boolean hasBar = accumulateType != IBonusStrategy.ACCUMULATED_TYPE.NO_BAR.ordinal();
        // Wrapped in an Action so it can run at once or be queued on the stage after an old bar of
        // the same type is removed; its delta argument is not used.
        Action action = new Action() {
            @Override
            public final boolean act(float delta) {
                String iconName;
                switch (bonusType) {
                    case XYLOPHONE:
                        iconName = "xylophone_icon";
                        break;
                    case LIGHTNING:
                        iconName = "lightning_icon";
                        break;
                    case ELECTRIC_PIANO:
                        iconName = "electric_piano_icon";
                        break;
                    case HARPSICHORD:
                        iconName = "harpsichord_icon";
                        break;
                    case SYNTHESIZER:
                        iconName = "syn_icon";
                        break;
                    case TEACHER:
                        iconName = "tiacher_icon";
                        break;
                    case ORGAN:
                        iconName = "organ_icon";
                        break;
                    default:
                        iconName = "time_icon";
                        break;
                }
                TextureAtlas.AtlasRegion iconRegion = assets.findRegion(iconName);
                TextureAtlas.AtlasRegion barRegion = assets.findRegion("bonus_bar");
                TextureAtlas.AtlasRegion backRegion = assets.findRegion("bonus_bar_back");
                TextureRegionDrawable backDrawable = new TextureRegionDrawable(backRegion);
                final BonusBar bar = new BonusBar(iconRegion, barRegion, backDrawable);
                bar.setPercentage(bonus.getPercentage());
                // Example: top 1000, two bars already shown and height 40 give a start of 980 and
                // a y of 900.
                float startY = 0.98F * top;
                float height = bar.getHeight();
                int shownBars = 0;
                for (Integer key : bars.keySet()) {
                    shownBars = key.intValue() != IBonusStrategy.ACCUMULATED_TYPE.NO_BAR.ordinal() ? shownBars + 1 : shownBars;
                }
                bar.setY(startY - shownBars * height);
                // Count the bonus down one percent per step, then remove it
                bar.addAction(Actions.sequence(Actions.repeat(bonus.getPercentage(),
                        Actions.delay(duration / 100.0F, new Action() {
                            @Override
                            public final boolean act(float delta) {
                                int percentage = MathUtils.clamp(bonus.getPercentage() - 1, 0, 100);
                                bonus.setPercentage(percentage);
                                bar.setPercentage(percentage);
                                return true;
                            }
                        })), new Action() {
                    @Override
                    public final boolean act(float delta) {
                        // For a NO_BAR bonus removeBonus does nothing, so the end notification and
                        // removal of the hidden bar happen below instead.
                        removeBonus(bonus, null);
                        if (!hasBar && hiddenBar != null) {
                            for (Listener listener : listeners) {
                                listener.onBonusEnded(bonus);
                            }
                            hiddenBar.remove();
                            hiddenBar = null;
                        }
                        return true;
                    }
                }));
                bar.setVisible(hasBar);
                // A new hidden bonus replaces the previous one, which is reported as ended and
                // taken off the stage first.
                if (!hasBar && hiddenBar != null) {
                    notifyListeners(hiddenBonus, false);
                    hiddenBar.remove();
                }
                // The stage only draws the bar; its countdown still advances through update.
                stage.addActor(bar);
                notifyListeners(bonus, true);
                if (hasBar) {
                    bars.put(accumulateType, bar);
                } else {
                    hiddenBar = bar;
                    hiddenBonus = bonus;
                }
                return true;
            }
        };
        // An existing bar of this type is removed first, and the stage then runs the action on a
        // later act.
        if (bars.containsKey(accumulateType)) {
            removeBonus(bonus, action);
        } else {
            action.act(1.0F);
        }
    }

    /**
     * A bar's final action can call removeBonus and change bars while this loop is running. That
     * can end the loop with ConcurrentModificationException, which is printed, and the remaining
     * bars then wait for the next call.
     */
    public final void update(float delta) {
        try {
            for (BonusBar bar : bars.values()) {
                bar.update(delta);
            }
            if (this.hiddenBar != null) {
                this.hiddenBar.update(delta);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    void notifyListeners(IBonus bonus, boolean started) {
        for (Listener listener : listeners) {
            if (started) {
                listener.onBonusStarted(bonus);
                continue;
            }
            listener.onBonusEnded(bonus);
        }
    }

    /**
     * NO_BAR bonuses are skipped. The remaining bars slide into slots 0, 1, and so on over 0.2 s
     * in insertion order: if the middle of three bars is removed, the third moves up into slot 1.
     */
    void removeBonus(IBonus bonus, Action action) {
        int accumulateType = bonus.getAccumulateType();
        if (accumulateType != IBonusStrategy.ACCUMULATED_TYPE.NO_BAR.ordinal()) {
            BonusBar bar = bars.get(accumulateType);
            bars.remove(Integer.valueOf(accumulateType));
            if (!bars.isEmpty()) {
                Collection<BonusBar> remaining = bars.values();
                float height = bar.getHeight();
                int i = 0;
                for (Actor actor : remaining) {
                    i++;
                    actor.addAction(Actions.moveTo(actor.getX(), top * 0.98F - (i - 1) * height, 0.2F));
                }
            }
            bars.remove(Integer.valueOf(bonus.getAccumulateType()));
            notifyListeners(bonus, false);
            if (action != null) {
                stage.addAction(action);
            }
            bar.remove();
        }
    }

    /**
     * The hidden bar is not in bars and is already invisible.
     */
    public final void hideAll() {
        for (BonusBar bar : bars.values()) {
            bar.setVisible(false);
        }
    }

    public interface Listener {
        void onBonusEnded(IBonus bonus);

        void onBonusStarted(IBonus bonus);
    }
}
