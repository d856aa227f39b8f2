/*
 * Base for units of work run by TaskDispatcher, carrying a callback, a type tag from TaskType and
 * a completion flag that the dispatcher polls.
 */
package com.fenvifen.avconsdk.api.jni.task;

import com.fenvifen.avconsdk.Callback;

public abstract class Task implements Runnable {
    private Callback<?> mCallback;
    private boolean mCanceled;
    private volatile boolean mIsCompleted;
    private String mType;

    public Task() {
        mIsCompleted = false;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Callback<?> getCallback() {
        return mCallback;
    }

    public void setCallback(Callback<?> callback) {
        mCallback = callback;
        // A task without a callback counts as completed at once. One with a callback stays
        // incomplete until setCompleted(true), and the dispatcher will not start the next task
        // until then.
        mIsCompleted = mCallback == null;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public void setCompleted(boolean completed) {
        mIsCompleted = completed;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
