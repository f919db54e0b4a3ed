package com.obvora.galbevex.common.callback;

/**
 * Called when a whole message has been received.
 *
 * @param <MSG> type of the message
 */
public interface IGalbevexDataAvailableCallback<MSG> {

    /**
     * @param from the source of the data
     * @param data the message received
     */
    void onDataAvailable(String from, MSG data);
}
