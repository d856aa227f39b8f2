/*
 * Feeds compressed video frames to an Android hardware MediaCodec decoder that renders to a
 * Surface. initDecode picks a decoder by mime type, name prefix and color format, configures it,
 * creates the shared FrameQueue and starts a DecodeThread. queueFrame then enqueues frames under
 * the queue's lock. The thread moves them into codec input buffers, releases each decoded output
 * buffer for rendering, and paces itself with an adjustable sleep. releaseDecoder stops and waits
 * for that thread before releasing the codec, surface and EGL objects.
 */
package com.torsaren.video.harddec;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.torsaren.buffer.DelayEstimator;
import com.torsaren.buffer.FrameData;
import com.torsaren.buffer.FrameQueue;
import com.torsaren.display.Logger;
import com.torsaren.video.FeatureFlags;
import com.torsaren.video.PlayerInfoCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@SuppressWarnings("deprecation")
public class VideoHardDecoder {
	private final String logTag = "vdec_qlCodecVideoDecoder";

	private Thread decodeThread;
	private MediaCodec mediaCodec = null;
	public enum VideoCodecType {
		VIDEO_CODEC_NULL,
		VIDEO_CODEC_VP8,
		VIDEO_CODEC_VP9,
		VIDEO_CODEC_H264,
		VIDEO_CODEC_H265
	}
	/**
	 * Set in initDecode for H.264 and H.265; because its last entry is "OMX.", any codec whose
	 * name starts with that passes the prefix check.
	 */
	private String[] vendorPrefixes;
	private final String[] vp8Prefixes = {"OMX.qcom.", "OMX.Nvidia.", "OMX.Exynos.", "OMX.Intel."};
	/**
	 * Checked in this order against each candidate's formats, so the first of these the codec
	 * offers is the one recorded.
	 */
	private final int[] supportedColorFormats = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
	};
	/**
	 * True when initDecode got an EGL context; the decoder then renders into its own
	 * SurfaceTexture, and releaseDecoder must free those objects.
	 */
	private boolean useSurface = false;

	private int textureId = -1;
	private SurfaceTexture surfaceTexture = null;
	private Surface ownSurface = null;
	private EglCore eglCore;
	private int width;
	private int height;

	private FrameQueue frameQueue = null;
	private DecodeThread outputThread = null;
	/**
	 * Counts frames handed to the codec plus frames discarded on overflow; computed presentation
	 * times are derived from it.
	 */
	private long inputFrameCount = 0;
	/**
	 * Frames waiting in frameQueue; both threads change it only under the frameQueue lock, and it
	 * is compared with skipCount to decide whether a decode pass runs.
	 */
	private int queuedFrames = 0;
	private Surface surface = null;

	//decoder input byte
	private byte[] inputBytes = null;
	/**
	 * Set when the backlog is discarded; queueFrame then accepts nothing until a key frame
	 * arrives, which clears it.
	 */
	private boolean dropFrameMode = false;

	private MediaCodec.BufferInfo bufferInfo;
	private MediaFormat mediaFormat;
	/**
	 * Counts consecutive empty output polls made while no input buffer was free; reaching
	 * maxResetRetries triggers a codec reset.
	 */
	private int resetCounter = 0;
	/**
	 * Blocks another reset until an output buffer has been released after the previous one.
	 */
	private boolean resetPending = false;
	private final int maxResetRetries = 15;

	//add for reset mediacodec
	private boolean resetEnabled = false;

	/**
	 * Takes effect only on Lollipop or later, where MediaCodec.reset exists; on older systems it
	 * returns false and resetting stays off.
	 */
	public boolean setResetEnabled(boolean enabledOrNot)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			resetEnabled = enabledOrNot;
			return true;
		}
		return false;
	}

	// 2 = stretch, 1 = fill, -1 = already applied
	private int  scalingMode = 2;
	/**
	 * When true, the decode thread discards the whole queue once more than 30 frames are waiting.
	 */
	private boolean queueOverflow = false;
	private int unusedCounter = 0;
	private long unusedTimestamp;

	private long delayMs = 0;
	private long maxDelayMs = 0;
	/**
	 * Number of frames kept back in the queue before decoding runs; raised by setRateParams and by
	 * each frame during the delay window.
	 */
	private int skipCount = 0;
	private long delayStartTime = 0;

	//frame rate control info
	private boolean rateControlEnabled = false;
	/**
	 * Backlog above skipCount at the previous pass; -1 until rate control first runs.
	 */
	private int lastQueuedFrames = -1;
	private int targetFrameRate = 30;
	private int frameRateStep = 0;
	private boolean rateAdjusted = true;
	private boolean keyFrameSeen = false;

	//for test: dump the raw stream to a local file
	private FileChannel mWriteChannel = null;

	/**
	 * Frames accepted since intervalStartTime; becomes frameIntervalUs when the interval closes.
	 */
	private long pendingFrames = 0;
	/**
	 * Despite the unit in its name, this holds the number of frames queued in the last measured
	 * interval of at least one second, and is used as frames per second for presentation times.
	 */
	private long frameIntervalUs = 30;
	private long intervalStartTime = 0;
	private long totalOutputFrames = 0;
	private long defaultFrameRate = 30;

	/**
	 * fps sets a one-time hold-back: the thread waits until more than fps frames are queued, then
	 * subtracts fps once. So setRateParams(10, 25) starts decoding after 11 frames with a 25 ms
	 * starting sleep. A positive fps also enables backlog-driven sleep adjustment.
	 */
	public int setRateParams(int fps, int perFps){
		skipCount = fps;
		frameRateStep = skipCount;
		targetFrameRate = perFps;
		rateAdjusted = false;

		if(skipCount > 0)
			rateControlEnabled = true;
		else
			rateControlEnabled = false;

		return 0;
	}

	/**
	 * While delayMs is positive, each queued frame raises skipCount, holding more frames back.
	 * This lasts until the time since the first delayed frame exceeds delayMs plus the estimator's
	 * upper threshold.
	 */
	public void setDelay(long delayMilliseconds, DelayEstimator estimator)
	{
		delayMs = delayMilliseconds;
		maxDelayMs = estimator.getUpperThreshold();
	}

	/**
	 * Name of the chosen decoder and the color format findDecoder matched for it.
	 */
	private static class CodecInfo {
		public CodecInfo(String codecName, int colorFormat) {
			this.codecName = codecName;
			this.colorFormat = colorFormat;
		}

		public final String codecName;
		public final int colorFormat;
	}

	/**
	 * Runs the decode loop; stopRunning asks it to leave the loop, and isFinished reports when it
	 * has, which releaseDecoder polls.
	 */
	public class DecodeThread extends Thread {
		private int errorCount = 0;
		/**
		 * Volatile because stopRunning and isFinished are called from other threads.
		 */
		private volatile boolean running = true;
		private volatile boolean finished = false;

		public boolean isFinished() {
			return finished;
		}

		public void stopRunning() {
			running = false;
		}

		@Override
		public void run() {
			finished = false;
			// Sleep per pass in ms; without rate control it stays 1.
			int sleepTime = 1;

			while (running) {
				// In dump mode, frames are written to the file channel instead of the codec once
				// more than skipCount are queued.
				if(FeatureFlags.dumpStream) {
					/* -----------------------------------------------
					for test MediaCodec decoder
					--------------------------------------------------*/
					if (queuedFrames > skipCount) {
						FrameData frameData = null;
						synchronized (frameQueue) {
							frameData = frameQueue.dequeue();
						}

						if (frameData != null) {
							try {
								ByteBuffer byteBuffer = frameData.getBuffer();
								if (mWriteChannel != null)
									mWriteChannel.write(byteBuffer);
								else
									Logger.debug(logTag, "mWriteChannel = null!");
							} catch (IOException e) {
								Logger.error(logTag, "mWriteChannel error!");
								e.printStackTrace();
							}
							synchronized (frameQueue) {
								queuedFrames--;
							}
						}

					}
				} else {
					// Nothing is fed or drained until the backlog exceeds skipCount, which gives a
					// prebuffer.
					if (queuedFrames > skipCount) {
						// Applies the hold-back from setRateParams once: after the threshold is
						// first passed, skipCount drops by frameRateStep.
						if(!rateAdjusted) {
							skipCount -= frameRateStep;
							rateAdjusted = true;
						}

						long targetDuration = frameIntervalUs;

						// Sleep follows the change in backlog: if it grew from 5 to 8, the sleep
						// shrinks by 3 ms; if it fell, the sleep grows by the difference. It never
						// goes below 1 ms.
						if (rateControlEnabled) {
							if (lastQueuedFrames < 0) {
								lastQueuedFrames = queuedFrames - skipCount;
								sleepTime = targetFrameRate;
							} else {
								if ((queuedFrames - skipCount) > lastQueuedFrames)
									sleepTime -= ((queuedFrames - skipCount) - lastQueuedFrames);
								else if ((queuedFrames - skipCount) < lastQueuedFrames)
									sleepTime += (lastQueuedFrames - (queuedFrames - skipCount));

								lastQueuedFrames = queuedFrames - skipCount;

								if (sleepTime < 1)
									sleepTime = 1;
							}
						}

						// Discards the backlog at once; inputFrameCount still counts those frames
						// so computed timestamps keep advancing, and dropFrameMode makes
						// queueFrame wait for a key frame.
						if (queueOverflow && queuedFrames > 30) {
							if (30 <= skipCount)
								Logger.error(logTag, "queue frame is too much may be error");
							Logger.error(logTag, "drop decoder frame because of decoder cannot do at time queue frame num =" + queuedFrames);
							synchronized (frameQueue) {
								inputFrameCount += queuedFrames;
								frameQueue.clear();
								queuedFrames = 0;
								dropFrameMode = true;
							}


							onFrameDropped();
							// Skips the sleep so the loop checks again at once.
							continue;
						}

						ByteBuffer[] mediacodecInputBuffers;
						int inputIndex;
						try {
							mediacodecInputBuffers = mediaCodec.getInputBuffers();
							inputIndex = mediaCodec.dequeueInputBuffer(0);
						} catch (IllegalStateException e) {
							// Logs once per 20 failures so a codec in a bad state does not flood
							// the log.
							if (errorCount % 20 == 0) {
								Logger.error(logTag, "decoder error this = " + this);
								errorCount = 0;
							}
							errorCount++;
							try {
								Thread.sleep(1);
							} catch (Exception ex) {
								continue;
							}

							continue;
						}

						// A negative index means no input buffer is free; output is still drained
						// below.
						if (inputIndex >= 0) {		//queue video frame to mediacodec
							if(mediacodecInputBuffers != null)
							{
								FrameData frameData = null;
								synchronized (frameQueue) {
									frameData = frameQueue.dequeue();
								}

								if (frameData != null) {
									ByteBuffer byteBuffer = frameData.getBuffer();
									boolean isKeyFrame = frameData.isKeyFrame();

									if (byteBuffer != null) {
										int length = byteBuffer.limit();
										ByteBuffer mcByteBuffer = mediacodecInputBuffers[inputIndex];
										// A frame larger than the codec buffer is dropped; the
										// buffer is queued empty so its index returns to the
										// codec.
										if (length > mcByteBuffer.capacity()) {
											Logger.error(logTag, "drop frame of " + length + " bytes, decoder input buffer holds " + mcByteBuffer.capacity());
											try {
												mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, 0);
											} catch (IllegalStateException e) {
											}
											synchronized (frameQueue) {
												queuedFrames -= 1;
											}
											continue;
										}
										// Reused across frames and only ever grows, to the codec
										// buffer capacity.
										if (inputBytes == null || inputBytes.length < mcByteBuffer.capacity()) {
											inputBytes = new byte[mcByteBuffer.capacity()];
										}
										// Reads from the buffer's current position; limit() is the
										// frame length because ByteBuffer.wrap sets it to the
										// array size.
										byteBuffer.get(inputBytes, 0, length);
										((Buffer) mcByteBuffer).clear();
										long presentationTimeUs;
										// The flag read here was stored from notGrow, so
										// timestamped frames keep their timestamp. Others get
										// inputFrameCount over frames per second in microseconds:
										// frame 60 at 30 gives 2,000,000.
										if(isKeyFrame)
											presentationTimeUs = frameData.getTimestamp();
										else
											presentationTimeUs = 1000000 * inputFrameCount / targetDuration;
										inputFrameCount += 1;

										mcByteBuffer.put(inputBytes, 0, length);
										try {
											mediaCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
										} catch (IllegalStateException e) {
										}

										synchronized (frameQueue) {
											queuedFrames -= 1;
										}
									}
								}
							}
						}


						int outputIndex = 0;
						// A fresh BufferInfo each pass; each dequeue overwrites it.
						bufferInfo = new MediaCodec.BufferInfo();

						try {
							// Waits up to 1000 microseconds for the first output buffer; the drain
							// loop then polls without waiting.
							outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000);
						} catch (IllegalStateException e) {
							continue;
						}

						do {
							// A pass with no output counts toward a reset only when no input
							// buffer was free, no reset is pending, a listener exists and
							// resetting is enabled.
							if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
								Logger.warning(logTag, "mediacodec maybe error mReset = " + resetEnabled);
								// no input and no output for too long: reset the codec
								if (inputIndex < 0 && !resetPending && listener != null && resetEnabled) {
									resetCounter++;
									// After 15 such passes in a row, the codec is reset and
									// reconfigured with the same format and surface. The listener
									// is sent code 10001 because decoding must restart from a key
									// frame.
									if (resetCounter >= maxResetRetries) {
										resetCounter = 0;
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											if (listener != null) {
												if (surface == null) {
													Logger.warning(logTag, "mediacodec mSurface = null");
												} else if (surface.isValid()) {
													Logger.warning(logTag, "mediacodec mSurface.isValid()");
												} else {
													Logger.warning(logTag, "mediacodec mSurface.is not Valid()");
												}
												Logger.warning(logTag, "mediacodec reset start");
												mediaCodec.reset();
												mediaCodec.configure(mediaFormat, surface, null, 0);
												mediaCodec.start();
												Logger.warning(logTag, "mediacodec playerSendInfo 10001");
												listener.playerSendInfo(10001, "hardcodec reset finish and need keyframe");
												Logger.warning(logTag, "mediacodec reset finish");
											}
											// Stops further resets until output clears it; below
											// Lollipop the counter just restarts and an error is
											// logged.
											resetPending = true;
											break;
										}
										Logger.error(logTag, "mediacodec need reset but the sdk version is too old = " + Build.VERSION.SDK_INT);
									}
								}
								break;
							}

							// This constant is negative, so after the format is read the do-while
							// ends and draining resumes on the next pass.
							if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								mediaCodec.getOutputFormat();
							} else if (outputIndex >= 0) {
								boolean doRender = true;


								// Any output clears the reset state because the codec is producing
								// frames.
								if (doRender) {
									/* the resetCounter will reset just here */
									resetCounter = 0;
									resetPending = false;
								}

								try {
									// The scaling mode is applied on the first released buffer,
									// then marked -1; values other than 1 or 2 set nothing.
									if (scalingMode >= 0) {
										if (scalingMode == 2) {
											Logger.warning(logTag, "harddec setVideoScalingMode 拉伸");
											mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
										} else if (scalingMode == 1) {
											Logger.warning(logTag, "harddec setVideoScalingMode 填充");
											mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
										}
										scalingMode = -1;
									}

									mediaCodec.releaseOutputBuffer(outputIndex, doRender);
								} catch (IllegalStateException e) {
									break;
								}

								try {
									// Drains further ready buffers without waiting; a negative
									// result ends the loop.
									outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
								} catch (IllegalStateException e) {
									break;
								}
							}
						} while (outputIndex >= 0);
					} // end of queued>skipcount

				} // end of dump stream

				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					continue;
				}
			}

			// The dump channel is closed only after the loop ends, so no write can follow it.
			if(FeatureFlags.dumpStream) {
				try {
					if (mWriteChannel != null) {
						mWriteChannel.close();
						mWriteChannel = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Set last, so releaseDecoder waits until this thread no longer touches the codec.
			finished = true;

		} // end of run
	}


	/* Forms the view calls: fps is fixed by setRateParams, so it goes unused here. Without a
	timestamp the decode thread spaces frames itself; with one (ms) every frame keeps it. */
	public void queueFrame(byte[] data, int offset, int length, int fps, boolean isKeyFrame) {
		// notGrow is false here, so the frame gets a computed presentation time.
		queueFrame(data, offset, length, isKeyFrame, false, 0);
	}

	public void queueFrame(byte[] data, int offset, int length, int fps, boolean isKeyFrame, long timestampMs) {
		// Converts milliseconds to the microseconds MediaCodec expects.
		queueFrame(data, offset, length, isKeyFrame, true, timestampMs * 1000);
	}

	/*
	params:
	data,offset,length input data to queue
	isKeyFrame
	timestamp
	*/
	protected void queueFrame(byte[] data, int offset, int length, boolean isKeyFrame, boolean notGrow, long timestamp){
		// Any key frame unlocks input; every frame before the first key frame is dropped.
		if(isKeyFrame)
			keyFrameSeen = true;

		//must receive key frame first
		if(!keyFrameSeen)
		{
			Logger.warning(logTag, "key frame not come");
			return;
		}

		long time = System.nanoTime();
		// After at least a second, the frames counted since the mark become the frame rate. An
		// interval with no frames keeps the old rate and the old mark.
		if (intervalStartTime == 0) {
			intervalStartTime = time;
		} else if ((time - intervalStartTime) >= 1000000000) {
			if (pendingFrames != 0) {
				frameIntervalUs = pendingFrames;
				intervalStartTime = time;
				pendingFrames = 0;
			}
		}

		if (delayMs > 0) {
			if (delayStartTime == 0)
				delayStartTime = System.nanoTime();

			long calcTime = System.nanoTime();

			// Example: delayMs 500 and a threshold of 1000 mean frames in the first 1500 ms each
			// raise skipCount; after that delayMs becomes 0 and the hold-back stops growing.
			if ((calcTime - delayStartTime) / 1000000 - delayMs > maxDelayMs) //just set 0
				delayMs = 0;
			else
				skipCount += 1;
		}

		ByteBuffer buffer;
		// A whole array is wrapped without copying, so the frame shares the caller's array until
		// it is decoded; a slice is copied.
		if (data.length == length && offset == 0) {
			buffer = ByteBuffer.wrap(data);
		} else {
			byte[] copy = new byte[length];
			System.arraycopy(data, offset, copy, 0, length);
			buffer = ByteBuffer.wrap(copy);
		}

		FrameData frameData = new FrameData();
		frameData.setBuffer(buffer);
		frameData.setKeyFrame(notGrow);
		frameData.setIndex(length);

		// Only timestamped frames carry a timestamp.
		if(notGrow)
			frameData.setTimestamp(timestamp);

		// Before initDecode the queue is null and frames are discarded.
		if (frameQueue != null) {
			synchronized (frameQueue) {
				// In drop mode, non-key frames are discarded uncounted; pendingFrames counts only
				// accepted frames for the rate measurement.
				if (dropFrameMode) {
					if (isKeyFrame) {
						Logger.verbose(logTag, "In isDropFrameMode key frame come get it");
						frameQueue.enqueue(frameData);
						dropFrameMode = false;
						queuedFrames += 1;
						pendingFrames += 1;
					}
				} else {
					frameQueue.enqueue(frameData);
					queuedFrames += 1;
					pendingFrames += 1;
				}
			}
		}
	}

	/* Finds a HW decoder for the mime type whose name starts with one of the given
	prefixes and which supports one of the wanted color formats. Returns null if none. */
	private CodecInfo findDecoder(String mime, String[] supportedCodecPrefixes) {
		// Below KitKat this returns null, so initDecode fails for lack of a decoder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return null;

		/* Find the first HW decoder that supports the mime and has some supported color format. */
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder()) {
				continue;
			}

			/* Check supported mime */
			String codecName = null;
			for (String mimeType : info.getSupportedTypes()) {
				if (mimeType.equals(mime)) {
					codecName = info.getName();
					break;
				}
			}

			if (codecName == null) {
				// Does not support the mime type.
				continue;
			}
			Logger.verbose(logTag, "findDecoder Found candidate decoder " + codecName);

			/* Check if this is supported HW decoder. */
			boolean supportedCodec = false;
			for (String codecPrefix : supportedCodecPrefixes) {
				if (codecName.startsWith(codecPrefix)) {
					supportedCodec = true;
					break;
				}
			}
			if (!supportedCodec) {
				continue;
			}

			/* Check the supported color formats */
			MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(mime);
			for (int codecColorFormat : cap.colorFormats) {
				Logger.verbose(logTag, "   Color: 0x" + Integer.toHexString(codecColorFormat));
			}
			for (int supportedColorFormat : supportedColorFormats) {
				for (int codecColorFormat : cap.colorFormats) {
					if (codecColorFormat == supportedColorFormat) {
						Logger.debug(logTag, "Found target decoder " + codecName +
								". Color: 0x" + Integer.toHexString(codecColorFormat));
						return new CodecInfo(codecName, codecColorFormat);
					}
				}
			}
		}

		return null; // No matching HW decoder.
	}

	/**
	 * Throws unless called on the thread recorded by initDecode.
	 */
	private void checkThread() {
		if (decodeThread.getId() != Thread.currentThread().getId()) {
			throw new RuntimeException("MediaCodecVideoDecoder previously operated on " + decodeThread +
					" but is now called on " + Thread.currentThread());
		}
	}

	/* Initialize the decode and start its thread */
	protected boolean initDecode(VideoCodecType type, int width, int height, EGLContext eglShareContext, Surface surface, int scalingMode) {
		Logger.debug(logTag, "Java initDecode");
		vendorPrefixes = new String[]{"OMX.qcom.", "OMX.Intel.", "OMX.hisi.", "OMX.rk","OMX."};
		Logger.debug(logTag, "Java isHardDecoder change before: " + type + " : " + width + " x " + height);

		// Requires releaseDecoder between two initializations.
		if (decodeThread != null) {
			throw new RuntimeException("Forgot to release()?");
		}

		useSurface = (eglShareContext != null);

		String mime = null;
		String[] supportedCodecPrefixes = null;
		// VP8 is matched only against its own prefix list; H.264 and H.265 use vendorPrefixes; VP9
		// and any other type are rejected.
		if (type == VideoCodecType.VIDEO_CODEC_VP8) {
			mime = "video/x-vnd.on2.vp8";
			supportedCodecPrefixes = vp8Prefixes;
		} else if (type == VideoCodecType.VIDEO_CODEC_H264) {
			mime = "video/avc";
			supportedCodecPrefixes = vendorPrefixes;
		} else if (type == VideoCodecType.VIDEO_CODEC_H265) {
			mime = "video/hevc";
			supportedCodecPrefixes = vendorPrefixes;
		}else {
			throw new RuntimeException("Non supported codec " + type);
		}

		CodecInfo properties = findDecoder(mime, supportedCodecPrefixes);
		if (properties == null) {
			throw new RuntimeException("Cannot find HW decoder for " + type);
		}

		Logger.debug(logTag, "Java initDecode: " + type + " : " + width + " x " + height + ". Color: 0x"
				+ Integer.toHexString(properties.colorFormat) + ". Use Surface: " + useSurface);
		if (eglShareContext != null) {
			Logger.debug(logTag, "Decoder shared EGL Context: " + eglShareContext);
		}
		// Records the calling thread; releaseDecoder(true) must later run on it.
		decodeThread = Thread.currentThread();

		try {
			this.surface = surface;
			this.scalingMode = scalingMode;
			this.width = width;
			this.height = height;

			// A shared EGL context is used to make an offscreen surface current and create an
			// external GL texture; the codec then renders into a SurfaceTexture on it instead of
			// the passed surface.
			if (useSurface) {
				eglCore = new EglCore(eglShareContext, EglCore.EglConfigType.PIXEL_BUFFER);

				eglCore.createDummySurface();
				eglCore.makeCurrent();
				textureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
				Logger.debug(logTag, "Video decoder TextureID = " + textureId);

				surfaceTexture = new SurfaceTexture(this.textureId);
				ownSurface = new Surface(surfaceTexture);
				this.surface = ownSurface;
			}

			try {
				Logger.debug(logTag, "properties.codecName = " + properties.codecName);
				mediaCodec = MediaCodec.createByCodecName(properties.codecName);
				mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
				boolean surfaceCodec= false;
				if (useSurface)
					surfaceCodec = true;

				if(mediaCodec != null) {
					if(FeatureFlags.dumpStream) {
						File dFile = new File("/mnt/sdcard/h264file.avi");
						if (dFile.exists())
							dFile.delete();
						try {
							FileOutputStream fileOutputWriter = new FileOutputStream(dFile, false);
							mWriteChannel = fileOutputWriter.getChannel();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					// this.surface is the decoder's own surface when useSurface is set, otherwise
					// the one passed in.
					mediaCodec.configure(mediaFormat, this.surface, null, 0);
					// The queue exists before the codec starts, and the thread starts last, so the
					// thread never finds a null queue or an unstarted codec.
					frameQueue = new FrameQueue();
					frameQueue.clear();
					queuedFrames = 0;
					mediaCodec.start();

					outputThread = new DecodeThread();
					outputThread.start();

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(logTag, "createDecoderByType failed ");
				return false;
			}

		} catch (IllegalStateException e) {
			Logger.error(logTag, "initDecode failed");
			return false;
		}

		// Reached only if createByCodecName returned null.
		return false;
	}


	@TargetApi(17)
	public void releaseDecoder(boolean isStop) {
		// Only a stopping release enforces the init thread.
		if (isStop)
			checkThread();


		// Stops the decode thread and busy-waits for it, so the codec is not released while the
		// thread still uses it.
		if (outputThread != null) {
			outputThread.stopRunning();

			while (!outputThread.isFinished()) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}

			outputThread = null;
		}

		// Failures are logged and the references are cleared anyway.
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (IllegalStateException e) {
				Logger.error(logTag, "release failed");
			}
			mediaCodec = null;
			decodeThread = null;
		}

		// eglCore is released after the texture is deleted, keeping its context alive for that
		// call.
		if (useSurface) {
			ownSurface.release();
			surfaceTexture.release();
			if (textureId != 0) {
				Logger.debug(logTag, "Delete video decoder TextureID " + textureId);
				GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
				textureId = 0;
			}

			eglCore.release();
			eglCore = null;
		}

		Logger.debug(logTag, "Java releaseDecoder 33");
	}

	/**
	 * Called from the decode thread after it discards the backlog; does nothing here.
	 */
	protected void onFrameDropped() {}

	private PlayerInfoCallback listener = null;

	/**
	 * Resets happen only with a listener set, which receives code 10001 after each.
	 */
	public void setListener(PlayerInfoCallback listener) {
		this.listener = listener;
	}
}
