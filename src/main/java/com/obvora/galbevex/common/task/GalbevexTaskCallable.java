/*
 * Base for callable tasks that yield a GalbevexTaskResult, as GalbevexTaskService.invokeAll takes
 * them.
 */
package com.obvora.galbevex.common.task;

import java.util.concurrent.Callable;

public abstract class GalbevexTaskCallable implements Callable<GalbevexTaskResult>
{
}
