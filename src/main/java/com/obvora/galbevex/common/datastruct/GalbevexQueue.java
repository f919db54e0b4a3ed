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
    private final LinkedList<T> mList = new LinkedList<>();

    /**
     * A null item is dropped, so poll() returns null only when the queue is empty.
     */
    public synchronized boolean add(T item) {
        return item != null && mList.add(item);
    }

    public synchronized boolean addAll(Collection<? extends T> items) {
        boolean changed = false;
        for (T item : items) {
            changed |= add(item);
        }
        return changed;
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
