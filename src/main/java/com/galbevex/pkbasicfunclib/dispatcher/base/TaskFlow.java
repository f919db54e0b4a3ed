/*
 * Wraps one task with a running flag that starts false, is set by run() when a worker starts the
 * task and is cleared by stop() when the task reports it has stopped; isRunning() is what the
 * worker checks to know whether it is idle.
 */
package com.galbevex.pkbasicfunclib.dispatcher.base;

import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;

/**
 * 任务调度中队列元素
 * <p>
 * 业务处理本身作为参数，同时标记是否被调度执行
 */

public class TaskFlow<TASK> {
    // 组件的单体任务
    private TASK mTaskFlow;
    // 任务的被调度执行标记
    private GalbevexThreadSafeContainer<Boolean> mIsRunning;

    public TaskFlow(final TASK taskFlow) {
        mTaskFlow = taskFlow;
        mIsRunning = new GalbevexThreadSafeContainer<>(false);
    }

    public TASK getTaskFlow() {
        return mTaskFlow;
    }

    public void run() {
        mIsRunning.write(true);
    }

    public void stop() {
        mIsRunning.write(false);
    }

    public boolean isRunning() {
        return mIsRunning.read();
    }
}
