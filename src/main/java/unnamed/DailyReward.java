package unnamed;

/**
 * One day of the daily rewards carousel: dark for the days still to come, the day (which gift art
 * to show), its soft-currency amount and its caption.
 */
public final class DailyReward {
    public final boolean dark;
    public final int giftType;
    public final int amount;
    public final String title;

    public DailyReward(boolean dark, int giftType, int amount, String title) {
        this.dark = dark;
        this.giftType = giftType;
        this.amount = amount;
        this.title = title;
    }
}
