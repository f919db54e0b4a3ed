package com.obvora.galbevex.common.datastruct;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Unbounded first-in first-out queue. Every method is synchronized, since items are added on one
 * thread (UI, BLE callback) and taken on another (dispatcher, flow loop).
 *
 * @param <T> type of the items
 */
public class GalbevexQueue<T> {
    protected final LinkedList<T> mList = new LinkedList<>();

    /**
     * A null item is dropped, so poll() returns null only when the queue is empty.
     *
     * @return true when the item was added
     */
    public synchronized boolean add(T item) {
        return item != null && mList.add(item);
    }

    /**
     * Adds the items in order, each as {@link #add(Object)} does.
     *
     * @return true only when every item was added
     */
    public synchronized boolean addAll(Collection<? extends T> items) {
        boolean all = true;
        for (T item : items) {
            all &= add(item);
        }
        return all;
    }

    /**
     * Removes and returns the head, or null when the queue is empty.
     */
    public synchronized T poll() {
        return mList.poll();
    }

    public synchronized boolean isEmpty() {
        return mList.isEmpty();
    }

    public synchronized int size() {
        return mList.size();
    }

    public synchronized void clear() {
        mList.clear();
    }
}
