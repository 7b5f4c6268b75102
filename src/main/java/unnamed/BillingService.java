/*
 * Billing contract covering connect, product query, purchase launch, restore, consume and
 * subscribe, each reporting back through Kotlin function callbacks. It also offers synchronous
 * price, title and ownership lookups by sku, and forwards activity results.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradario.inapplibrary.IaProduct;
import com.dradario.inapplibrary.google.billing.IabHelper;

import java.util.List;

public interface BillingService {
	/**
	 * Created when the interface is initialised; constructing Constants also reassigns its static
	 * fields.
	 */
	public static final BillingService.Constants defaults = new BillingService.Constants((byte) 0);

   String getSku(String productId);

   void connect() throws IabHelper.IabAsyncInProgressException;

   void queryProducts(Activity activity, Function0<Unit> onReadyCallback, Function1<? super Throwable, Unit> onErrorCallback);

   void launchPurchase(Activity activity, String sku, Function1<? super String, Unit> onSuccessCallback, Function2<? super String, ? super Throwable, Unit> onErrorCallback);

   void restore(Context context, List<IaProduct> productIds, Function0<Unit> onSuccessCallback, Function1<? super Throwable, Unit> onErrorCallback);

   void consumeAsync(String sku, Function1<? super String, Unit> onSuccessCallback, Function2<? super String, ? super Throwable, Unit> onErrorCallback);

   void setBillingListener(ProductBilling.BillingEvent listener);

   boolean handleActivityResult(int requestCode, int resultCode, Intent data);

   float getPrice(String sku);

   void subscribe(Activity activity, Function0<Unit> onReadyCallback, Function1<? super Throwable, Unit> onErrorCallback);

   String getTitle(String sku);

   boolean isPurchased(String sku);

	/**
	 * Both values are public mutable statics, and each new Constants instance resets them to
	 * 1000000 and 5446.
	 */
	public static final class Constants {
		public static int ID_BASE = 1000000;
		public static int REQUEST_CODE = 5446;

		private Constants() {
			ID_BASE = 1000000;
			REQUEST_CODE = 5446;
		}

		public Constants(byte marker) {
			this();
		}

	}
}
