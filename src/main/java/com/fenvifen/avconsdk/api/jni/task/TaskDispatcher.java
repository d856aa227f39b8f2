/*
 * Background thread that runs queued Tasks one at a time from a shared BlockingQueue. After
 * running a task it keeps it as the running task until it is marked completed. That happens right
 * away when the task has no callback, or later from another thread through setCompleted or reset.
 * Only then is the next task taken. quit stops the loop through an interrupt.
 */
package com.fenvifen.avconsdk.api.jni.task;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class TaskDispatcher extends Thread {
    private static final String TAG = TaskDispatcher.class.getSimpleName();
    private static final String THREAD_NAME = TAG;

    /**
     * Counter bumped by TaskQueue.addTask for its log line.
     */
    public static int flag = 0;

    private final BlockingQueue<Task> mTaskQueue;
    private Task mRunningTask;
    private volatile boolean mQuit = false;
    private boolean hasBeenStarted;

    public TaskDispatcher(BlockingQueue<Task> taskQueue) {
        super(THREAD_NAME);
        mTaskQueue = taskQueue;
    }

    public void quit() {
        // mQuit is set before interrupting so the catch block sees it and returns; an interrupt
        // without it just restarts the loop.
        mQuit = true;
        interrupt();
    }

    public synchronized boolean isHasBeenStarted() {
        return hasBeenStarted;
    }

    @Override
    public synchronized void start() {
        // A second start() on a live thread is ignored here instead of throwing
        // IllegalThreadStateException.
        if (!isAlive()) {
            super.start();
        } else if (isInterrupted()) {
            notify();
        }
    }

    public synchronized void reset(){
        Log.d("TaskDispatcher","reset---");
        if(mRunningTask != null){
            // Marking the running task completed and emptying the queue lets the loop drop that
            // task and block on take() for new work.
            mRunningTask.setCompleted(true);
        }
        mTaskQueue.clear();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                if (mRunningTask == null) {
                    mRunningTask = mTaskQueue.take();
                    mRunningTask.run();
                    // Tasks without a callback finish as soon as they have run
                    if(mRunningTask.getCallback() == null){
                        mRunningTask.setCompleted(true);
                        mRunningTask = null;
                    }
                } else if (mRunningTask.isCompleted()) {
                    if(mTaskQueue.isEmpty()){
                        mRunningTask = null;
                    }else{
                        mRunningTask = mTaskQueue.take();
                        mRunningTask.run();
                        if(mRunningTask.getCallback() == null){
                            mRunningTask.setCompleted(true);
                            mRunningTask = null;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (mQuit) {
                    return;
                }
                continue;
            }
        }
    }

    public Task getRunningTask() {
        return mRunningTask;
    }

}
