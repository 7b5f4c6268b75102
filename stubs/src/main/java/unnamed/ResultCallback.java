// Stand-in for the Fyber SDK (request result callback, completing the Future a request returns), here under the name the project uses.
package unnamed;

import java.util.concurrent.CompletableFuture;

public class ResultCallback<R, E extends Exception> {
    final CompletableFuture<R> future = new CompletableFuture<>();

    public void deliver(R result) {
        future.complete(result);
    }

    public void deliver(E error) {
        future.completeExceptionally(error);
    }

    public CompletableFuture<R> getFuture() {
        return future;
    }
}
