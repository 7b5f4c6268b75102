/*
 * A label that counts down from a given number of seconds and redraws once per second through a
 * libGDX Timer. It shows MM:SS when compact and HH:MM:SS otherwise. start schedules a repeating
 * task that owns the remaining count; when the count passes zero, the optional listener is told
 * and the timer is cleared. Taking the label off its parent also stops the count.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CountdownLabel extends Label {

    public interface FinishListener {
        void onFinish();
    }

    private final FinishListener listener;
    private final boolean compact;
    public boolean running;
    private Timer timer;

    public CountdownLabel(LabelStyle style, boolean compact, FinishListener listener) {
        // The initial text matches the chosen format until the first tick replaces it.
        super(compact ? "00:00" : "00:00:00", style);
        this.compact = compact;
        this.listener = listener;
    }

    @Override
    protected final void setParent(Group parent) {
        // Stop counting once the label is removed from its parent
        if (parent == null) {
            stop();
        }
        super.setParent(parent);
    }

    public final void start(final long seconds) {
        timer = new Timer();
        // Delay 0 with interval 1, so the first value shows at once and each later one a second
        // apart.
        timer.scheduleTask(new Timer.Task() {

            long remaining = seconds;

            @Override
            public final void run() {
                // Shows the current value, then decrements: starting from 3 the label reads 03,
                // 02, 01, 00, and on the 00 tick remaining becomes -1, so the finish branch runs
                // on that same tick.
                long seconds = remaining--;
                if (seconds < 0) {
                    // A negative start value shows 00 and finishes on the first tick.
                    seconds = 0;
                }
                long hours = 0;
                // Compact mode skips hours, so minutes can exceed 59: 3700 seconds shows as 61:40.
                if (!compact) {
                    hours = TimeUnit.SECONDS.toHours(seconds);
                    seconds -= TimeUnit.HOURS.toSeconds(hours);
                }
                long minutes = TimeUnit.SECONDS.toMinutes(seconds);
                seconds -= TimeUnit.MINUTES.toSeconds(minutes);
                final String format = compact ? "%02d:%02d" : "%02d:%02d:%02d";
                setText(compact ? String.format(Locale.getDefault(), format, minutes, seconds)
                        : String.format(Locale.getDefault(), format, hours, minutes, seconds));
                if (remaining < 0) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    stop();
                }
            }
        }, 0, 1);
        running = true;
    }

    public final void stop() {
        // Before start there is no timer to clear; clearing removes the scheduled task so no
        // further ticks run.
        if (timer != null) {
            timer.clear();
        }
        running = false;
    }
}
