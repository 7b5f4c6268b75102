/*
 * Pairs a bonus behaviour model with view parameters under the FieldValue keys behaviour and
 * view_params, and GameScreenState keeps instances of it as map entries in its set of falling
 * bonuses. Both parts are plain mutable references, read and replaced through accessors, and stay
 * null until a setter or the FieldValue binding fills them.
 */
package com.dradario.tiles.model.bonuses;

import unnamed.FieldFlag;
import unnamed.FieldValue;

/**
 * <code><pre>
 * CLASS:
 *  Model falling bonus
 *
 * RESPONSIBILITIES:
 *  - Determine bonus type and view
 *
 * </pre></code>
 */
public class FallingBonusModel {

    @FieldValue("behaviour")
    private BonusBehaviourModel mBonusBehaviourModel;

    @FieldValue("view_params")
    private ViewParams mViewParams;

    public BonusBehaviourModel getBonusBehaviourModel() {
        return mBonusBehaviourModel;
    }

    public void setBonusBehaviourModel(BonusBehaviourModel bonusBehaviourModel) {
        mBonusBehaviourModel = bonusBehaviourModel;
    }

    public ViewParams getViewParams() {
        return mViewParams;
    }

    public void setViewParams(ViewParams viewParams) {
        mViewParams = viewParams;
    }


    // ---------- ================ ---------- //
    // Nested classes                           //
    // ---------- ================ ---------- //

    /**
     * <p/><code><pre>
     * CLASS:
     *  Bonus view parameters model
     *
     * RESPONSIBILITIES:
     *  - Store bonus view parameters
     *
     * </pre></code><p/>
     */
    public static class ViewParams {

        @FieldValue("on_percent")
        private int mOnPercent;

        /**
         * Starts at -1, unlike on_percent which starts at 0, so a missing down time can be told
         * apart from a zero one.
         */
        @FieldValue("down_time")
        @FieldFlag
        private int mDownTime = -1;

        public int getOnPercent() {
            return mOnPercent;
        }

        public void setOnPercent(int onPercent) {
            mOnPercent = onPercent;
        }

        public int getDownTime() {
            return mDownTime;
        }

        public void setDownTime(int downTime) {
            mDownTime = downTime;
        }


    }


}
