/*
 * Queues tasks as TaskFlow wrappers and, once start() has run, has a periodic task service on a
 * one-thread scheduled pool call the subclass's dispatch(), passing mDispatchPeriod in
 * milliseconds. dispatch() hands queued flows to a single TaskFlowWorker, and the worker and queue
 * are shared with subclasses through protected fields. stop() ends the ticks, shuts down the
 * worker's executor and drops pending flows. Because it nulls both fields, a later start() builds
 * them anew.
 */
package com.galbevex.pkbasicfunclib.dispatcher.base;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.datastruct.GalbevexQueue;
import com.obvora.galbevex.common.task.GalbevexPeriodicTaskService;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度类，负责 Task Flow 入队、调度工作
 */
public abstract class TaskFlowDispatcher implements ITaskFlowDispatcher<IGalbevexFlow> {
    private static final String TAG = TaskFlowDispatcher.class.getSimpleName();
    // 定义定时任务线程池大小
    private static final int SCHEDULED_TASK_POOL_SIZE = 1;
    private static final int DEFAULT_DISPATCH_PERIOD = 100;

    // 定时任务执行服务
    private volatile GalbevexPeriodicTaskService mPeriodTaskService;
    // 任务队列-Task Flow
    protected GalbevexQueue<TaskFlow<IGalbevexFlow>> mQueue = new GalbevexQueue<>();

    // 任务流处理器
    protected TaskFlowWorker mTaskFlowWorker;

    /**
     * In milliseconds; 100 when the no-argument constructor is used.
     */
    private int mDispatchPeriod;

    public TaskFlowDispatcher(final int dispatch_period) {
        mDispatchPeriod = dispatch_period;
    }

    public TaskFlowDispatcher() {
        mDispatchPeriod = DEFAULT_DISPATCH_PERIOD;
    }

    /**
     * 启动定时调度任务
     */
    @Override
    public void start(Context context, String broadcast) {
        // The worker is built only once. If the subclass returns no executor, the worker stays
        // null and dispatch() has no worker to hand queued flows to.
        if (mTaskFlowWorker == null) {
            ExecutorService executor = newExecutorService();
            if (executor != null) {
                GalbevexTaskService taskService = new GalbevexTaskService(executor);
                mTaskFlowWorker = new TaskFlowWorker(context, taskService, broadcast);
            } else {
                Log.d(TAG, "ExecutorService is null.");
            }
        }

        if(mPeriodTaskService == null) {
            mPeriodTaskService = new GalbevexPeriodicTaskService(Executors.newScheduledThreadPool(SCHEDULED_TASK_POOL_SIZE));
        }
        mPeriodTaskService.execute(new GalbevexTaskRunnable() {
            // 定期调用子类实现的 dispatch()
            @Override
            public void run() {
                dispatch();
            }
        }, mDispatchPeriod, TimeUnit.MILLISECONDS);
    }

    /**
     * 加入任务
     *
     * @param task 计划任务实例
     */
    @Override
    public void addTask(IGalbevexFlow task) {
        if (task != null)
            mQueue.add(new TaskFlow<IGalbevexFlow>(task));
        else
            Log.d(TAG, "Task is null.");
    }

    /**
     * 调度任务
     * <p/>
     * 由子类实现，定期被调用
     */
    @Override
    public abstract void dispatch();

    /**
     * 停止定时调度任务
     */
    @Override
    public void stop() {
        // Ticks are stopped first, then the worker's executor, and both fields are nulled so that
        // a later start() creates fresh ones.
        if (mPeriodTaskService != null) {
            mPeriodTaskService.shutdown();
            mPeriodTaskService = null;
        }
        if (mTaskFlowWorker != null) {
            mTaskFlowWorker.shutdownTaskFlow();
            mTaskFlowWorker = null;
        }
        // Flows still waiting are discarded, not run.
        mQueue.clear();
    }

    /**
     * Counts only flows still waiting; a flow already polled for execution is no longer counted.
     */
    public int size() {
        return mQueue.size();
    }

    // 新建任务执行用的 ExecutorService
    protected abstract ExecutorService newExecutorService();
}
