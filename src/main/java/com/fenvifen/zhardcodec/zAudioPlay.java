/*
 * Feeds received audio buffers to a native player. Without AV sync, sendDataToChannel decodes each
 * buffer on the caller's thread. With AV sync, the first buffer creates a zAvcProto parser, a
 * DelayEstimator, a FrameQueue and a worker thread. Each later buffer is parsed for its timestamp,
 * copied into a FrameData and queued, and the worker drains the queue into decode. sendInfo
 * supplies a video timestamp that sets an initial offset. Inside a start-up window each buffer
 * raises mInitDeltaFrameCount, the queue depth the worker waits to exceed before it dequeues. The
 * first send resumes playback; stopChannel pauses, tears down the sync objects and frees native
 * state.
 */
package com.fenvifen.zhardcodec;

import com.torsaren.buffer.DelayEstimator;
import com.torsaren.buffer.FrameData;
import com.torsaren.buffer.FrameQueue;

import java.nio.ByteBuffer;

public class zAudioPlay {
    private int mPlayObject;
    private zAvcProto mzAvcProto;
    private int mAudioPlayType = 0;
    private boolean isPlayed = false;
    private boolean isPaused = false;
    /**
     * Latest timestamp from sendInfo; it is subtracted from a parsed audio timestamp to form
     * mInitDeltaTime.
     */
    private long mVideoTime = 0;

    /**
     * Lower threshold read from the DelayEstimator, in milliseconds as it is compared. Once
     * elapsed time minus mInitDeltaTime exceeds it, the start-up window closes.
     */
    private long mInitAudioDeltaValue = 0;
    /**
     * A value of -1 means the offset is waiting for a video timestamp, a positive value means the
     * start-up window is open, and zero or a negative value means there is no window.
     */
    private long mInitDeltaTime = 0;
    /**
     * Queue depth the worker must exceed before it dequeues. This class only ever raises it, by
     * one for each buffer received inside the start-up window.
     */
    private int mInitDeltaFrameCount = 0;
    private boolean isVideoTimeCome = false;
    private boolean isSupportAVSync = false;
    private int mAVSyncLevel = 0;
    private qlDataQueueThread mqlDataQueueThread = null;
    private FrameQueue mqlDataqueue = null;
    private DelayEstimator mMediasync;
    /**
     * Copy buffer owned by the worker thread; it is grown to the largest frame seen and never
     * shrunk.
     */
    private byte[] buf = null;
    /**
     * nanoTime of the first buffer inside the start-up window; zero means it has not been taken
     * yet.
     */
    private long starttime = 0;

    private native void decode(byte[] data,int len);
    private native void init(int sdkversion);
    private native void deinit();
    private native void startPlay();
    private native void stopPlay();

    /**
     * Worker that drains mqlDataqueue into the native decode, polling about once a millisecond.
     * Stopping is cooperative: StopTask clears startFlag, and HasClose turns true once run has
     * left its loop.
     */
    public class qlDataQueueThread extends Thread
    {
        private volatile boolean startFlag=true;
        private volatile boolean hasCloseFlag = false;
        private int errorcount = 0;

        public boolean HasClose()
        {
            return hasCloseFlag;
        }
        public void StopTask()
        {
            startFlag = false;
        }

        @Override
        public void run()
        {
            hasCloseFlag = false;
            while(startFlag)
            {
                // Frames are taken only while the queue holds more than mInitDeltaFrameCount, so
                // that many frames stay queued as a delay. For example, with a count of 3 the
                // fourth enqueued frame releases the first.
                if (mqlDataqueue != null && mqlDataqueue.size() > mInitDeltaFrameCount) {
                    FrameData mFrameData = null;
                    // Only this thread dequeues, so the size checked above cannot shrink before
                    // this call. The lock is the same one sendDataToChannel takes to enqueue.
                    synchronized (mqlDataqueue) {
                        mFrameData = mqlDataqueue.dequeue();
                    }

                    // getIndex holds the frame's byte length as set by the enqueuer. Because buf
                    // can be larger than the frame, decode receives that length rather than
                    // buf.length.
                    if (buf == null || buf.length < mFrameData.getIndex()) {
                        buf = new byte[mFrameData.getIndex()];
                    }
                    mFrameData.getBuffer().get(buf, 0, mFrameData.getIndex());
                    decode(buf, mFrameData.getIndex());
                }
                try {
                    // The thread sleeps on every pass, whether or not it decoded a frame, so it
                    // drains at most about one frame per millisecond.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // This flag is set last, so the busy-wait in stopChannel ends only after the final
            // decode call has returned.
            hasCloseFlag = true;
        }
    }

    /**
     * Negative sync modes are clamped to 0. Native state is initialised here, but playback does
     * not start until the first sendDataToChannel.
     */
    public zAudioPlay(int audioPlayType,int sdkversion,boolean isSupportSyncedPlay,int avsyncMode)
    {
        if (avsyncMode < 0){
            mAVSyncLevel = 0;
        }else{
            mAVSyncLevel = avsyncMode;
        }
        isSupportAVSync = isSupportSyncedPlay;
        mAudioPlayType = audioPlayType;
        isPlayed = false;
        init(sdkversion);
    }

    public void resumeChannel() {
        startPlay();
        isPaused = false;
    }

    public void pauseChannel()
    {
        // isPaused is set before native playback stops, so buffers that arrive meanwhile are
        // skipped instead of decoded.
        isPaused = true;
        stopPlay();
    }

    /**
     * Native playback is stopped first. Only in sync mode are the worker, parser,
     * estimator and queue then torn down. Native state is freed last.
     */
    public void stopChannel() {
        pauseChannel();
        if (isSupportAVSync) {
            // Synchronised on the same object as worker creation in sendDataToChannel.
            synchronized (this) {
                if (mqlDataQueueThread != null) {
                    mqlDataQueueThread.StopTask();
                    // The loop busy-waits until run has returned, so deinit below never runs while
                    // the worker is inside a decode call.
                    while (!mqlDataQueueThread.HasClose()) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                    mqlDataQueueThread = null;
                }
            }

            if (mzAvcProto != null) {
                mzAvcProto.stopConvert();
                mzAvcProto = null;
            }

            if (mMediasync != null) {
                mMediasync = null;
            }

            if (mqlDataqueue != null) {
                mqlDataqueue = null;
            }
        }
        deinit();
    }

    public void sendDataToChannel(byte[] data,int len)
    {
        // Only the first call starts native playback; after that, pausing and resuming are done
        // explicitly.
        if (!isPlayed) {
            isPlayed = true;
            resumeChannel();
        }

        if (!isPaused) {
            if (isSupportAVSync) {
                zAvcProtoInfo mzAvcProtoInfo = null;
                // Lazy set-up runs on the first synced buffer, and runs again after stopChannel
                // has cleared mzAvcProto.
                if (mzAvcProto == null) {
                    // Marks the offset as pending until a video timestamp has arrived.
                    mInitDeltaTime = -1;
                    mzAvcProto = new zAvcProto();
                    mzAvcProto.startConvert();
                    if (mMediasync == null) {
                        mMediasync = new DelayEstimator();
                        mMediasync.setMode(mAVSyncLevel);
                    }
                    mInitAudioDeltaValue = mMediasync.getLowerThreshold();
                    mqlDataqueue = new FrameQueue();
                    synchronized (this)
                    {
                        mqlDataQueueThread = new qlDataQueueThread();
                        mqlDataQueueThread.start();
                    }
                }
                mzAvcProtoInfo = mzAvcProto.getPrivateAudioInfoData(data,len); //解析音频数据的信息
                long mDelta1 = 0;

                // The offset is taken once, from the first buffer after sendInfo. For example, an
                // audio timestamp of 5200 and a video timestamp of 5000 give an offset of 200.
                if (mInitDeltaTime == -1 && isVideoTimeCome){
                    mInitDeltaTime = mzAvcProtoInfo.getTimestamp() - mVideoTime;
                }

                // With an offset of 200 and a threshold of 100, every buffer in the first 300 ms
                // after the first such buffer adds one to the held-back count. The first buffer
                // after that window closes it by zeroing the offset.
                if (mInitDeltaTime > 0 ){
                    if (starttime == 0)
                        starttime = System.nanoTime();

                    mDelta1 = (System.nanoTime() - starttime) / 1000000 - mInitDeltaTime;

                    if (mDelta1 > mInitAudioDeltaValue){
                        mInitDeltaTime = 0;
                    }else{
                        mInitDeltaFrameCount ++;
                    }
                }

                if (mqlDataqueue != null) {
                    ByteBuffer dbuf = null;
                    // When data is exactly len bytes long, ByteBuffer.wrap shares the array
                    // without copying, so the caller must not reuse that array before the worker
                    // has decoded it.
                    if (data.length != len) {
                        byte[] tmpbuf = new byte[len];
                        System.arraycopy(data, 0, tmpbuf, 0, len);
                        dbuf = ByteBuffer.wrap(tmpbuf); //截掉超出len的尾部数据
                    } else {
                        dbuf = ByteBuffer.wrap(data);

                    }
                    FrameData mFrameData = new FrameData();
                    mFrameData.setBuffer(dbuf);
                    // The index carries the byte length that the worker copies out.
                    mFrameData.setIndex(len);
                    synchronized (mqlDataqueue) {
                        mqlDataqueue.enqueue(mFrameData);
                    }
                }
            } else {
                // Without sync, decoding happens directly on the caller's thread.
                decode(data, len);
            }
        }
    }

    /**
     * Records the latest video timestamp. Only the value that is current when the next synced
     * audio buffer arrives with the offset pending is used to set the offset.
     */
    public void sendInfo(long Timestamp){
        mVideoTime = Timestamp;
        isVideoTimeCome = true;
    }
}
