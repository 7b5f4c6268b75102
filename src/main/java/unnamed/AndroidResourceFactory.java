package unnamed;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;

/**
 * Reads a MIDI song from the game's assets.
 */
public class AndroidResourceFactory implements ResourceFactory {

    /**
     * Null when the file is missing or is not a standard MIDI file.
     */
    @Override
    public Sequence createResource(String path) {
        try (InputStream in = Gdx.files.internal(path).read()) {
            return MidiFileReader.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
