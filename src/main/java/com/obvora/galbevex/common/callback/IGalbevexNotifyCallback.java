package com.obvora.galbevex.common.callback;

/**
 * Notification of what happened, with a value.
 *
 * @param <T> type of the value
 */
public interface IGalbevexNotifyCallback<T> {

    /**
     * @param what the kind of notification
     * @param val  the value carried, may be null
     */
    void onNotify(String what, T val);
}
