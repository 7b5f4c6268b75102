package unnamed;

public final class StringUtils2 {
   private static String EMPTY_ARRAY[] = new String[0];
   private static Object LOCK = new Object();
   private static char[] buffer = null;

   /**
    * The separator goes only between elements. An empty iterable gives "", and null elements
    * appear as "null".
    */
   public static String join(CharSequence separator, Iterable iterable) {
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      for (Object o : iterable) {
         if (first) {
            first = false;
         } else {
            sb.append(separator);
         }
         sb.append(o);
      }
      return sb.toString();
   }

   /**
    * Null counts as empty.
    */
   public static boolean isEmpty(CharSequence string) {
      return string == null || string.length() == 0;
   }
}
