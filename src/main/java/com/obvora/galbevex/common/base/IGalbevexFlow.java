/*
 * Contract for a flow object: a caller gives it a callback, obtains its task runnable, and can
 * stop it.
 */
package com.obvora.galbevex.common.base;

import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;

public interface IGalbevexFlow {

    /**
     * 设定回调
     *
     * @param callbackPlus 回调
     */
    void setCallback(INotifyPlusCallback<Object> callbackPlus);

    /**
     * 获取任务
     *
     * @return 任务
     */
    GalbevexTaskRunnable getTaskRunnable();
    /**
     * 停止动作
     */
    void stop();
}
