package com.lorviria.protocol;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Simple Timer is used to trigger callback.
 */
public class SimpleTimer {

    private final ScheduledThreadPoolExecutor pool;

    private final Runnable runnable;

    private ScheduledFuture<?> scheduled;

    public SimpleTimer(final Runnable runnable)
    {
        this.runnable = runnable;
        // There is one thread, so callbacks never run concurrently with each other.
        pool = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Restart the timer so the callback is not called for another ms milliseconds.
     *
     * @param ms Milliseconds in the future to wait.
     */
    public void reset(final long ms)
    {
        synchronized (pool)
        {
            // Cancelling and rescheduling under one lock keeps at most one callback pending.
            // cancel(false) lets a callback that is already running finish.
            stop();
            scheduled = pool.schedule(runnable, ms, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stop the timer.
     */
    public void stop()
    {
        synchronized (pool)
        {
            if (scheduled != null)
            {
                scheduled.cancel(false);
            }
        }
    }

    public void shutdown()
    {
        synchronized (pool)
        {
            // After this, reset throws RejectedExecutionException.
            pool.shutdown();
        }
    }
}
