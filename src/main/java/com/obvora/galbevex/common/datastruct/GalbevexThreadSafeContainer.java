package com.obvora.galbevex.common.datastruct;

/**
 * Holds one value shared between threads. Reads and writes are synchronized, so a value written
 * by one thread (a timer, a GATT callback) is seen by a thread polling it in a loop.
 *
 * @param <T> type of the value
 */
public class GalbevexThreadSafeContainer<T> {
    private T mValue;

    public GalbevexThreadSafeContainer(T value) {
        mValue = value;
    }

    public synchronized T read() {
        return mValue;
    }

    public synchronized void write(T value) {
        mValue = value;
    }
}
