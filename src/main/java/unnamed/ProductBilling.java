/*
 * Contracts for looking up, purchasing, checking ownership of and consuming in-app products, with
 * callbacks for purchase results and listener notification.
 */
package unnamed;

import com.dradario.inapplibrary.IaProduct;

public interface ProductBilling {

   IaProduct findProduct(String productId);

   void purchase(IaProduct product, PurchaseCallback callback);

   void setListener(Callback2 listener);

   boolean isOwned(IaProduct product);

   void consume(IaProduct product);

   public interface PurchaseCallback {
      void onResult(IaProduct product);
   }

   public interface BillingEvent {
   }

   public interface Callback2 {
      void run();
   }
}
