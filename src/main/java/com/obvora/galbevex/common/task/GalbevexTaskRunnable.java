package com.obvora.galbevex.common.task;

/**
 * {@link GalbevexTaskRunnable} is a do-once task. It's used for only
 * doing the task which don't care about the result of task.
 */
public abstract class GalbevexTaskRunnable implements Runnable
{
}
