/*
 * Runs tasks on a lazily created background Timer after a delay given in seconds, and can cancel
 * every pending task at once.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class DelayedRunner {
    private Timer timer;

    public final void runAfter(final Runnable runnable, float delay) {
        if (this.timer == null) {
            this.timer = new Timer();
        }

        // Seconds become whole milliseconds: 0.5 gives 500 and 10 gives 10000; a negative result
        // makes schedule throw.
        long timerDelay = (long) (1000.0F * delay);
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                runnable.run();
            }
        }, timerDelay);
    }

    public final void cancel() {
        if (this.timer != null) {
            // A cancelled Timer cannot schedule again, so it is discarded and the next runAfter
            // creates a new one.
            this.timer.cancel();
            this.timer = null;
        }
    }
}
