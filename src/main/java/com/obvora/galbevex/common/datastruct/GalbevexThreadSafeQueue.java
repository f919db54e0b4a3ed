package com.obvora.galbevex.common.datastruct;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link GalbevexQueue} with a fixed capacity. Adding never blocks: an item that does not fit is
 * refused, so a GATT callback thread is never held up by a full buffer.
 *
 * @param <T> type of the items
 */
public class GalbevexThreadSafeQueue<T> extends GalbevexQueue<T> {
    private final int mCapacity;

    public GalbevexThreadSafeQueue(int capacity) {
        mCapacity = capacity;
    }

    /**
     * @return false when the queue is full (or the item null) and the item was not added
     */
    @Override
    public synchronized boolean add(T item) {
        return mList.size() < mCapacity && super.add(item);
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public synchronized T peek() {
        return mList.peek();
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
