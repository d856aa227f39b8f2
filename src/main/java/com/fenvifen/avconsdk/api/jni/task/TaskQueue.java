/*
 * Pairs an unbounded LinkedBlockingQueue with a TaskDispatcher that consumes it. Tasks added
 * before start() wait in the queue until the dispatcher thread runs.
 */
package com.fenvifen.avconsdk.api.jni.task;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
    private static final String TAG = TaskQueue.class.getSimpleName();

    private final LinkedBlockingQueue<Task> mTasksQueue;
    private final TaskDispatcher mTaskDispatcher;

    public TaskQueue() {
        mTasksQueue = new LinkedBlockingQueue<Task>();
        mTaskDispatcher = new TaskDispatcher(mTasksQueue);
    }

    public void start() {
        mTaskDispatcher.start();
    }

    public void reset(){
        mTaskDispatcher.reset();
    }

    public void addTask(Task task) {
        if (task == null) return;

        TaskDispatcher.flag++;

        Log.d("TaskQueue","addTask---:" + TaskDispatcher.flag);
        try {
            // With no capacity bound, put does not wait for space; if it is interrupted, the task
            // is logged and dropped.
            mTasksQueue.put(task);
        } catch (InterruptedException e) {
            Log.d("TaskQueue","addTask e---:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public int getTaskSum() {
        // Counts waiting tasks only, because the running task was already removed by take().
        return mTasksQueue.size();
    }

    public Task getCurrentTask() {
        return mTaskDispatcher.getRunningTask();
    }
}
