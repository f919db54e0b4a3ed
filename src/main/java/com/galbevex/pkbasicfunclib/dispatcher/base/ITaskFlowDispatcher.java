package com.galbevex.pkbasicfunclib.dispatcher.base;

import android.content.Context;

/**
 * 任务调度接口-不定类型
 * <p>
 * 通过实现该接口，实现定制：
 * </p>
 * <p>
 * <tt>addTask()</tt> 单体业务 <b>抽象方法</b>，加入任务队列中
 * <p/>
 * <tt>stop()</tt> 单体业务 <b>抽象方法</b>，停止当前调度
 * </p>
 */
public interface ITaskFlowDispatcher<TASK> {

    /**
     * 启动调度
     * <p/>
     * 开辟新的线程进行定期调度
     *
     * @param context    组件必要的系统环境
     * @param broadcast  组件指定的广播路径名
     */
    void start(Context context, String broadcast);

    /**
     * 加入任务
     * <p/>
     * 载入队列中，等待调度
     *
     * @param task 计划任务
     */
    void addTask(TASK task);

    /**
     * 调度任务
     * <p/>
     * 根据队列当前情况处理调度内容
     */
    void dispatch();

    /**
     * 停止当前调度
     */
    void stop();
}
