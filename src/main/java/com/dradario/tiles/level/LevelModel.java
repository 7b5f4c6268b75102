/*
 * Config model for one level: song, MIDI, per-difficulty jukebox rates and tempos, and a Progress
 * block with one ProgressModel per star band. Progress walks bands 0 to 3 to count chests and add
 * up soft currency. Each band holds points to the end, a bomb switch, a speed model, a chest, soft
 * currency and bonuses. Field initializers give the defaults, such as tempo 1 and jukebox rates
 * 0.5.
 */
package com.dradario.tiles.level;

import com.dradario.tiles.model.bonuses.FallingBonusModel;

import java.util.Arrays;

import unnamed.FieldFlag;
import unnamed.FieldMarker;
import unnamed.FieldValue;
import unnamed.SpeedModel;
import unnamed.UnexpectedBehaviourHandler;

public class LevelModel {
    /**
     * Shared default of 1 for tempo, for speedCorrectionInterval and for each JukeboxTemps
     * difficulty.
     */
    private static final float DEFAULT_TEMPO = 1;

    @FieldFlag public int position;
    @FieldMarker public int index;
    @FieldValue("level_id") public int levelId;
    @FieldValue("song_name") public String songName;
    @FieldValue("midi") public String midi;
    @FieldValue("jukebox_tiles_rates") public JukeboxRates jukeboxRates;
    @FieldValue("tempo_jukebox") public JukeboxTemps jukeboxTemps;
    @FieldFlag public float tempo = DEFAULT_TEMPO;
    @FieldValue("rate") public float rate;
    @FieldValue("progress") public Progress progress;

    @FieldValue("speed_correction_interval")
    @FieldFlag public float speedCorrectionInterval = DEFAULT_TEMPO;

    @Override
    public String toString() {
        // tempo and speedCorrectionInterval are left out of this text.
        return "LevelModel{" +
                "position=" + position +
                ", index=" + index +
                ", levelId=" + levelId +
                ", songName='" + songName + '\'' +
                ", midi='" + midi + '\'' +
                ", mJukeboxRates=" + jukeboxRates +
                ", jukeboxTemps=" + jukeboxTemps +
                ", rate=" + rate +
                ", progress=" + progress +
                '}';
    }

    /**
     * Four star bands, keyed stars_0_1 through stars_3+. A band is looked up by the star count it
     * starts at.
     */
    public static class Progress {
        @FieldValue("stars_0_1") public ProgressModel progress_0_1;
        @FieldValue("stars_1_2") public ProgressModel progress_1_2;
        @FieldValue("stars_2_3") public ProgressModel progress_2_3;
        @FieldValue("stars_3+") public ProgressModel progress_3_plus;

        @Override
        public String toString() {
            return "Progress{" +
                    "progress_0_1=" + progress_0_1 +
                    ", progress_1_2=" + progress_1_2 +
                    ", progress_2_3=" + progress_2_3 +
                    ", progress_3_plus=" + progress_3_plus +
                    '}';
        }

        /**
         * Maps 0 to stars_0_1, 1 to stars_1_2, 2 to stars_2_3 and 3 to stars_3+. Any other count
         * is reported and falls back to the 3+ band.
         */
        private ProgressModel getModelForStars(int starCount) {
            ProgressModel model;
            switch (starCount) {
                case 0:
                    model = progress_0_1;
                    break;
                case 1:
                    model = progress_1_2;
                    break;
                case 2:
                    model = progress_2_3;
                    break;
                case 3:
                    model = progress_3_plus;
                    break;
                default:
                    model = UnexpectedBehaviourHandler.getInstance().reportAndReturn("illegal count of stars", progress_3_plus);
                    break;
            }
            return model;
        }

        /**
         * Counts bands 0 through 3 whose chest is set, giving 0 to 4. All four bands must be
         * non-null, because hasChest is called on each band.
         */
        public int getChestCount() {
            int chestCount = 0;
            for (int i = 0; i <= 3; i++) {
                if (getModelForStars(i).hasChest()) {
                    chestCount++;
                }
            }

            return chestCount;
        }

        /**
         * Adds softCurrencyCount over the four bands. Counts of 5, 0, 10 and 20 give 35. Every
         * band must be non-null here too.
         */
        public int getSoftCurrencyCount() {
            int count = 0;
            for (int i = 0; i <= 3; i++) {
                count += getModelForStars(i).softCurrencyCount;
            }
            return count;
        }
    }

    public static class ProgressModel {
        @FieldValue("extra_loop_coeff") public float extraLoopCoeff;
        @FieldValue("points_to_end") @FieldFlag public int pointsToEnd;
        @FieldValue("enable_bombs") @FieldFlag public boolean enableBombs;
        @FieldValue("speed_model") @FieldFlag public SpeedModel speedModel;
        @FieldValue("chest") @FieldFlag public ChestModel chest;
        @FieldValue("soft_currency_count") @FieldFlag public int softCurrencyCount;
        @FieldValue("bonuses") @FieldFlag public FallingBonusModel[] bonuses;

        @Override
        public String toString() {
            return "ProgressModel{" +
                    "extraLoopCoeff=" + extraLoopCoeff +
                    ", pointsToEnd=" + pointsToEnd +
                    ", enableBombs=" + enableBombs +
                    ", StarSpeedModel=" + speedModel +
                    ", chest=" + chest +
                    ", softCurrencyCount=" + softCurrencyCount +
                    ", bonuses=" + Arrays.toString(bonuses) +
                    '}';
        }

        /**
         * A band has a chest exactly when chest is non-null. getChestCount counts on this.
         */
        public boolean hasChest() {
            return this.chest != null;
        }
    }

    /**
     * Rate per difficulty, each 0.5 unless set.
     */
    public static class JukeboxRates {
        private static final float DEFAULT_RATE = 0.5f;
        @FieldValue("easy") @FieldFlag public float easy = DEFAULT_RATE;
        @FieldValue("medium") @FieldFlag public float medium = DEFAULT_RATE;
        @FieldValue("hard") @FieldFlag public float hard = DEFAULT_RATE;

        @Override
        public String toString() {
            return "JukeboxRates{" +
                    "easy=" + easy +
                    ", medium=" + medium +
                    ", hard=" + hard +
                    '}';
        }
    }

    /**
     * Tempo per difficulty, each 1 unless set, plus a speed model. speedModel is left out of
     * toString.
     */
    public  static class JukeboxTemps {
        @FieldValue("easy") @FieldFlag public float easy = DEFAULT_TEMPO;
        @FieldValue("medium") @FieldFlag public float medium = DEFAULT_TEMPO;
        @FieldValue("hard") @FieldFlag public float hard = DEFAULT_TEMPO;
        @FieldValue("speed_model") @FieldFlag public SpeedModel speedModel;

        @Override
        public String toString() {
            return "JukeboxTemps{" +
                    "easy=" + easy +
                    ", medium=" + medium +
                    ", hard=" + hard +
                    '}';
        }
    }
}
