package unnamed;

public final class IntState extends ScreenState
{
    public int value;

    public IntState(int value)
    {
        this.value = value;
    }

    /**
     * A new PlayerProfile is created on every call to check the unlock.
     */
    public final boolean isValid()
    {
        return (new PlayerProfile()).isInstrumentUnlocked(value);
    }
}
