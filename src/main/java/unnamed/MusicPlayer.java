package unnamed;

import com.badlogic.gdx.audio.Music;

/**
 * Pauses and resumes one music of SoundManager.
 */
public class MusicPlayer {
    private final String musicName;

    public MusicPlayer(String musicName) {
        this.musicName = musicName;
    }

    /**
     * Pauses the music when it plays, otherwise plays it.
     */
    public void toggle() {
        SoundManager soundManager = SoundManager.getInstance();
        if (soundManager.music == null) {
            soundManager.loadMusic();
        }
        MusicAsset asset = soundManager.music.get(musicName);
        if (asset != null) {
            Music music = asset.get();
            if (music.isPlaying()) {
                music.pause();
            } else {
                music.play();
            }
        }
    }
}
