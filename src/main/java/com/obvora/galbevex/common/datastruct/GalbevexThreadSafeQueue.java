package com.obvora.galbevex.common.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * First-in first-out queue with a fixed capacity, shared between threads. Every method is
 * synchronized. Adding never blocks: an item that does not fit is refused, so a GATT callback
 * thread is never held up by a full buffer.
 *
 * @param <T> type of the items
 */
public class GalbevexThreadSafeQueue<T> {
    private final LinkedList<T> mList = new LinkedList<>();
    private final int mCapacity;

    public GalbevexThreadSafeQueue(int capacity) {
        mCapacity = capacity;
    }

    /**
     * @return false when the queue is full and the item was not added
     */
    public synchronized boolean add(T item) {
        if (mList.size() >= mCapacity) {
            return false;
        }
        return mList.add(item);
    }

    /**
     * Adds the items in order until the queue is full.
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

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public synchronized T peek() {
        return mList.peek();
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

    /**
     * Moves every item, in order, into a new queue of the same capacity and returns it; this
     * queue is left empty. The receiver drains the new queue while this one keeps filling.
     */
    public synchronized GalbevexThreadSafeQueue<T> transfer() {
        GalbevexThreadSafeQueue<T> queue = new GalbevexThreadSafeQueue<>(mCapacity);
        queue.mList.addAll(mList);
        mList.clear();
        return queue;
    }

    /**
     * Takes every item, in order, out of the queue as a list; the queue is left empty.
     */
    public synchronized List<T> export() {
        List<T> list = new ArrayList<>(mList);
        mList.clear();
        return list;
    }
}
