/*
 * Generic base for bonus strategies that stores the parameter object each subclass reads in start.
 */
package unnamed;

import com.dradario.tiles.bonus.common.IBonusStrategy;

public abstract class BaseBonusStrategy<T extends ValueHolder> implements IBonusStrategy {
    BaseBonusStrategy(T params) {
        this.params = params;
    }

    T params;
}
