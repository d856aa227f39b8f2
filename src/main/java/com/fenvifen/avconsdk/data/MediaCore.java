/*
 * Keeps a process-wide registry of open media entries keyed by their integer tag, and receives SDK
 * event callbacks as an EventListener. create builds one shared instance that holds the
 * application context, and getCore returns null until create has run, so create must be called
 * first. The save, remove, get, clear and reset methods all act on one SparseArray.
 * getAllOpenMediaInfo hands out that same array, so changes made through it reach the registry
 * directly. The event callbacks log each incoming message and return early when it is null.
 */
package com.fenvifen.avconsdk.data;

import android.content.Context;
import android.util.SparseArray;

import com.fenvifen.avconsdk.data.bean.MediaInfo;
import com.fenvifen.avconsdk.listener.EventListener;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class MediaCore implements EventListener {
    private static final String TAG = MediaCore.class.getSimpleName();

    private static MediaCore sCore;

    private final Context mContext;
    private final SparseArray<MediaInfo> mOpenMediaInfo;

    public MediaCore(Context ctx) {
        // Storing the application context instead of ctx keeps this long-lived singleton from
        // holding on to an Activity passed in.
        this.mContext = ctx.getApplicationContext();
        // Initial capacity of 2; the SparseArray grows as more tags are stored.
        this.mOpenMediaInfo = new SparseArray<>(2);
    }

    /**
     * Returns null until create has been called at least once.
     */
    public static MediaCore getCore() {
        return sCore;
    }

    /**
     * Synchronized so that two threads racing on first use build only one instance; later calls
     * ignore ctx and return the existing core.
     */
    public static synchronized MediaCore create(Context ctx) {
        if (sCore == null) {
            sCore = new MediaCore(ctx);
        }
        return sCore;
    }

    /**
     * Empties the same registry that clearAllMediaInfo empties.
     */
    public void reset() {
        mOpenMediaInfo.clear();
    }



    @Override
    public void onNetStatus(EventMessage message) {
        // The log runs before the null check, so a null message is still logged, as "[null]".
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case CAP_ON_PRESENT:
                break;

            case CAP_ON_UNPRESENT:
                break;
        }
    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case LGN_ON_DEV_LOGIN:

                break;
        }
    }

    @Override
    public void onSysMsg(EventMessage message) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case LGN_ON_DEV_LOGIN:

                break;
        }

    }

    @Override
    public void onMonMsg(EventMessage message) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case T_ON_GET_G_LIST:

                break;

            case T_ON_UPDATE_G_LIST:

                break;

            case T_ON_GET_S_LIST:

                break;

            case T_ON_QRY_G_MONSTATE:

                break;

            case T_ON_REQUEST_MONITOR_STREAM:
                break;

            case T_ON_REQUEST_MONITOR_ACTIVE:
                break;

            case T_ON_REQUEST_REMOTE_MIC:
                break;

            case T_ON_SETUP_DEFSTREAM:
                break;

            case T_ON_SET_MONITOR_SWITCH:
                break;

            case T_ON_MONITOR_FRAME:
                break;

        }


    }

    @Override
    public void onChatMsg(EventMessage message) {
        MLog.d(TAG, "onChatMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case C_ON_GET_CHAT_CONTENT:

                break;
        }

    }

    public void getMonList() {

    }

    public void saveMonList() {

    }


    /**
     * A null info is ignored, and an info whose tag is already stored replaces the earlier one.
     * For example, saving tags 3, 7 and then 3 again leaves two entries.
     */
    public void saveMediaInfo(MediaInfo info) {
        if (info != null) {
            mOpenMediaInfo.put(info.tag, info);
        }
    }

    public void clearAllMediaInfo() {
        mOpenMediaInfo.clear();
    }

    /**
     * An absent tag leaves the registry unchanged.
     */
    public void removeMediaInfo(int tag) {
        if (mOpenMediaInfo.get(tag) != null) {
            mOpenMediaInfo.remove(tag);
        }
    }

    /**
     * Returns null when no entry has this tag.
     */
    public MediaInfo getMediaInfo(int tag) {
        return mOpenMediaInfo.get(tag);
    }

    /**
     * Returns the live array, not a copy, so a put or remove on the result changes the registry
     * itself.
     */
    public SparseArray<MediaInfo> getAllOpenMediaInfo() {
        return mOpenMediaInfo;
    }


    @Override
    public void onDevMsg(EventMessage message) {
    }

    @Override
    public void onMmsMsg(EventMessage message) {
    }

}
