/*
 * Wraps one mutable bonus type so it can be passed around as a ValueHolder.
 */
package unnamed;

import com.dradario.tiles.bonus.common.IBonus;

@SuppressWarnings("WeakerAccess")
public final class BonusTypeHolder implements ValueHolder {

    public IBonus.BonusType bonusType;

    public BonusTypeHolder(IBonus.BonusType bonusType) {
        this.bonusType = bonusType;
    }
}
