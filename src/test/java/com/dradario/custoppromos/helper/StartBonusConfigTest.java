/*
 * Turns the general feature of the bundled promos.json into the start bonuses offered before a
 * level. The test shifts one entry's position, puts the mapped feature into the GameConfig
 * singleton and builds the models with BonusUtils. It then checks their order and the values set
 * for the lightning bonus.
 */
package com.dradario.custoppromos.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.util.features.GeneralFeature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.BonusUtils;
import unnamed.GameConfig;

/** The config's start bonuses become the models offered before a level: defaults filled, in position order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartBonusConfigTest {

    @Test
    public void startBonusesTakeDefaultsAndPositionOrder() throws Exception {
        // No libGDX backend runs on the test JVM, so Gdx.files is set here for any code that reads
        // files through it.
        Gdx.files = new Lwjgl3Files();
        JSONObject general;
        // The config is read from the test classpath, not from the Android assets.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("data/promos.json")) {
            general = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("features").getJSONObject("general");
        }
        // Offered out of order: the last becomes the first
        general.getJSONArray("start_bonuses").getJSONObject(2).getJSONObject("view_params").put("position", -1);
        // GameConfig is a shared singleton, so this feature stays set for any later code in the
        // same JVM.
        GameConfig.getInstance().generalFeature = FeatureMapper.map(general, GeneralFeature.class);

        List<StartBonusModel> bonuses = BonusUtils.buildStartBonuses();

        // The three configured bonuses come out sorted by position as TEACHER, SLOWER, LIGHTNING.
        assertEquals(3, bonuses.size());
        assertEquals(IBonus.BonusType.TEACHER, bonuses.get(0).getBonusBehaviourModel().getType());
        assertEquals(IBonus.BonusType.SLOWER, bonuses.get(1).getBonusBehaviourModel().getType());
        StartBonusModel lightning = bonuses.get(2);
        assertEquals(IBonus.BonusType.LIGHTNING, lightning.getBonusBehaviourModel().getType());
        // Its own duration stays; the unset multiplier takes the default
        assertEquals(5, lightning.getBonusBehaviourModel().getDuration());
        assertEquals(0.8f, lightning.getBonusBehaviourModel().getSpeedMultiplier(), 0f);
        // The lightning bonus costs 1 hard currency.
        assertEquals(1, lightning.getViewParams().getCostHard());
    }
}
