/*
 * Two string-keyed lookup tables, one of SkuDetails and one of Purchase records. Its queries
 * filter the Purchase records by item type or copy them out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProductRegistry {
   public Map<String, SkuDetails> productsById;
   public Map<String, Purchase> productsBySku;

   public ProductRegistry() {
      this.productsById = new HashMap<>();
      this.productsBySku = new HashMap<>();
   }

   public final SkuDetails getProduct(String productId) {
      return this.productsById.get(productId);
   }

   public final Purchase getSkuDetails(String productId) {
      return this.productsBySku.get(productId);
   }

   public final List<String> getProductIdsOfType(String type) {
      List<String> result = new ArrayList<>();

      // The order follows HashMap iteration and is unspecified; a null itemType throws
      // NullPointerException.
      for (Purchase product : this.productsBySku.values()) {
         if(product.itemType.equals(type)) {
            result.add(product.sku);
         }
      }

      return result;
   }

   public final List<Purchase> getAllSkuDetails() {
      // Returns a new list on each call, so callers may modify it without affecting the map.
      return new ArrayList<>(this.productsBySku.values());
   }
}
