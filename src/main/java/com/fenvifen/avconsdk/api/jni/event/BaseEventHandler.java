/*
 * Shared helpers for event handlers that answer pending API requests. The current task is read
 * from the ApiProxy singleton and matched by its type string. Its Callback then receives either a
 * success result or an error code and text. Each deliver overload marks the task completed
 * afterwards, whether or not a callback ran or threw, so a handler should call it only once the
 * event has settled the task.
 */
package com.fenvifen.avconsdk.api.jni.event;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.api.jni.task.Task;
import com.fenvifen.avconsdk.listener.EventListener;

import java.util.List;
import java.util.Map;

public abstract class BaseEventHandler implements EventListener {

    /**
     * Null-safe exact string match: a null task, a null type, or a task whose type is null all
     * give false, so callers need no null checks before matching.
     */
    protected boolean isTypeOfTask(String type, Task task) {
        if (task != null && type != null && task.getType() != null && task.getType().equals(type)) {
            return true;
        }

        return false;
    }

    /**
     * Queried on each call rather than cached, so the value reflects whatever ApiProxy holds at
     * that moment.
     */
    protected Task getCurrentTask() {
        return ApiProxy.getInstance().getCurrentTask();
    }

    /**
     * On success this passes Boolean.TRUE instead of a result and ignores the code and text; on
     * failure it passes only the code and text.
     */
    protected void deliverToCallback(boolean isSucess, int erroCode, String errorText) {
        Task task = null;
        try {
            task = getCurrentTask();
            if (task != null) {
                Callback callback = task.getCallback();
                if (callback != null) {
                    if (isSucess) {
                        callback.onSuccess(Boolean.TRUE);
                    } else {
                        callback.onFailure(erroCode, errorText);
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown by the callback is printed and swallowed so the calling thread
            // keeps going. The finally block still marks the task completed.
            e.printStackTrace();
        } finally {
            if (task != null) {
                task.setCompleted(true);
            }
        }
    }

    /**
     * Java picks this overload when the result's static type is neither List nor Map, for example
     * a Boolean or an AnonymityAccount passed by the handlers.
     */
    protected void deliverToCallback(boolean isSucess, Object result, int erroCode, String errorText) {
        Task task = null;
        try {
            task = getCurrentTask();
            if (task != null) {
                Callback callback = task.getCallback();
                if (callback != null) {
                    if (isSucess) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(erroCode, errorText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (task != null) {
                task.setCompleted(true);
            }
        }
    }

    /**
     * The List and Map overloads behave like the Object one; Java picks them at compile time from
     * the argument's declared type, and the collection is passed to onSuccess as given.
     */
    protected void deliverToCallback(boolean isSucess, List<?> result, int erroCode, String errorText) {
        Task task = null;
        try {
            task = getCurrentTask();
            if (task != null) {
                Callback callback = task.getCallback();
                if (callback != null) {
                    if (isSucess) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(erroCode, errorText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (task != null) {
                task.setCompleted(true);
            }
        }
    }

    protected void deliverToCallback(boolean isSucess, Map<?, ?> result, int erroCode, String errorText) {
        Task task = null;
        try {
            task = getCurrentTask();
            if (task != null) {
                Callback callback = task.getCallback();
                if (callback != null) {
                    if (isSucess) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(erroCode, errorText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (task != null) {
                task.setCompleted(true);
            }
        }
    }
}
