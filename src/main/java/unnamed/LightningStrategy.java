/*
 * Bonus strategy for lightning: start sets bonusActive, strips drag listeners from falling
 * non-lightning bonuses and asks the view to start its tutorial. stop clears the flag and delays
 * input by the configured fail interval.
 */
package unnamed;

public final class LightningStrategy extends BaseBonusStrategy<ValueHolder> {
    public LightningStrategy() {
        super(ValueHolder.EMPTY);
    }

    @Override
    public void start(BonusManager provider) {
        provider.bonusActive = true;
        provider.releaseDragListeners();
        provider.bonusFactory.startTutorial();
    }

    @Override
    public void stop(BonusManager provider) {
        provider.bonusActive = false;
        provider.gameController.delayInput(GameConfig.getInstance().gamePlayFeature.getTimeBetweenFail());
    }

    @Override
    public int accumulateType() {
        return ACCUMULATED_TYPE.NO_BAR.ordinal();
    }
}
