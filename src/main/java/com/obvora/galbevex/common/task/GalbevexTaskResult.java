package com.obvora.galbevex.common.task;

/**
 * {@link GalbevexTaskCallable} return a result once be completed. And
 * using {@link GalbevexTaskCallable#call} get the result.
 */
public class GalbevexTaskResult<T>
{
    private T mResult;

    public GalbevexTaskResult(T result)
    {
        mResult = result;
    }

    public void set(T result)
    {
        mResult = result;
    }

    public T get()
    {
        return mResult;
    }
}
