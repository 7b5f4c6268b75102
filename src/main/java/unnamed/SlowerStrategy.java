/*
 * Bonus strategy that slows play: start sets the manager's speed multiplier to the configured
 * value, and stop restores 1.
 */
package unnamed;

public final class SlowerStrategy extends BaseBonusStrategy<FloatHolder> {
    public SlowerStrategy(FloatHolder params) {
        super(params);
    }

    @Override
    public void start(BonusManager provider) {
        provider.speedMultiplier = params.value;
    }

    @Override
    public void stop(BonusManager provider) {
        provider.speedMultiplier = 1f;
    }

    @Override
    public int accumulateType() {
        return ACCUMULATED_TYPE.TYPE_2.ordinal();
    }
}
