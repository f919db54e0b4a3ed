package com.galbevex.pkbasicfunclib.dispatcher;

import com.galbevex.pkbasicfunclib.dispatcher.base.TaskFlowDispatcher;
import com.galbevex.pkbasicfunclib.dispatcher.base.TaskFlowWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single Thread Task Flow Dispatcher
 * <p>
 * 任务调度类，负责 Task Flow 入队、调度工作
 */
public class SingleThreadTaskFlowDispatcher extends TaskFlowDispatcher {
    private static final String TAG = SingleThreadTaskFlowDispatcher.class.getSimpleName();

    public SingleThreadTaskFlowDispatcher() {
    }

    public SingleThreadTaskFlowDispatcher(final int dispatch_period) {
        super(dispatch_period);
    }

    /**
     * 调度任务
     * <p>
     * 处理器空闲且队列非空时，取出队首的 Task Flow 交给处理器执行
     */
    @Override
    public void dispatch() {
        // Only one flow runs at a time. This tick is skipped, leaving the queue untouched, while
        // the worker is absent (before start() or after stop()) or still busy.
        // The worker is read once, as stop() on another thread may clear the field meanwhile.
        TaskFlowWorker worker = mTaskFlowWorker;
        if (worker == null || worker.isWorking() || mQueue.isEmpty())
            return;
        worker.execTaskFlow(mQueue.poll());
    }

    @Override
    protected ExecutorService newExecutorService() {
        // A single thread, so flows handed to the worker run one after another.
        return Executors.newSingleThreadExecutor();
    }
}
