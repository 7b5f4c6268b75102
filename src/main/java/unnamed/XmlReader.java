/*
 * Thin wrapper over an XmlPullParser that advances the parse and reads attributes of the current
 * tag with no namespace. Attributes can be converted to float, int or boolean, with a fallback
 * when absent.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlReader {
   final XmlPullParser parser;

   /**
    * Package-private, so only code in this package can wrap a parser.
    */
   XmlReader(XmlPullParser xmlPullParser) {
      this.parser = xmlPullParser;
   }

   public final String getTagName() {
      return this.parser.getName();
   }

   public final int next() throws XmlPullParserException, IOException {
      return this.parser.next();
   }

   public final float getFloatAttribute(String key, float defValue) {
      String value = this.parser.getAttributeValue((String)null, key);
      if(value == null) {
         return defValue;
      } else {
         // A present but malformed value throws NumberFormatException instead of returning
         // defValue.
         return Float.parseFloat(value);
      }
   }

   public final int getIntAttribute(String key, int defValue) {
      String value = this.parser.getAttributeValue((String)null, key);
      if(value == null) {
         return defValue;
      } else {
         return Integer.parseInt(value);
      }
   }

   public final String getAttribute(String key) {
      return this.parser.getAttributeValue((String)null, key);
   }

   public final boolean getBooleanAttribute(String key, boolean defValue) {
      String value = this.getAttribute(key);
      // Boolean.valueOf gives true only for "true" in any letter case; any other present text
      // gives false, not defValue.
      return value != null?Boolean.valueOf(value).booleanValue():defValue;
   }
}
