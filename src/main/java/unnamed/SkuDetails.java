package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play's details of one product: the formatted price, the amount in micros and the currency code.
 */
public final class SkuDetails {
   public final String sku;
   public final String price;
   public final long priceAmountMicros;
   public final String currency;
   public final String title;

   public SkuDetails(String json) throws JSONException {
      JSONObject o = new JSONObject(json);
      this.sku = o.optString("productId");
      this.price = o.optString("price");
      this.priceAmountMicros = o.optLong("price_amount_micros");
      this.currency = o.optString("price_currency_code");
      this.title = o.optString("title");
   }
}
