package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned in-app item as Play reports it: the signed purchase data and its signature.
 */
public final class Purchase {
   public final String itemType;
   public final String sku;
   public final String token;
   public final String originalJson;
   public final String signature;

   public Purchase(String itemType, String json, String signature) throws JSONException {
      JSONObject o = new JSONObject(json);
      this.itemType = itemType;
      this.sku = o.optString("productId");
      this.token = o.optString("token", o.optString("purchaseToken"));
      this.originalJson = json;
      this.signature = signature;
   }
}
