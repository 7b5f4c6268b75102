/*
 * Sets up MidiPlayer as AndroidLauncher does and checks the state kept in the static maps that
 * BASS and BASSMIDI expose: streams, fonts, playing handles and sounding notes. Each test frees
 * BASS afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiPlayerTest {

    private static final String FONT = "sfx/Tiles_instruments.sf2";

    @After
    public void free() {
        // Frees BASS after each test, so every test runs its own BASS_Init.
        BASS.BASS_Free();
    }

    /** As AndroidLauncher.onCreate sets the player up. */
    private static MidiPlayer startPlayer(Context context) {
        MidiPlayer player = new MidiPlayer();
        // Default output device (-1) at 44100 Hz, then a MIDI stream with 2 channels; the handle
        // and both maps are set before loadSamples and loadSoundFont, which record into them.
        BASS.BASS_Init(-1, 44100, 0);
        player.streamHandle = BASSMIDI.BASS_MIDI_StreamCreate(2, 8192, 0);
        player.fontIds = new HashMap<>();
        player.sampleHandles = new HashMap<>();
        player.loadSamples(context, "sfx/ogg/sounds/score_chest.ogg", "sfx/ogg/sounds/score_coin.ogg",
                "sfx/ogg/sounds/score_bonus.ogg");
        player.loadSoundFont(FONT, context.getAssets());
        return player;
    }

    @Test
    public void startLoadsSamplesAndFontAndPlaysTheStream() {
        MidiPlayer player = startPlayer(RuntimeEnvironment.getApplication());

        assertEquals(3, player.sampleHandles.size());
        int coin = player.sampleHandles.get("sfx/ogg/sounds/score_coin.ogg");
        // Each sample handle maps back to the asset path it was loaded from.
        assertEquals("sfx/ogg/sounds/score_coin.ogg", BASS.streams.get(coin));
        BASSMIDI.BASS_MIDI_FONTEX font = BASSMIDI.fonts.get(player.streamHandle)[0];
        assertEquals((int) player.fontIds.get(FONT), font.font);
        // A freshly loaded font is set on the stream with preset 0.
        assertEquals(0, font.spreset);
        assertTrue(BASS.playing.contains(player.streamHandle));
    }

    @Test
    public void presetIsSelectedOnTheLoadedFontAndResetEndsTheNotes() {
        MidiPlayer player = startPlayer(RuntimeEnvironment.getApplication());
        // Channel 0, event type 1, with key 60 in the low byte and velocity 100 in the high byte:
        // a note left sounding, so the reset has one to end.
        BASSMIDI.BASS_MIDI_StreamEvent(player.streamHandle, 0, 1, BASS.Utils.MAKEWORD(60, 100));

        player.selectPreset(FONT, 3);
        player.resetStream();

        BASSMIDI.BASS_MIDI_FONTEX font = BASSMIDI.fonts.get(player.streamHandle)[0];
        assertEquals((int) player.fontIds.get(FONT), font.font);
        assertEquals(3, font.spreset);
        assertTrue(BASSMIDI.notes.get(player.streamHandle).isEmpty());
    }
}
