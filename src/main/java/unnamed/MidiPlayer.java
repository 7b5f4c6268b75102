/*
 * Plays MIDI through the BASS and BASSMIDI libraries: it keeps stream handles for sample assets
 * and caches sound fonts by asset path, then attaches a chosen font to streamHandle and starts
 * playback. streamHandle is a public field that callers assign; selectPreset and resetStream act
 * on it.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public final class MidiPlayer {
    public int streamHandle;
    public HashMap<String, Integer> sampleHandles;
    public volatile HashMap<String, Integer> fontIds;

    /**
     * Frees the streams from an earlier call before loading; only the first three names are used,
     * so at least three must be passed, and a name that fails to load is logged and left out of
     * the map.
     */
    public final void loadSamples(Context context, String... fileNames) {
        if (sampleHandles != null) {
            for (Integer oldHandle : sampleHandles.values()) {
                BASS.BASS_StreamFree(oldHandle);
            }
            sampleHandles.clear();
        } else {
            sampleHandles = new HashMap<>();
        }
        AssetManager assets = context.getAssets();
        for (int i = 0; i < 3; i++) {
            int handle;
            String fileName = fileNames[i];
            try {
                handle = BASS.BASS_StreamCreateFile(new BASS.Asset(assets, fileName), 0L, 0L, 0);
                if (sampleHandles != null) {
                    sampleHandles.put(fileName, handle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadSoundFont(String path, AssetManager assets) {
        // Creating the map under the lock lets concurrent loads share one map; the volatile field
        // makes it visible to all threads.
        synchronized (this) {
            if (fontIds == null) {
                fontIds = new HashMap<>();
            }
        }
        // A path is loaded only once; later calls just reselect preset 0 from the cached font.
        if (!fontIds.containsKey(path)) {
            InputStream inputStream = null;
            try {
                inputStream = assets.open(path);
                byte[] readAllBytes = StreamUtils.readAllBytes(inputStream, inputStream.available());
                ByteBuffer wrap = ByteBuffer.wrap(readAllBytes);
                wrap.put(readAllBytes);
                this.fontIds.put(path, BASSMIDI.BASS_MIDI_FontInit(wrap, 65536));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even when reading failed; the path then has no cached id and selectPreset
                // passes font 0.
                selectPreset(path, 0);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            selectPreset(path, 0);
        }
    }

    /**
     * Returns false only for a null or empty path; otherwise maps source preset of bank 0 to
     * destination preset 0, bank 0, of the path's font, sets it as a one-entry font list, and
     * plays from the current position at full volume.
     */
    public final synchronized boolean selectPreset(String path, int preset) {
        BASSMIDI.BASS_MIDI_FONTEX[] fonts = new BASSMIDI.BASS_MIDI_FONTEX[]{new BASSMIDI.BASS_MIDI_FONTEX()};
        if (!TextUtils.isEmpty(path)) {
            if (this.fontIds == null) {
                this.fontIds = new HashMap<>();
            }
            if (!(fonts == null || fonts[0] == null)) {
                Integer fontId = this.fontIds.get(path);
                fonts[0].font = fontId == null ? 0 : fontId.intValue();
                fonts[0].spreset = preset;
                fonts[0].sbank = 0;
                fonts[0].dpreset = 0;
                fonts[0].dbank = 0;
                BASSMIDI.BASS_MIDI_StreamSetFonts(this.streamHandle, fonts, 1);
                BASS.BASS_ChannelSetAttribute(this.streamHandle, 5, 1.0f);
                BASS.BASS_ChannelPlay(this.streamHandle, false);
                BASS.BASS_SetVolume(1.0f);
                return true;
            }
        }
        return false;
    }

    public final void resetStream() {
        BASSMIDI.BASS_MIDI_StreamEvent(this.streamHandle, 0, BASSMIDI.MIDI_EVENT_NOTESOFF, 0);
    }
}
