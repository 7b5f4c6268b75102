/*
 * Creates a Sequence from a resource path string.
 */
package unnamed;

public interface ResourceFactory {

    Sequence createResource(String path);

}
