package unnamed;

/**
 * Gives a MediationAdapter's banners; the network adapters here return none.
 */
public abstract class BannerProvider<V extends MediationAdapter> {
}
