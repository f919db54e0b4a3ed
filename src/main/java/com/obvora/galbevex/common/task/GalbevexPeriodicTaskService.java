package com.obvora.galbevex.common.task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Periodic task service.
 * <p>
 * Tasks are scheduled with
 * {@link ScheduledExecutorService#scheduleAtFixedRate(Runnable, long, long, TimeUnit)}
 * without an initial delay.
 */
public class GalbevexPeriodicTaskService extends GalbevexTaskService
{
    private static final String TAG = GalbevexPeriodicTaskService.class.getSimpleName();

    public GalbevexPeriodicTaskService(ScheduledExecutorService executorService)
    {
        super(executorService);
    }

    public void execute(Runnable runnable, long period, TimeUnit timeUnit)
    {
        ((ScheduledExecutorService) mExecutor).scheduleAtFixedRate(runnable, 0, period, timeUnit);
    }
}
