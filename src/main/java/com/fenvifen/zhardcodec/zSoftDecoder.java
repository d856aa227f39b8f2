/*
 * Wraps a native video decoder that reports its output through zSoftDecoderCallback. Open
 * initialises native state, registers the callback and opens the decoder. Decode passes buffers
 * straight to the native decode. DecodeWithTime instead queues buffers for a worker thread that
 * exists only after setInitDeltaTime has been called. The worker leaves mInitDeltaFrameCount
 * frames queued before decoding; that count grows by one per timed buffer during a start-up window
 * and is changed by setDelayFrame. Close stops the worker, drops the queue, closes the decoder and
 * deinitialises.
 */
package com.fenvifen.zhardcodec;

import android.os.Build;

import com.torsaren.buffer.DelayEstimator;
import com.torsaren.buffer.FrameData;
import com.torsaren.buffer.FrameQueue;

import java.nio.ByteBuffer;

public class zSoftDecoder {
    private int mObject;
    private int mViewObject;
    private zSoftDecoderCallback mzSoftDecoderCallback;
    private zSoftDecoderInterface mzSoftDecoderInterface;

    /**
     * Start-up offset in milliseconds, set by setInitDeltaTime. While it is positive, each timed
     * buffer raises the hold-back count.
     */
    private long mInitDeltaTime = 0;
    /**
     * Upper threshold taken from the estimator passed to setInitDeltaTime.
     */
    private long mInitVideoDeltaValue = 0;
    private int mInitDeltaFrameCount = 0;
    /**
     * Pending amount that the worker subtracts from mInitDeltaFrameCount once, under
     * mFrameCountLock, before its next dequeue.
     */
    private int mFrameDelay = 0;
    /**
     * Guards changes to mInitDeltaFrameCount and mFrameDelay made by both the worker and
     * nativeDecode.
     */
    private final Object mFrameCountLock = new Object();
    private FrameQueue mqlDataqueue = null;
    private qlDataQueueThread mqlDataQueueThread = null;
    /**
     * Copy buffer owned by the worker; it is grown to the largest frame seen.
     */
    private byte[] mBuf = null;
    private long starttime = 0;

    private native void init(int sdkversion,int isPrivate);
    private native void open(int codecid,int decoderid,int privateid,Object surface,int width,int height);
    private native void close(int decoderID);
    private native void deinit();
    private native void decode(int decoderid, byte[] data,int len);

    private native void registerCallback(zSoftDecoderCallback softDecoderCallback);

    public class qlDataQueueThread extends Thread
    {
        private volatile boolean startFlag=true;
        private volatile boolean hasCloseFlag = false;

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
                // Frames stay queued until the queue holds more than mInitDeltaFrameCount. Only
                // this thread dequeues, so the frame checked for here is still present when it is
                // taken.
                if (mqlDataqueue != null && mqlDataqueue.size() > mInitDeltaFrameCount) {
                    FrameData mFrameData = null;
                    synchronized (mFrameCountLock) {
                        // A pending delay is applied once and then cleared. For example, after
                        // setDelayFrame(3) the count drops from 3 to 0 just as the fourth frame
                        // releases the first.
                        if (mFrameDelay > 0){
                            mInitDeltaFrameCount = mInitDeltaFrameCount - mFrameDelay;
                            mFrameDelay = 0;
                        }
                    }
                    synchronized (mqlDataqueue) {
                        mFrameData = mqlDataqueue.dequeue();
                    }

                    // getIndex holds the byte length, and decode receives that length rather than
                    // mBuf.length.
                    if (mBuf == null || mBuf.length < mFrameData.getIndex()) {
                        mBuf = new byte[mFrameData.getIndex()];
                    }
                    mFrameData.getBuffer().get(mBuf, 0, mFrameData.getIndex());
                    // Decoder id 0 matches the id used by open and close.
                    decode(0,mBuf, mFrameData.getIndex());
                }
                try {
                    // The thread sleeps on every pass, so it decodes at most about one frame per
                    // millisecond.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // This flag is set last, so the busy-wait in Close ends only after the final decode
            // call has returned.
            hasCloseFlag = true;
        }
    }

    public zSoftDecoder(zSoftDecoderInterface cbk)
    {
        mzSoftDecoderInterface = cbk;
    }

    public void Open(int codecid,int isPrivate,Object surface,int width,int height)
    {
        mzSoftDecoderCallback = new zSoftDecoderCallback();
        mzSoftDecoderCallback.registerInterface(mzSoftDecoderInterface);
        // The SDK level and isPrivate go to native init before the callback is registered and the
        // decoder is opened with id 0.
        init(Build.VERSION.SDK_INT,isPrivate);
        registerCallback(mzSoftDecoderCallback);
        open(0,codecid,isPrivate,surface,width,height);
    }

    public void Close()
    {
        // The worker is stopped and awaited first, so no decode call overlaps close and deinit.
        if (mqlDataQueueThread != null) {
            mqlDataQueueThread.StopTask();
            while(!mqlDataQueueThread.HasClose()) {
                try {
                    Thread.sleep(1);
                } catch (Exception ex) {}
            }
            mqlDataQueueThread = null;
        }
        if (mqlDataqueue != null) {
            mqlDataqueue = null;
        }
        close(0);
        deinit();
    }

    /**
     * Sets both the hold-back count and the pending subtraction to frameDelay. The worker waits
     * for frameDelay plus one frames, then drops the count and drains. It always returns 0.
     */
    public int setDelayFrame(int frameDelay) {
        mInitDeltaFrameCount = frameDelay;
        mFrameDelay = frameDelay;
        return 0;
    }

    /**
     * Also creates the queue and worker if they are absent, so timed decoding starts only after
     * this call. Repeated calls keep the existing queue and worker and only update the offset and
     * threshold.
     */
    public void setInitDeltaTime(long dtime,DelayEstimator delayEstimator){
        mInitDeltaTime = dtime;
        mInitVideoDeltaValue = delayEstimator.getUpperThreshold();
        if (mqlDataqueue == null){
            mqlDataqueue = new FrameQueue();
        }
        if (mqlDataQueueThread == null){
            mqlDataQueueThread = new qlDataQueueThread();
            mqlDataQueueThread.start();
        }
    }

    public void DecodeWithTime(byte[] data,int len,long timestamp) {
        nativeDecode(data,len,true,timestamp);
    }

    public void Decode(byte[] data, int len) {
        nativeDecode(data,len,false,0);
    }

    /**
     * Timed buffers go through the queue and are dropped after the bookkeeping if no queue exists
     * yet. Untimed buffers decode on the caller's thread.
     */
    public void nativeDecode(byte[] data, int len,boolean isWithTime,long timestamp) {
        if (isWithTime){
            long Delta1 = 0;

            // With an offset of 200 and a threshold of 100, timed buffers arriving within 300 ms
            // of the first one each add one to the count. The first buffer after that closes the
            // window.
            if (mInitDeltaTime > 0 ){
                if (starttime == 0)
                    starttime = System.nanoTime();

                Delta1 = (System.nanoTime() - starttime) / 1000000 - mInitDeltaTime;

                if (Delta1 > mInitVideoDeltaValue){
                    mInitDeltaTime = 0;
                }else{
                    synchronized (mFrameCountLock) {
                        mInitDeltaFrameCount ++;
                    }
                }
            }

            ByteBuffer buf = null;
            if (data.length != len){
                byte[] tmpbuf = new byte[len];
                System.arraycopy(data,0,tmpbuf,0,len);
                buf = ByteBuffer.wrap(tmpbuf); //截掉超出len的尾部数据
            }else{
                // ByteBuffer.wrap shares the caller's array, so that array must stay untouched
                // until the worker copies it out.
                buf = ByteBuffer.wrap(data);
            }
            FrameData mFrameData = new FrameData();
            mFrameData.setBuffer(buf);
            mFrameData.setIndex(len);
            // On this branch isWithTime is always true, so every queued frame is marked as a key
            // frame and carries its timestamp.
            mFrameData.setKeyFrame(isWithTime);
            if (isWithTime){
                mFrameData.setTimestamp(timestamp);
            }
            if (mqlDataqueue != null) {
                synchronized (mqlDataqueue) {
                    mqlDataqueue.enqueue(mFrameData);
                }
            }
        }else{
            decode(0,data,len);
        }
    }
}
