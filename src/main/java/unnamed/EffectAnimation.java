package unnamed;

/**
 * A one-shot reward effect that starts when shown.
 */
public interface EffectAnimation {
    void show();
}
