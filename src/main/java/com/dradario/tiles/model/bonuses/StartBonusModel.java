/*
 * Describes a purchasable bonus: its behaviour, view parameters holding soft and hard cost, a
 * position and a rewarded-video flag, and whether it was bought. GameScreenState keeps these in
 * its start and selected bonus lists, and the copy constructor gives a list its own instance while
 * sharing the nested models.
 */
package com.dradario.tiles.model.bonuses;

import unnamed.FieldValue;

public class StartBonusModel {

    @FieldValue("behaviour")
    private BonusBehaviourModel mBonusBehaviourModel;

    @FieldValue("view_params")
    private ViewParams mViewParams;

    /**
     * Marked transient and given no FieldValue key, so Java serialization skips it and it changes
     * only through setBought or the copy constructor.
     */
    private transient boolean isBought;

    public StartBonusModel() {

    }

    /**
     * Copies references, not objects: the copy shares its behaviour and view params with the
     * source, so a setter on either nested model shows in both, while isBought is copied by value
     * and can diverge. A null source throws NullPointerException.
     */
    public StartBonusModel(StartBonusModel bonus) {
        mBonusBehaviourModel = bonus.mBonusBehaviourModel;
        mViewParams = bonus.mViewParams;
        isBought = bonus.isBought;
    }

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

    public boolean isBought() {
        return isBought;
    }

    public void setBought(boolean bought) {
        isBought = bought;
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

        @FieldValue("cost_soft")
        private int mCostSoft;

        @FieldValue("cost_hard")
        private int mCostHard;

        @FieldValue("position")
        private int mPosition;

        @FieldValue("is_for_rewarded_video")
        private boolean mIsForRewardedVideo;

        public int getCostHard() {
            return mCostHard;
        }

        public void setCostHard(int costHard) {
            mCostHard = costHard;
        }

        public int getCostSoft() {
            return mCostSoft;
        }

        public void setCostSoft(int costSoft) {
            mCostSoft = costSoft;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public boolean isForRewardedVideo() {
            return mIsForRewardedVideo;
        }

        public void setForRewardedVideo(boolean forRewardedVideo) {
            mIsForRewardedVideo = forRewardedVideo;
        }


    }

}
