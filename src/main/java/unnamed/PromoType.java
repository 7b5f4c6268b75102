/*
 * Contract for a promo that has an id and can show itself from config details, reporting its
 * closing through a Boolean callback.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

import org.json.JSONException;

public interface PromoType {
    String getId();
    boolean show(BasePromoConfig details, Function1<? super Boolean, Unit> onCloseListener) throws JSONException;
}
