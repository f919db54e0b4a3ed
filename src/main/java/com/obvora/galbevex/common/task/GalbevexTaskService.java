package com.obvora.galbevex.common.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Task service which is used for running tasks on an executor.
 * <p>
 * Note:
 * 1. The executor is set by {@link #setExecutor} in the constructor.
 * 2. Use {@link #shutdown} or {@link #shutdown(long)} to stop tasks in the executors.
 */
public class GalbevexTaskService
{
    private static final String TAG = GalbevexTaskService.class.getSimpleName();
    private static final long DEFAULT_TASK_TIMEOUT = TimeUnit.SECONDS.toMillis(1);

    protected ExecutorService mExecutor;

    public GalbevexTaskService(ExecutorService executorService)
    {
        setExecutor(executorService);
    }

    public void execute(Runnable r)
    {
        if(!mExecutor.isShutdown())
            mExecutor.execute(r);
    }

    public List<GalbevexTaskResult> invokeAll(List<GalbevexTaskCallable> tasks)
    {
        return invokeAll(tasks, DEFAULT_TASK_TIMEOUT * tasks.size());
    }

    /**
     * Executes the given tasks, returning their results when all complete or
     * the timeout expires, whichever happens first.
     *
     * @param tasks   the collection of tasks
     * @param timeout the maximum number of milliseconds, negative for no timeout
     *
     * @return the result of invokes.
     */
    public List<GalbevexTaskResult> invokeAll(List<GalbevexTaskCallable> tasks, long timeout)
    {
        List<GalbevexTaskResult> results = new ArrayList<>(tasks.size());

        try
        {
            List<Future<GalbevexTaskResult>> futures;

            if (timeout < 0)
                futures = mExecutor.invokeAll(tasks);
            else
                futures = mExecutor.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);

            for (Future<GalbevexTaskResult> f : futures)
            {
                try
                {
                    results.add(f.get());
                }
                catch (ExecutionException | CancellationException e)
                {
                    e.printStackTrace();
                }
            }

        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return results;
    }

    /**
     * If the previous executor is not shutdown, will wait 1 second.
     */
    public void setExecutor(ExecutorService executorService)
    {
        shutdown(DEFAULT_TASK_TIMEOUT);
        mExecutor = executorService;
    }

    public void shutdown()
    {
        mExecutor.shutdown();
    }

    public void shutdown(long timeout)
    {
        if ((mExecutor != null) && !mExecutor.isShutdown())
        {
            try
            {
                mExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                mExecutor.shutdown();
            }
        }
    }
}
