/*
 * Tracks the next tutorial step, restoring it from the player profile on construction and
 * defaulting to MENU. The inner listener, registered for router action completions, checks only
 * steps after the current one, moves to any whose trigger action matches the finished action, and
 * saves the new step's name back to the profile. Progress therefore only moves forward, in enum
 * declaration order.
 */
package com.dradario.tiles.tutorial;

import com.dradario.tiles.router.TilesRouter;

import unnamed.PlayerProfile;
import android.text.TextUtils;

public final class TutorialManager {
    PlayerProfile storage = new PlayerProfile();
    public TutorialTarget target;

    public TutorialManager() {
        target = TutorialTarget.MENU;
        String tutorialTarget = storage.getTutorialTarget();
        if (!TextUtils.isEmpty(tutorialTarget)) {
            // A blank or null stored value keeps MENU, while a name matching no constant makes
            // valueOf throw IllegalArgumentException.
            target = TutorialTarget.valueOf(tutorialTarget);
        }
    }

    public enum TutorialTarget {
        MENU(TilesRouter.Action.FIRST_SCREEN),
        GAME(TilesRouter.Action.MENU_JOURNEY_CLICKED),
        MAP(TilesRouter.Action.GAME_COMPLETED),
        BONUSES(TilesRouter.Action.MAP_LEVEL_SELECTED),
        TURNED_OFF(null);

        TilesRouter.Action action;

        TutorialTarget(TilesRouter.Action action) {
            this.action = action;
        }
    }

    public final class TutorialRouterListener implements TilesRouter.ActionListener {
        private TutorialRouterListener() {
        }

        public TutorialRouterListener(byte unused) {
            this();
        }

        @Override
        public final void onAction(TilesRouter.Action action) {
        }

        @Override
        public final void onActionFinished(TilesRouter.Action action) {
            // With target MAP and MAP_LEVEL_SELECTED finished, the scan checks BONUSES and
            // TURNED_OFF, and BONUSES matches, so it is stored.
            TutorialTarget[] values = TutorialTarget.values();
            TutorialTarget nextTarget;
            // advance to any later tutorial step triggered by this action and persist it
            for (int i = target.ordinal() + 1; i < values.length; i++) {
                nextTarget = values[i];
                if (nextTarget.action == action) {
                    target = nextTarget;
                    storage.setTutorialTarget(target.name());
                }
            }
        }
    }
}
