// Stand-in for the Fyber SDK's ad result listener (a close reason or an error message).
package unnamed;

public interface AdListener {
    void onResult(Object result);
}
