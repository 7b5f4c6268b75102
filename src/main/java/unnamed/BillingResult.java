/*
 * Wraps a billing response code with a readable message, where code 0 counts as success.
 */
package unnamed;

import com.dradario.inapplibrary.google.billing.IabHelper;

public final class BillingResult {
   int response;
   public String message;

   public BillingResult(int response, String message) {
      this.response = response;
      // A null or blank message is replaced by the string from IabHelper.a(response) alone;
      // otherwise the caller's text is kept and that string follows it in brackets.
      if(message != null && message.trim().length() != 0) {
         this.message = message + " (response: " + IabHelper.a(response) + ")";
         return;
      }

      this.message = IabHelper.a(response);
   }

   public final String getMessage() {
      return this.message;
   }

   public final boolean isSuccess() {
      return this.response == 0;
   }

   @Override
   public final String toString() {
      return "IabResult: " + this.message;
   }
}
