package unnamed;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

import org.json.JSONException;

public interface PromoType {
    String getId();
    /**
     * Returns whether the promo was shown. The listener receives a Boolean when the promo closes.
     */
    boolean show(BasePromoConfig details, apm<? super Boolean, aoq> onCloseListener) throws JSONException;
}
