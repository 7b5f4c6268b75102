/*
 * Keeps the player's energy, a value from 0 to 3, in the "piano_tiles" shared preferences and runs
 * its restore countdown. HEART_DECREASED_TIME holds when the current countdown started; it is
 * absent (read as -1) when energy is full. fullyRestored mirrors that state, so only the first
 * spend after full energy starts a countdown. Gains and spends clamp and persist the value, and
 * they notify registered listeners only when it actually changes; gains also report energy_got.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.math.MathUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public final class EnergyManager implements EnergyListener {
    private static EnergyManager instance;
    private Queue<Callback2<Integer>> listeners = new LinkedList<>();
    private boolean fullyRestored = true;
    private NotificationScheduler scheduler;
    public Context context;

    /**
     * Lazily created singleton bound to the application context, so it does not hold on to an
     * activity.
     */
    public static EnergyManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnergyManager(context.getApplicationContext());
        }

        return instance;
    }

    private EnergyManager(Context context) {
        scheduler = new NotificationScheduler(context);
        this.context = context;
        // Rebuilds the flag after a restart from whether a countdown start is stored.
        fullyRestored = getHeartDecreasedTime() == -1;
    }

    @Override
    public void onEnergyFull() {
        // Re-broadcasts the stored energy without changing it.
        notifyEnergyChanged(getEnergy(context));
    }

    @Override
    public synchronized void onEnergyChanged(int count) {
        Log.d("EnergyStuff", "increaseEnergy count : " + count);
        int current = getEnergy(context);
        // Clamped to 0..3, so 2 plus 5 stores 3.
        int updated = MathUtils.clamp(current + count, 0, 3);
        saveEnergy(context, updated);
        if (updated == 3) {
            // At full energy the countdown start is removed, so getHeartDecreasedTime returns -1
            // again.
            context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit().remove("HEART_DECREASED_TIME").commit();
            fullyRestored = true;
            Log.d("EnergyStuff", "fullyRestored!!");
        } else {
            // Below full, each gain restarts the countdown from now for the next unit.
            scheduleRestore();
        }

        if (current != updated) {
            AnalyticsEvents.trackEnergyGot();
            notifyEnergyChanged(updated);
        }
    }

    private static void saveEnergy(Context context, int count) {
        context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit().putInt("ENERGY", count).commit();
    }

    private void scheduleRestore() {
        // Writes the countdown start and schedules a notification for the restore interval, which
        // is narrowed to int.
        int interval = (int) getRestoreEnergyInterval();
        context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit().putLong("HEART_DECREASED_TIME", System.currentTimeMillis()).commit();

        EnergyNotification notification = new EnergyNotification(interval);
        scheduler.schedule(notification);
    }

    /**
     * The interval is in seconds, since getTimestamp subtracts elapsed seconds from it; it
     * defaults to 10 when not configured.
     */
    public long getRestoreEnergyInterval() {
        return context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).getLong("RESTORE_ONE_ENERGY_TIME", 10L);
    }

    public static int getEnergy(Context context) {
        return context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).getInt("ENERGY", 3);
    }

    @Override
    public synchronized void onEnergySpent(int count) {
        // always spends a single energy unit
        Log.d("EnergyStuff", "decreaseEnergy : count " + 1);
        int current = getEnergy(context);
        int updated = MathUtils.clamp(current - 1, 0, 3);
        saveEnergy(context, updated);

        if (updated != current) {
            // Starts the countdown only when leaving the full state, so spending again
            // mid-countdown keeps the running timer.
            if (fullyRestored) {
                Log.d("EnergyStuff", "decrease after fullyRestored");
                scheduleRestore();
                fullyRestored = false;
            }
            notifyEnergyChanged(updated);
        }
    }

    @Override
    public long getTimestamp() {
        // Seconds left until the next unit: an interval of 600 with a countdown started 150 s ago
        // gives 450. The result goes negative once overdue. With no stored start (-1), the elapsed
        // time spans almost the whole epoch, giving a large negative value.
        long diff = new Date().getTime() - getHeartDecreasedTime();
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long timeRemaining = getRestoreEnergyInterval() - diffSeconds;
        return timeRemaining;
    }

    @Override
    public void setStateListener(Callback2 callback) {
        listeners.add(callback);
        // A repeatable callback gets the current energy right away; all listeners then receive
        // every change, in registration order.
        if (callback.canRepeat()) {
            callback.handle(getEnergy(context));
        }
    }

    public long getHeartDecreasedTime() {
        return context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).getLong("HEART_DECREASED_TIME", -1);
    }

    @Override
    public void removeStateListener(Callback2 callback) {
        listeners.remove(callback);
    }

    private void notifyEnergyChanged(int count) {
        for (Callback2<Integer> listener : listeners) {
            listener.handle(count);
        }
    }

}
