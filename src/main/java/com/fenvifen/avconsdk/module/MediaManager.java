/*
 * Controls media sessions through the native layer: receivers, local camera preview, senders,
 * audio volume and mute, and raw audio or video data injection. Most public methods wrap their
 * JniProxy call in a Runnable and add it to one MediaTaskQueue, so the call runs from the queue in
 * its order rather than directly on the caller's thread; setSenderStatus is added with a delay.
 * MediaCore keeps a MediaInfo per receiver tag, written by openMediaReceiver and read by
 * enableReceiveVideo, talkListener and closeAllMediaReceiver. Picture capture, video recording and
 * size queries go straight to ApiProxy on the calling thread.
 */
package com.fenvifen.avconsdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.api.jni.JniProxy;
import com.fenvifen.avconsdk.api.jni.task.MediaTaskQueue;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.MediaCore;
import com.fenvifen.avconsdk.data.bean.MediaInfo;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.MediaDataReceiveEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaManager {

    private static final String            TAG            = "MediaManager";
    /**
     * The suppression is needed because a static field holds an object with a Context; the
     * constructor stores only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static  MediaManager      sManager;
    private final   MediaCore         mMediaCore;
    private final   Context           mContext;
    private final   JniProxy          mJniProxy;
    private final   ApiProxy          mApiProxy;
    /**
     * One queue per manager; every queued call from any method goes here, so work for different
     * tags also waits behind each other.
     */
    private final   MediaTaskQueue    mMediaTaskQueue;
    /**
     * Null until the first listener is added; unlike the user-status list in ImsManager,
     * duplicates are allowed.
     */
    private List<IAvc.OnMediaPlayStatusListener> mMediaStateListenerList;
    private IAvc.OnPushVideoDataListener         mOnPushVideoDataListener;

    private MediaManager(Context context) {
        mContext = context.getApplicationContext();

        sManager = this;

        mMediaCore = MediaCore.create(mContext);

        mJniProxy = JniProxy.getInstance();

        mApiProxy = ApiProxy.getInstance();

        mMediaTaskQueue = new MediaTaskQueue();

    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return it
     * and ignore their context argument.
     */
    public static synchronized MediaManager create(Context context) {
        if (sManager == null) {
            sManager = new MediaManager(context);
        }

        return sManager;
    }

    public void reset() {

        // Clears only MediaCore state; native receivers and senders are not closed by this call,
        // and the manager instance stays in place.
        mMediaCore.reset();
    }

    /**
     * Returns null until create has run.
     */
    public static synchronized MediaManager getManager() {
        return sManager;
    }

    /**
     * The runnable runs later from the queue, so each caller passes its arguments as final values
     * captured at call time.
     */
    private void execute(Runnable runnable) {
        mMediaTaskQueue.add(runnable);
    }

    private void executeAtFrontOfQueue(Runnable runnable) {
        mMediaTaskQueue.addAtFrontOfQueue(runnable);
    }

    private void executeDelayed(Runnable runnable, long delay) {
        mMediaTaskQueue.addDelayed(runnable, delay);
    }

    /**
     * 设置视频接收模式
     *
     * @param mode 接收模式
     * @param tag  视频窗口标识(根据需求自定义)
     */
    public void setVideoRecMode(final int mode, final int tag) {
        execute(new Runnable() {
            @Override
            public void run() {
                mJniProxy.setVideoRecMode(mode, tag);
            }
        });
    }

    /**
     * 打开音视频接收(会进行属性存储)
     *
     * @param tag          视频窗口标识(根据需求自定义)
     * @param videoDataReceiveEvent 用于接收视频数据的回调
     */
    public void openMediaReceiver(final String nodeId, final String peerNatIp, final String peerNatPort,
                                  final String peerLocalIp, final String peerLocalPort,
                                  final String peerMcuId, final String peerMcuIp, final String peerMcuPort,
                                  final String audioId, final String videoId, final int tag, final String type,
                                  final MediaDataReceiveEvent videoDataReceiveEvent) {
        MLog.d(TAG, "openMediaReceiver() called with: nodeId = [" + nodeId + "], peerNatIp = [" + peerNatIp + "], peerNatPort = [" + peerNatPort + "], peerLocalIp = [" + peerLocalIp + "], peerLocalPort = [" + peerLocalPort + "], peerMcuId = [" + peerMcuId + "], peerMcuIp = [" + peerMcuIp + "], peerMcuPort = [" + peerMcuPort + "], audioId = [" + audioId + "], videoId = [" + videoId + "], tag = [" + tag + "]");
        // Queued, so setting up this receiver stays in order with close or enable calls for the
        // same tag made afterwards.
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "openMediaReceiver() run");
                MediaInfo mediaInfo = new MediaInfo(type);
                mediaInfo.nodeId = nodeId;
                mediaInfo.peerNatIp = peerNatIp;
                mediaInfo.peerNatPort = peerNatPort;
                mediaInfo.peerLocalIp = peerLocalIp;
                mediaInfo.peerLocalPort = peerLocalPort;
                mediaInfo.peerMcuId = peerMcuId;
                mediaInfo.peerMcuIp = peerMcuIp;
                mediaInfo.peerMcuPort = peerMcuPort;
                mediaInfo.audioId = audioId;
                mediaInfo.videoId = videoId;
                mediaInfo.tag = tag;
                // Both receive flags start true; enableReceiveVideo and talkListener update them
                // later.
                mediaInfo.recAudio = true;
                mediaInfo.recVideo = true;
                // The info is saved before the native open, so later lookups by tag, and the
                // monitor check in closeAllMediaReceiver, see this receiver.
                mMediaCore.saveMediaInfo(mediaInfo);
                mJniProxy.openMediaReceiver(nodeId, peerNatIp, peerNatPort, peerLocalIp, peerLocalPort,
                        peerMcuId, peerMcuIp, peerMcuPort,
                        audioId, videoId, tag, false, videoDataReceiveEvent);
            }
        });
    }

    /**
     * 关闭所有 音视频接收，除了monitor类型的
     */
    public void closeAllMediaReceiver() {
        SparseArray<MediaInfo> allOpenMediaInfo = mMediaCore.getAllOpenMediaInfo();
        for (int i = 0; i < allOpenMediaInfo.size(); i++) {
            int key = allOpenMediaInfo.keyAt(i);
            // Each entry whose type is not "monitor", in any letter case, gets its own queued
            // close; monitor receivers stay open. Example: tag 1 of type "video" and tag 2 of type
            // "Monitor" lead to a close for tag 1 only.
            if (!"monitor".equalsIgnoreCase(allOpenMediaInfo.valueAt(i).type)) {
                closeMediaReceiver(key);
            }
        }
    }

    /**
     * 关闭音视频接收接收
     *
     * @param tag 视频窗口标识(根据需求自定义)
     */
    public void closeMediaReceiver(final int tag) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "run closeMediaReceiver() called tag=" + tag);
                // The stored info is dropped before the native close, so later enableReceiveVideo
                // or talkListener calls for this tag only forward to the native layer.
                mMediaCore.removeMediaInfo(tag);
                mJniProxy.closeMediaReceiver(tag);
            }
        });
    }

    /**
     * 在视频接收上显示来自摄像头的视频
     *
     * @param cardIndex         摄像头编号
     * @param tag               视频窗口标识(根据需求自定义)
     * @param callBackMediaData 是否回调视频数据
     */
    public void openLocalVideo(final int cardIndex, final int tag, final boolean callBackMediaData) {
        execute(new Runnable() {
            @Override
            public void run() {
                // No MediaInfo is saved for this tag, so enableReceiveVideo and talkListener on it
                // skip their stored-flag step.
                mJniProxy.openLocalVideo(cardIndex, tag, callBackMediaData);
            }
        });
    }

    /**
     * 关闭在视频接收上显示来自摄像头的视频
     *
     * @param cardIndex 摄像头编号
     */
    public void closeLocalVideo(final int cardIndex) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.w(TAG, "closeLocalVideo() called with: cardIndex = [" + cardIndex + "]");
                mJniProxy.closeLocalVideo(cardIndex);
            }
        });
    }

    /**
     * 打开/关闭 某个视频接收上的视频
     *
     * @param tag    标识
     * @param enable 为 false 表示关闭
     */
    public void enableReceiveVideo(final int tag, final boolean enable) {
        MLog.i(TAG, "enableReceiveVideo() called with: tag = [" + tag + "], enable = [" + enable + "]");
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "run enableReceiveVideo() called: enable=" + enable);
                // Tags without stored info, such as those used only for local video, still reach
                // the native call below.
                MediaInfo mediaInfo = mMediaCore.getMediaInfo(tag);
                if(mediaInfo != null) {
                    mediaInfo.recVideo = enable;
                }
                // The native call is made whether or not info was found.
                mJniProxy.enableReceiveVideo(tag, enable);
            }
        });
    }

    /**
     * 打开关闭接收音频
     *
     * @param tag    视频窗口标识(根据需求自定义)
     * @param enable 为 false 表示关闭
     */
    public void talkListener(final int tag, final boolean enable) {
        MLog.i(TAG, "talkListener() called with: tag = [" + tag + "], enable = [" + enable + "]");
        execute(new Runnable() {
            @Override
            public void run() {
                MediaInfo mediaInfo = mMediaCore.getMediaInfo(tag);
                if(mediaInfo != null) {
                    mediaInfo.recAudio = enable;
                    // Example: a receiver opened for this device's own node, with enable true,
                    // stores recAudio true but sends false to the native layer, so its own audio
                    // is not played; for any other node the native flag equals enable.
                    boolean equals = TextUtils.equals(mediaInfo.nodeId, mJniProxy.getMyNodeId());
                    //不接收自己节点的音频
                    mJniProxy.talkListener(tag, !equals && enable);
                } else {
                    // Without stored info the node cannot be compared, so enable is forwarded
                    // unchanged.
                    mJniProxy.talkListener(tag, enable);
                }
            }
        });
    }

    /**
     * 获取会议分辨率视频后，调用此函数，再交流发送音视频数据，否则会出现不识别音视频的问题
     * @param cardIndex  摄像头编号
     */
    public void openMediaSender(final int cardIndex) {
        // Defaults: software encoding, 352x288, 15 fps, a bitrate value of 256, and no callback.
        openMediaSender(false, 352, 288, 15, 256, cardIndex);
    }

    /**
     * 打开音视频发送
     *
     * @param hardware   true 硬件编码 false软件编码
     * @param maxWidth   视频最大分辨率：宽
     * @param maxHeight  视频最大分辨率：高
     * @param maxFps     视频最大帧率
     * @param maxBitrate 视频最大码率
     * @param cardIndex  摄像头编号
     */
    public void openMediaSender(boolean hardware,
                                 int maxWidth,
                                 int maxHeight,
                                 int maxFps,
                                 int maxBitrate,
                                 int cardIndex) {

        openMediaSender(hardware, maxWidth, maxHeight, maxFps, maxBitrate, cardIndex, null);
    }

    /**
     * 打开音视频发送
     *
     * @param hardware   true 硬件编码 false软件编码
     * @param maxWidth   视频最大分辨率：宽
     * @param maxHeight  视频最大分辨率：高
     * @param maxFps     视频最大帧率
     * @param maxBitrate 视频最大码率
     * @param cardIndex  摄像头编号
     */
    public void openMediaSender(final boolean hardware,
                                 final int maxWidth,
                                 final int maxHeight,
                                 final int maxFps,
                                 final int maxBitrate,
                                 final int cardIndex,
                                 final Callback<Boolean> callback) {
        MLog.d(TAG, "openMediaSender() called with: hardCodec = [" + hardware + "], width = [" + maxWidth + "], height = [" + maxHeight + "], fps = [" + maxFps + "], bitrate = [" + maxBitrate + "], cardIndex = [" + cardIndex + "]");
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "openMediaSender() called with: hardCodec = [" + hardware + "], width = [" + maxWidth + "], height = [" + maxHeight + "], fps = [" + maxFps + "], bitrate = [" + maxBitrate + "], cardIndex = [" + cardIndex + "]");
                mJniProxy.openMediaSender(hardware, maxWidth, maxHeight, maxFps, maxBitrate, cardIndex);
                String userName = CommonCore.getCore().getMyself().getUserName();
                String userId = CommonCore.getCore().getMyself().getUserId();
                String outputName = (!TextUtils.isEmpty(userName) ? userId : userName) + "#" + cardIndex;
                // The callback runs inside the queued task right after the native call returns and
                // is always given true; no failure is reported through it.
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * 设置音视频发送状态
     *
     * @param sendAudio true 表示开启，false表示关闭
     * @param sendVideo true 表示开启，false表示关闭
     * @param cardIndex 摄像头编号
     */
    public void setSenderStatus(final boolean sendAudio, final boolean sendVideo, final int cardIndex) {
        // Added with a delay of 300, on the queue's delay scale, while the other sender calls are
        // added at once.
        executeDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setSenderStatus() called with: sendAudio = [" + sendAudio + "], sendVideo = [" + sendVideo + "], cardIndex = [" + cardIndex + "]");
                mJniProxy.setSenderStatus(sendAudio, sendVideo, cardIndex);
            }
        }, 300);
    }

    /**
     * 关闭音视频发送
     *
     * @param cardIndex 摄像头编号
     */
    public void closeMediaSender(final int cardIndex) {
        // Variant without notice; the overload below also reports when the close has run.
        execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "closeMediaSender() called: cardIndex=" + cardIndex);
                mJniProxy.closeMediaSender(cardIndex);
            }
        });
    }

    /**
     * 关闭音视频发送，完成后回调
     * @param cardIndex 摄像头编号
     */
    public void closeMediaSender(final int cardIndex, final Callback<Boolean> callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "closeMediaSender() called: cardIndex=" + cardIndex);
                mJniProxy.closeMediaSender(cardIndex);
                // The callback must be non-null here; it is called with true after the native
                // close returns.
                callback.onSuccess(true);
            }
        });
    }

    /**
     * 请求回馈
     * @param cardIndex 摄像头编号
     * @param tag       标识(自定义)
     */
    public void openFeedBackReceiver(final int cardIndex, final int tag) {
        execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "feedBackReceiver() called with: cardIndex = [" + cardIndex + "], tag = [" + tag + "]");
                mJniProxy.openFeedBackReceiver(cardIndex, tag);
            }
        });
    }

    /**
     * 设置临时主持人
     *
     * @param memberID 临时主持人ID
     */
    public void setTempPresider(final String memberID, final boolean isPresider) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "setTempPresider() called with: memberID = [" + memberID + "--isPresider =" + isPresider + "]");
                mJniProxy.setTempPresider(memberID, isPresider);
            }
        });
    }

    /**
     * 设置麦克风静音
     *
     * @param mute 是否静音
     */
    public void setMicMute(final boolean mute) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "setMicMute() called with: mute = [" + mute + "]");
                mJniProxy.setMicMute(mute);
            }
        });
    }

    /**
     * 设置麦克风音量
     *
     * @param volume 要设置的音量
     */
    public void setMicVolume(final int volume) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "setMicVolume() called with: volume = [" + volume + "]");
                mJniProxy.setMicVolume(volume);
            }
        });
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 要设置的音量
     */
    public void setSpeakerVolume(final int volume) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "setSpeakerVolume() called with: volume = [" + volume + "]");
                mJniProxy.setSpeakerVolume(volume);
            }
        });
    }

    /**
     * 设置扬声器状态
     *
     * @param enable 是否开启扬声器
     */
    public void setLoudSpeakerStatus(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "setLoudSpeakerStatus() called with: enable = [" + enable + "]");
                mJniProxy.setLoudSpeakerStatus(enable);
            }
        });
    }

    public void addMediaPlayStateListener(IAvc.OnMediaPlayStatusListener listener) {
        // Nulls are ignored and the list is created on first use; the same listener can be added
        // more than once, so each add needs its own remove.
        if (listener == null) {
            return;
        }
        if (mMediaStateListenerList == null) {
            mMediaStateListenerList = new ArrayList<>();
        }
        mMediaStateListenerList.add(listener);
    }

    public void removeMediaPlayStateListener(IAvc.OnMediaPlayStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (mMediaStateListenerList != null) {
            // ArrayList.remove drops only the first matching entry.
            mMediaStateListenerList.remove(listener);
        }
    }

    public List<IAvc.OnMediaPlayStatusListener> getMediaStateListenerList() {
        // Returns the list itself or null before any listener is added.
        return mMediaStateListenerList;
    }

    /**
     * Size queries go straight to ApiProxy on the calling thread, not through the task queue.
     */
    public int getVideoWidth(int tag) {
        return mApiProxy.getVideoWidth(tag);
    }

    public int getVideoHeight(int tag) {
        return mApiProxy.getVideoHeight(tag);
    }

    /**
     * 获取tag当前图片,本地存储路径
     * @param tag      标识(自定义)
     * @param filePath 绝对路径
     * @return  true 成功, false 失败
     */
    public boolean takePicture(int tag, String filePath) {
        try {
            // Makes sure the target file and its parent folders exist before the capture; an
            // IOException here is ignored and the capture is still attempted.
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
        }

        // ApiProxy reports success as 0; any other code makes this return false and is logged.
        boolean isSuccess = mApiProxy.takePicture(tag, filePath) == 0;
        if (!isSuccess) {
            MLog.w(TAG, String.format("takePicture failure:tag=%s , filePatg=%s", tag, filePath));
        }
        return isSuccess;
    }

    public void takeVideo(String filePath, int tag, int cardIndex, boolean isOpen) {
        try {
            // Same file preparation as takePicture: missing parent folders and file are created,
            // and an IOException is ignored.
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
        }
        // isOpen is passed through unchanged; unlike the queued calls, this runs on the caller's
        // thread and returns nothing.
        mApiProxy.takeVideo(filePath, tag, cardIndex, isOpen);
    }

    //VideoDataListener
    public void setVideoDataListener(IAvc.OnPushVideoDataListener listener) {
        // Only stored; nothing in this class calls the listener.
        mOnPushVideoDataListener = listener;
    }

    public IAvc.OnPushVideoDataListener getOnPushVideoDataListener() {
        return mOnPushVideoDataListener;
    }

    /**
     * 动态改变发送端编码参数
     *
     * @param maxWidth   最大宽度
     * @param maxHeight  最大高度
     * @param maxFps     最大帧率
     * @param maxBitrate 最大码率
     * @param cardIndex  摄像头编号
     */
    public void changeMediaSenderInfo(final int maxWidth, final int maxHeight, final int maxFps, final int maxBitrate, final int cardIndex) {
        // Queued like openMediaSender, so a change made right after opening reaches the native
        // layer after the open.
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "changeMediaSenderInfo() called with: width = [" + maxWidth + "], height = [" + maxHeight + "], frameRate = [" + maxFps + "], bitrate = [" + maxBitrate + "], cardIndex = [" + cardIndex + "]");
                mJniProxy.changeMediaSenderInfo(maxWidth, maxHeight, maxFps, maxBitrate, cardIndex);

            }
        });
    }

    /**
     * 请求关键帧
     * @param tag  标识(自定义)
     */
    public void mediaRequestKeyFrame(final int tag) {
        execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "run mediaRequestKeyFrame() called tag=" + tag);
                mJniProxy.mediaRequestKeyFrame(tag);
            }
        });
    }


    /**
     * 设置视频数据
     * @param videoData 数据
     * @param dataLen 数据长度
     */
    public void SetMediaVideoData(final byte[] videoData, final int dataLen){
        // The array is captured by reference, so writes to it after this call and before the task
        // runs change what the native layer receives; dataLen is passed separately, not taken from
        // the array length.
        execute(new Runnable() {
            @Override
            public void run() {
                mJniProxy.SetMediaVideoData(videoData, dataLen);
            }
        });
    }

    /**
     * 设置音频数据
     * @param audioData 数据
     * @param dataLen 长度
     */
    public void SetMediaAudioData(final byte[] audioData, final int dataLen){
        // The same capture rule as for video data applies: audioData is read only when the queued
        // task runs.
        execute(new Runnable() {
            @Override
            public void run() {
                mJniProxy.SetMediaAudioData(audioData, dataLen);
            }
        });
    }
}
