/*
 * Plays one named sound through the shared SoundManager; it is used as an action step when coins
 * fly.
 */
package unnamed;

final class PlaySoundRunnable implements Runnable {


    final String soundName;

    PlaySoundRunnable(String soundName) {
        this.soundName = soundName;
    }

    @Override
    public final void run() {
        SoundManager.getInstance().playSound(soundName);
    }
}
