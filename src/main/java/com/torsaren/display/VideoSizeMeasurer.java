package com.torsaren.display;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Measures video size and display it based on scale mode
 */
public final class VideoSizeMeasurer {
    /**
     * Held weakly so the measurer does not keep the view alive.
     */
    private WeakReference<View> viewRef;
    private int scaleMode = 0;
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int rotation;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Scale mode starts at 0 (fit parent).
     */
    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * A zero or negative dimension counts as unknown; onMeasure then falls back to the default
     * sizes.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Only 90 and 270 swap the axes; other values measure as unrotated.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Computes the measured size from the given measure specs and the current scale mode
     * @param widthMeasureSpec width measure spec
     * @param heightMeasureSpec height measure spec
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the swap, the measured width and height are in the video's own orientation, not
        // the screen's.
        if (rotation == 90 || rotation == 270) {
            // Exchange width and height if needed.
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }

        // getDefaultSize gives the spec size for AT_MOST and EXACTLY, or the video size for
        // UNSPECIFIED. These values are used only when the video size is unknown.
        int defaultWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // scale mode 3 (match parent) keeps the given specs as they are
        int specWidth = widthMeasureSpec;
        int specHeight = heightMeasureSpec;

        if (scaleMode != 3) {
            // This guard also keeps every division by a video dimension below from dividing by
            // zero.
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);

                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

                specWidth = widthSpecSize;
                specHeight = heightSpecSize;

                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio;

                    // The specs were swapped for 90/270, so the fixed ratios are inverted to
                    // match.
                    switch (scaleMode) {
                        case 4: // 16:9
                            displayAspectRatio = 16.0f / 9.0f;
                            if (rotation == 90 || rotation == 270) {
                                displayAspectRatio = 9.0f / 16.0f;
                            }
                            break;
                        case 5: // 4:3
                            displayAspectRatio = 4.0f / 3.0f;
                            if (rotation == 90 || rotation == 270) {
                                displayAspectRatio = 3.0f / 4.0f;
                            }
                            break;
                        default:
                            displayAspectRatio = (float) videoWidth / (float) videoHeight;

                            // The sample aspect ratio is applied only when both parts are
                            // positive. Example: 720x576 with 16:15 gives 1.25 * 16 / 15 = 1.333.
                            if (sarNum > 0 && sarDen > 0) {
                                displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                            }
                            break;
                    }

                    // Example: parent 1080x1920 (0.5625) and 16:9 video (1.778) make this true.
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    // Fit keeps the whole picture inside the parent. For the example above, the
                    // height becomes 1080 / 1.778 = 607.
                    switch (scaleMode) {
                        case 0: // fit parent
                        case 4:
                        case 5:
                            if (shouldBeWider) {
                                // too wide, fix width
                                specHeight = (int) ((float) widthSpecSize / displayAspectRatio);
                            } else {
                                // too high, fix height
                                specWidth = (int) ((float) heightSpecSize * displayAspectRatio);
                            }
                            break;
                        // Fill covers the parent and may exceed it. For the same example, the
                        // width becomes 1920 * 1.778 = 3413.
                        case 1: // fill parent
                            if (shouldBeWider) {
                                // not high enough, fix height
                                specWidth = (int) ((float) heightSpecSize * displayAspectRatio);
                            } else {
                                // not wide enough, fix width
                                specHeight = (int) ((float) widthSpecSize / displayAspectRatio);
                            }
                            break;
                        // Never grows past the video's own size. Example: 640x360 video in
                        // 1920x1080 stays 640x360.
                        default: // wrap content
                            if (shouldBeWider) {
                                // too wide, fix width
                                specWidth = Math.min(videoWidth, specWidth);
                                specHeight = (int) ((float) specWidth / displayAspectRatio);
                            } else {
                                // too high, fix height
                                specHeight = Math.min(videoHeight, specHeight);
                                specWidth = (int) ((float) specHeight * displayAspectRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // the size is fixed
                    specWidth = widthSpecSize;
                    specHeight = heightSpecSize;

                    // for compatibility, we adjust size based on aspect ratio
                    if (videoWidth * specHeight < specWidth * videoHeight) {
                        specWidth = specHeight * videoWidth / videoHeight;
                    } else if (videoWidth * specHeight > specWidth * videoHeight) {
                        specHeight = specWidth * videoHeight / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    specWidth = widthSpecSize;
                    // Example: width 1000 with 1920x1080 video gives height 562.
                    specHeight = specWidth * videoHeight / videoWidth;

                    if (heightSpecMode == View.MeasureSpec.AT_MOST && specHeight > heightSpecSize) {
                        // couldn't match aspect ratio within the constraints
                        specHeight = heightSpecSize;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    specHeight = heightSpecSize;
                    specWidth = specHeight * videoWidth / videoHeight;

                    if (widthSpecMode == View.MeasureSpec.AT_MOST && specWidth > widthSpecSize) {
                        specWidth = widthSpecSize;
                    }
                } else {
                    // neither the width nor the height are fixed, try to use actual video size
                    specWidth = videoWidth;
                    specHeight = videoHeight;

                    // Height is clamped first, then width; the second clamp can shrink the height
                    // again, so both limits hold.
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && specHeight > heightSpecSize) {
                        specHeight = heightSpecSize;
                        specWidth = specHeight * videoWidth / videoHeight;
                    }

                    if (widthSpecMode == View.MeasureSpec.AT_MOST && specWidth > widthSpecSize) {
                        specWidth = widthSpecSize;
                        specHeight = specWidth * videoHeight / videoWidth;
                    }
                }
            } else {
                // no size yet, just adopt the default sizes
                specWidth = defaultWidth;
                specHeight = defaultHeight;
            }
        }

        // Read through the getters after each onMeasure call.
        measuredWidth = specWidth;
        measuredHeight = specHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * 0 fit, 1 fill, 3 keeps the specs, 4 is 16:9, 5 is 4:3, and any other value is wrap content.
     * Takes effect at the next onMeasure.
     */
    public void setScaleMode(int mode) {
        scaleMode = mode;
    }
}
