/*
 * Supplies text for a key and the current screen's name.
 */
package unnamed;

public interface TextProvider {

     String localize(String key);

     String getScreenName();

}
