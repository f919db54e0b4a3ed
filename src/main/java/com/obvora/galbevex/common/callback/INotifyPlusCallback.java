package com.obvora.galbevex.common.callback;

/**
 * Notification with its sender: who sends it, what happened, and a value of any type.
 *
 * @param <T> type of the value
 */
public interface INotifyPlusCallback<T> {

    /**
     * @param who  the sender, e.g. a flow's name
     * @param what the kind of notification
     * @param val  the value carried, may be null
     */
    void onNotify(String who, String what, T val);
}
