/*
 * Shows a video stream on a SurfaceView by driving the reflective player proxy through a single
 * port. The first frame passed to inputData with type 1 acquires a port, opens the stream, and
 * starts video and sound on this view's holder. Later frames go to the same port, and every 50th
 * one asks for the picture size until it is known; the size then resizes the view through
 * VideoSizeMeasurer. stopPlayback, which also runs when the surface is destroyed, stops sound and
 * playback, closes the stream and frees the port. Surface lifecycle changes and the start result
 * go to a PlayerEvents.Listener, and player info messages go to an avcPlayerInterface along with
 * caller data.
 */
package com.torsaren.thirdparty.haikangsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torsaren.display.BitmapSaver;
import com.torsaren.display.Logger;
import com.torsaren.display.PlayerEvents;
import com.torsaren.display.SurfaceCapture;
import com.torsaren.display.VideoSizeMeasurer;
import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayerInterface;
import com.torsaren.video.PlayerInfoCallback;

public class HKPlayerSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback, PlayerInfoCallback {
    private final String logTag = "devlog_HKPlayerSurfaceView";

    /**
     * Computes the measured size from the video size, scale mode and rotation; onMeasure takes its
     * result.
     */
    private VideoSizeMeasurer sizer;
    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed; playback itself uses getHolder()
     * instead.
     */
    private SurfaceHolder surfaceHolder = null;
    private boolean ready = false;
    /**
     * Holds {width, height} from the player and stays null until the first successful size query,
     * so the getters report 0 until then.
     */
    private int[] videoSize = null;
    private PlayerEvents.Listener callback = null;
    /**
     * Player port, where -1 means no stream is open. startPlayback sets it; a failed start or a
     * complete stopPlayback resets it to -1.
     */
    private int port = -1;
    /**
     * True from a header frame until the picture size has been read.
     */
    private boolean sizeQueryPending = false;
    /**
     * Counts data frames since the last header frame and is checked modulo 50.
     */
    private int frameCount = 0;
    /**
     * Holds the requested mode only inside setDisplayMode, which resets it to -1 after applying
     * it.
     */
    private int displayMode;
    private avcPlayerInterface playerListener = null;
    /**
     * Passed back unchanged with each forwarded info message.
     */
    private Object listenerData = null;

    public HKPlayerSurfaceView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      init();
    }

    public HKPlayerSurfaceView(Context context)
    {
      super(context);
      init();
    }

    public HKPlayerSurfaceView(Context context, AttributeSet attrs, int i)
    {
      super(context, attrs, i);
      init();
    }

    /**
     * All three constructors end here, so the sizer exists and the surface callbacks are
     * registered however the view is built.
     */
    private void init() {
      this.ready = false;
      this.sizer = new VideoSizeMeasurer(this);
      if (getHolder() != null) {
        getHolder().addCallback(this);
      }
    }

    public void setCallback(PlayerEvents.Listener listener)
    {
      this.callback = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
      getHolder().setFormat(-3);
      Logger.info(logTag, "VideoCallback surfaceCreated iport = " + this.port);
      // Each surface callback maps to its own listener method: creation to onFlagEvent, change to
      // onSecondaryFlag, destruction to onTertiaryFlag.
      if (this.callback != null)
        this.callback.onFlagEvent(null, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
      Logger.info(logTag, "VideoCallback surfaceChanged");
      this.surfaceHolder = surfaceHolder;
      if (this.callback != null)
        this.callback.onSecondaryFlag(null, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
      Logger.info(logTag, "VideoCallback surfaceDestroyed");
      // Cleared first so the field never refers to a destroyed surface; the holder argument is
      // still used for the teardown below.
      this.surfaceHolder = null;
      // Playback is torn down before the listener hears of the destruction.
      updateVideoWindow(surfaceHolder);
      if (this.callback != null)
        this.callback.onTertiaryFlag(null, true);
    }

    public boolean updateVideoWindow(SurfaceHolder surfaceHolder)
    {
      // No port means nothing was started, so no player call is made and false is returned.
      if (-1 == this.port) {
        return false;
      }
      // The window is detached only while the surface is still valid, by handing the player a null
      // holder for region 0.
      if (surfaceHolder.getSurface().isValid()) {
        if (!HaikangPlayerProxy.getInstance().setVideoWindow(this.port, 0, null)) {
          Logger.error(logTag, "Player setVideoWindow failed!");
        }
      }
      // Playback is stopped whether or not the detach worked, and the result of stopPlayback does
      // not change the return value, which is true once a port existed.
      stopPlayback();
      return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      // Without a sizer, the default SurfaceView measurement is used.
      if (this.sizer != null) {
        this.sizer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.sizer.getMeasuredWidth(), this.sizer.getMeasuredHeight());
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }

    private void setVideoSize(int width, int height)
    {
      if (this.sizer != null) {
        this.sizer.setVideoSize(width, height);
        // requestLayout is posted to the view's UI thread queue, so a size found while feeding
        // data triggers a new measure pass there.
        post(new Runnable() {
          @Override
          public void run() {
            HKPlayerSurfaceView.this.requestLayout();
          }
        });
      }
    }

    public boolean setDisplayMode(int mode)
    {
      this.displayMode = mode;
      // A negative mode is stored, and nothing else happens.
      if ((this.sizer != null) && (this.displayMode >= 0)) {
        // Mode 0 maps to scale mode 0, mode 1 to 1, and any other non-negative mode to 3; for
        // example, setDisplayMode(2) sets scale mode 3.
        int sv = 3;

        // Rotation is reset to 0 on every applied mode change.
        this.sizer.setRotation(0);
        if (this.displayMode == 0)
          sv = 0;
        else if (this.displayMode == 1)
          sv = 1;
        this.sizer.setScaleMode(sv);
        // The applied mode is not kept; the field goes back to -1.
        this.displayMode = -1;
        post(new Runnable() {
          @Override
          public void run() {
            HKPlayerSurfaceView.this.requestLayout();
          }
        });
      }
      // Always true, whether or not the mode was applied.
      return true;
    }


    public void setDecMode(int mode)
    {}

    public int getVideoSizeWidth()
    {
      // Stays 0 until inputData has read a size from the player.
      if (this.videoSize != null) {
        return this.videoSize[0];
      }
      return 0;
    }

    public int getVideoSizeHeight()
    {
      if (this.videoSize != null) {
        return this.videoSize[1];
      }
      return 0;
    }

    public void setPrivateMode(boolean isPrivate)
    {}

    public void setIsAutoVideoCheck(boolean isCheck)
    {}

    public void setVASyncMode(boolean mode)
    {}

    /**
     * Runs on the first header frame. It acquires a port, sets the stream mode to type, opens the
     * stream with the header bytes, then starts playback on this view's holder and then sound.
     */
    private void startPlayback(byte[] frame, int size, int type) {
      boolean ret = false;

      this.port = HaikangPlayerProxy.getInstance().getPort();
      // getLastError is called with -1 here, since no port was obtained.
      if (this.port == -1) {
        Logger.error(logTag, "getPort is failed with: " + HaikangPlayerProxy.getInstance().getLastError(this.port));
        ret = false;
      } else {
        Logger.info(logTag, "getPort succ with: " + this.port);
        // A header of size 0 or less opens nothing: ret stays false, and the port just acquired is
        // freed below.
        if (size > 0)
        {
          if (!HaikangPlayerProxy.getInstance().setStreamOpenMode(this.port, type)) {
            Logger.error(logTag, "setStreamOpenMode failed");
            ret = false;
          }
          else if (!HaikangPlayerProxy.getInstance().openStream(this.port, frame, size, 2097152)) {
            Logger.error(logTag, "openStream failed");
            ret = false;
          }
          else
          {
            if (!HaikangPlayerProxy.getInstance().play(this.port, getHolder())) {
              Logger.error(logTag, "play failed");
              // The stream opened above is closed again when play fails; the port is freed below.
              HaikangPlayerProxy.getInstance().closeStream(this.port);
              ret = false;
            }
            else {
              ret = true;
              // Playback counts as started even if sound fails; that failure is only logged.
              if (!HaikangPlayerProxy.getInstance().playSound(this.port))
                Logger.error(logTag, "playSound failed with error code:" + HaikangPlayerProxy.getInstance().getLastError(this.port));
            }
          }
        }
      }
      // Any failure after a port was obtained frees it, so port is -1 again and the next header
      // frame can retry the whole start.
      if (!ret && this.port != -1) {
        HaikangPlayerProxy.getInstance().freePort(this.port);
        this.port = -1;
      }
      // The listener gets the outcome under the start event name, true only when play succeeded.
      if (this.callback != null)
        this.callback.onStringEvent(null, "HaiKangPlayerStart", ret);
    }

    public boolean stopPlayback()
    {
      // Each step must succeed before the next one runs. A failure returns false and leaves port
      // set, so a later call starts over from stopSound and stop.
      if (this.port >= 0) {
        // The proxy's stopSound takes no port, and its result is not checked here.
        HaikangPlayerProxy.getInstance().stopSound();
        if (!HaikangPlayerProxy.getInstance().stop(this.port)) {
          Logger.error(logTag, "stop is failed!");
          return false;
        }
        if (!HaikangPlayerProxy.getInstance().closeStream(this.port)) {
          Logger.error(logTag, "closeStream is failed!");
          return false;
        }
        if (!HaikangPlayerProxy.getInstance().freePort(this.port)) {
          Logger.error(logTag, "freePort is failed!" + this.port);
          return false;
        }
        this.port = -1;

        return true;
      }
      // False when no port was open.
      return false;
    }

    /**
     * 启动音频播放
     */
    public boolean playSound() {
      boolean ret = false;

      // Without an open port no sound call is made; getLastError still runs with -1 for the log.
      if (this.port == -1) {
          Logger.error(logTag, "getPort is failed with: " + HaikangPlayerProxy.getInstance().getLastError(this.port));
          ret = false;
      }
      else
      {
        ret = HaikangPlayerProxy.getInstance().playSound(port);
        if ( !ret )
        {
          Logger.error(logTag, "playSound failed with error code:" + HaikangPlayerProxy.getInstance().getLastError(port));
        }
      }

      return ret;
    }

      /**
       * 停止播放音频
       */
    public boolean stopSound() {
        boolean ret = false;

        if (this.port == -1) {
            Logger.error(logTag, "getPort is failed with: " + HaikangPlayerProxy.getInstance().getLastError(this.port));
            ret = false;
        }
        else
        {
            // Uses the proxy's port-less stopSound; port only gates the call and tags the error
            // log.
            ret = HaikangPlayerProxy.getInstance().stopSound();
            if ( !ret )
            {
                Logger.error(logTag, "stopSound failed with error code:" + HaikangPlayerProxy.getInstance().getLastError(port));
            }
        }
        return ret;
    }

    public void inputData(int type, byte[] frame, int size, int index) {
      // Type 1 is treated as the stream header; any other type is frame data for the open port.
      if (1 == type) {
        // A second header while a port is open is ignored, so only one stream is bound to this
        // view at a time.
        if (this.port >= 0)
        {
          return;
        }

        // The index argument becomes the stream open mode.
        startPlayback(frame, size, index);
        // Each header restarts the frame count and the size polling.
        this.sizeQueryPending = true;
        this.frameCount = 0;
      } else {
        // A failed push is only logged, and the frame is not retried.
        if (!HaikangPlayerProxy.getInstance().inputData(this.port, frame, size)) {
          Logger.error(logTag,
                  "inputData failed with: " +
                          HaikangPlayerProxy.getInstance().getLastError(this.port));
        }
        if (this.sizeQueryPending) {
          this.frameCount += 1;
          // The size is queried on frames 50, 100, 150 and so on after the header, until one query
          // returns a size.
          if (this.frameCount % 50 == 0) {
            this.videoSize = HaikangPlayerProxy.getInstance().getPictureSize(this.port);
            if (this.videoSize != null) {
              setVideoSize(this.videoSize[0], this.videoSize[1]);
              // Polling stops once a size is known; a null answer leaves it armed for the next 50
              // frames.
              this.sizeQueryPending = false;
            }
          }
        }
      }
    }

    public void inputFrame(byte []data , int length, int dataType)
    {
        // Always passes index 0, so playback started this way opens the stream in mode 0.
        inputData(dataType, data, length, 0);
    }

    public void capturePicture ( final Activity activity , final String filePath , final int imageFormat , final avcPlayer.OnCaptureListener listener )
    {
        // Saving and notifying happen inside the capture callback, so they follow whatever timing
        // captureSurface uses.
        SurfaceCapture.captureSurface(activity, this, new SurfaceCapture.CaptureCallback() {
            @Override
            public void onCaptured(int width, Bitmap bmp) {
                Bitmap.CompressFormat a_Format;
                // Format 0 saves JPEG; any other value saves PNG.
                if ( imageFormat == 0 )
                {
                    a_Format = Bitmap.CompressFormat.JPEG;
                }
                else
                {
                    a_Format = Bitmap.CompressFormat.PNG;
                }
                BitmapSaver.saveBitmap(bmp, filePath, a_Format);
                if ( listener != null )
                {
                    // The listener gets the file path after saveBitmap returns.
                    listener.OnCapture(filePath);
                }
            }
        });
    }

    public void setPlayerListener(avcPlayerInterface listener , Object data )
    {
        this.playerListener = listener;
        this.listenerData = data;
    }
    @Override
    public void playerSendInfo(int infoType, String obj)
    {
        // Messages are dropped while no listener is set.
        if ( playerListener != null )
        {
            playerListener.playerSendInfo(infoType , obj , listenerData);
        }
    }
}
