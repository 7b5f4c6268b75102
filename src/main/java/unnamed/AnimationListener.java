package unnamed;

/**
 * Told when an EffectAnimation has finished.
 */
public interface AnimationListener {
    void onFinished();
}
