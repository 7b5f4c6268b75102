/*
 * Pairs an in-app product and its label with hard-currency amounts read from the game's price and
 * general configuration.
 */
package unnamed;

import android.text.TextUtils;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.tiles.util.features.PriceFeature;

public final class ShopOffer
{
    public final IaProduct product;
    public final String label;
    public final int baseAmount;
    public final int firstPayAmount;

    public ShopOffer(IaProduct product, String label)
    {
        this.product = product;
        this.label = label;

        PriceFeature priceConfig = GameConfig.getInstance().priceFeature;
        Integer[] hardOfferByIndex = priceConfig.getShopHard();
        baseAmount = hardOfferByIndex[0];
        // The first-purchase amount is the base amount times the configured multiplier; for
        // example, 100 and 2 give 200.
        firstPayAmount = baseAmount * GameConfig.getInstance().generalFeature.getFirstPayMultiplier();
    }

    public final String getLabelText(TextProvider localizedStrings)
    {
        // The store price is shown when it is present; otherwise a localized fallback text is
        // shown.
        return product != null && !TextUtils.isEmpty(product.price)
                ? product.price
                : localizedStrings.localize("tiles_buy_something_get");
    }
}
