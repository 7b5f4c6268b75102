/*
 * Bonus strategy that switches the game's instrument: start maps the bonus type to a numeric code
 * for BonusManager.setInstrument, and stop resets the code to 0.
 */
package unnamed;

public final class InstrumentStrategy extends BaseBonusStrategy<BonusTypeHolder> {
    public InstrumentStrategy(BonusTypeHolder params) {
        super(params);
    }

    @Override
    public void start(BonusManager provider) {
        int instrumentType;
        // XYLOPHONE, ORGAN, ELECTRIC_PIANO, HARPSICHORD and SYNTHESIZER map to codes 1 to 5 in
        // that order; any other type gives 0, the same code stop sets.
        switch (params.bonusType) {
            case XYLOPHONE:
                instrumentType = 1;
                break;
            case ORGAN:
                instrumentType = 2;
                break;
            case ELECTRIC_PIANO:
                instrumentType = 3;
                break;
            case HARPSICHORD:
                instrumentType = 4;
                break;
            case SYNTHESIZER:
                instrumentType = 5;
                break;
            default:
                instrumentType = 0;
        }

        provider.setInstrument(instrumentType);
    }

    @Override
    public void stop(BonusManager provider) {
        provider.setInstrument(0);
    }

    @Override
    public int accumulateType() {
        // All instrument bonuses share TYPE_1, so they occupy the same key in BonusManager's
        // active map.
        return ACCUMULATED_TYPE.TYPE_1.ordinal();
    }
}
