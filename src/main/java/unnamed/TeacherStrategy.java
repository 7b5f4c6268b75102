/*
 * Bonus strategy that locks the tile board through BonusManager.setLocked while it runs and
 * unlocks it on stop; its accumulate type is TYPE_3.
 */
package unnamed;

public final class TeacherStrategy extends BaseBonusStrategy<ValueHolder> {
    public TeacherStrategy() {
        super(ValueHolder.EMPTY);
    }

    @Override
    public void start(BonusManager provider) {
        provider.setLocked(true);
    }

    @Override
    public void stop(BonusManager provider) {
        provider.setLocked(false);
    }

    @Override
    public int accumulateType() {
        return ACCUMULATED_TYPE.TYPE_3.ordinal();
    }
}
