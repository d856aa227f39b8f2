/*
 * First-in, first-out queue of FrameData backed by a LinkedList, with no locking, so callers on
 * different threads must synchronize around it. A null frame that was enqueued looks the same as
 * an empty queue on dequeue.
 */
package com.torsaren.buffer;

import java.util.LinkedList;
import java.util.Queue;

public class FrameQueue {
    private Queue<FrameData> queue = new LinkedList<FrameData>();

    public void clear() {
        queue.clear();
    }

    public void enqueue(FrameData frame) {
        queue.add(frame);
    }

    public FrameData dequeue() {
        // Returns null when the queue is empty
        if (!queue.isEmpty()) {
            return queue.poll();
        }

        return null;
    }

    public int size() {
        return queue.size();
    }
}
