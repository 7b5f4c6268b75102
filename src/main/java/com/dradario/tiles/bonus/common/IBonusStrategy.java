/*
 * A bonus strategy is started and stopped against a BonusManager and reports its accumulate type
 * as an ACCUMULATED_TYPE ordinal.
 */
package com.dradario.tiles.bonus.common;

import unnamed.BonusManager;

public interface IBonusStrategy {

    IBonusStrategy EMPTY = new IBonusStrategy () {

        @Override
        public final void start(BonusManager bonusManager) {
        }

        @Override
        public final void stop(BonusManager bonusManager) {
        }

        @Override
        public final int accumulateType() {
            // EMPTY does nothing on start and stop and reports DEFAULT's ordinal, 0; reordering
            // the enum would change every such int.
            return ACCUMULATED_TYPE.DEFAULT.ordinal();
        }
    };

    enum ACCUMULATED_TYPE {
        DEFAULT,
        NO_BAR,
        TYPE_1,
        TYPE_2,
        TYPE_3
    }

    void start(BonusManager bonusManager);

    void stop(BonusManager bonusManager);

    int accumulateType();

}
