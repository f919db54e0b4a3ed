package com.obvora.galbevex.common.message;

/**
 * Base message which holds a payload and an id.
 *
 * @param <MSG> type of the payload
 */
public abstract class GalbevexMessage<MSG> implements IGalbevexMessage<MSG>
{
    private static final String TAG = GalbevexMessage.class.getSimpleName();

    /**
     * message
     */
    private MSG mMsg;

    /**
     * message id
     */
    private int mId;

    public abstract void clear();

    @Override
    public void set(MSG msg)
    {
        mMsg = msg;
    }

    @Override
    public void setId(int transactionId)
    {
        mId = transactionId;
    }

    @Override
    public final MSG get()
    {
        return mMsg;
    }

    @Override
    public final int getId()
    {
        return mId;
    }

    @Override
    public String getTag()
    {
        return TAG;
    }
}
