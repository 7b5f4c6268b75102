/*
 * Process-wide holder of the game's sound effects and music, loaded lazily through a libGDX
 * AssetManager from the ogg/sounds and ogg/music folders under SoundAsset.soundDir. Each .ogg file
 * becomes an entry keyed by its name without the extension. The play methods load their map on
 * first use and ignore unknown names. assetManager is public and is not assigned in this class.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;

public class SoundManager {

    /**
     * Double-checked lazy creation; the volatile instance field makes the fully built object
     * visible to other threads.
     */
    public static SoundManager getInstance() {
        // Double-locked pattern
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    public void loadMusic() {
        if (music == null) {
            music = new HashMap<>();

            String rawDir = SoundAsset.soundDir + musicPath;

            FileHandle[] files = Gdx.files.internal(rawDir).list();

            for (FileHandle file : files) {
                String fileName = file.name();
                // replace removes every .ogg occurrence, so intro.ogg becomes intro; that result
                // is both the map key and the asset path suffix.
                String assetName = fileName.replace(".ogg", "");

                MusicAsset musicAsset = new MusicAsset(assetManager, musicPath + assetName);
                musicAsset.load();

                music.put(assetName, musicAsset);
            }

            // Blocks until every asset queued in the manager has loaded, not only the music.
            // loadSounds has no such call.
            assetManager.finishLoading();
        }
    }

    public void loadSounds() {
        // The directory is listed only once; once the map exists, later calls do nothing.
        if (sounds == null) {
            sounds = new HashMap<>();

            String rawDir = SoundAsset.soundDir + soundsPath;

            FileHandle[] files = Gdx.files.internal(rawDir).list();

            for (FileHandle file : files) {
                String fileName = file.name();
                String assetName = fileName.replace(".ogg", "");

                SoundAsset musicAsset = new SoundAsset(assetManager, soundsPath + assetName);
                musicAsset.load();

                sounds.put(assetName, musicAsset);
            }
        }
    }

    public final void playSound(String soundName) {

        if (sounds == null) {
            loadSounds();
        }
        SoundAsset soundAsset = sounds.get(soundName);

        if (soundAsset != null) {
            Sound sound = soundAsset.get();
            // Plays at a fixed volume of 0.7.
            sound.play(0.7f);
        }
    }

    public final void playMusic(String musicName) {
        playMusic(musicName, false);
    }

    /**
     * looping is set on each call before play, so a track started as looping stops looping if it
     * is played again through the one-argument overload.
     */
    public final void playMusic(String musicName, boolean looping) {
        if (music == null) {
            loadMusic();
        }

        MusicAsset musicAsset = music.get(musicName);

        if (musicAsset != null) {
            Music gdxMusic = musicAsset.get();
            gdxMusic.setLooping(looping);
            gdxMusic.play();
        }
    }

    private static volatile SoundManager instance;

    public HashMap<String, SoundAsset> sounds;
    public HashMap<String, MusicAsset> music;

    public AssetManager assetManager;

    private final String soundsPath = "ogg/sounds/";
    private final String musicPath = "ogg/music/";
}
