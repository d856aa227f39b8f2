/*
 * Draws text into an NV21 frame in place. addWaterMark sizes the text, checks that it fits and
 * crops the target rectangle through OsdRegion. It turns the crop into a Bitmap with
 * TurboJpegLib.yuv2jpeg and BitmapFactory, draws the text over it, converts the result back to
 * NV21 natively and writes it into the caller's frame. textRect holds the last crop region and
 * backs the offset and size getters. Pixel and work buffers are reused until the crop size
 * changes.
 */
package com.torsaren.video.osd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.util.Log;

import com.fenvifen.zhardcodec.TurboJpegLib;

import java.io.ByteArrayOutputStream;

public class OsdWatermarker {
    private final String logTag = "qlOsdUtils";
    private OsdRegion textArea = null;
    private int cropX = 0; //保存的图片区域
    private int cropY = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private byte[] cropBuffer = null;
    private OsdRegion textRect = null;
    private int bufferWidth = 0;//用 这地址不可能会变 先申请新buff 避免每次都申请
    private int bufferHeight = 0;

    private int lastImageWidth = 0;
    private int lastImageHeight = 0;
    private byte[] outputBuffer;
    private int[] pixelBuffer;
    private byte[] workBuffer;
    private long lastFrameTime = 0;
    private long frameCount = 0;

    public OsdWatermarker() {
        cropX = 0;
        cropY = 0;
        cropWidth = 0;
        cropHeight = 0;
        bufferWidth = 0;
        bufferHeight = 0;
        lastImageWidth = 0;
        lastImageHeight = 0;
        lastFrameTime = 0;
        frameCount = 0;

    }

    /**
     * Reads the bitmap pixels into the int array, converts them natively into the first array and
     * recycles the bitmap, so the bitmap is unusable afterwards; returns the array it was given.
     */
    private byte[] bitmapToNv21(byte[] i420, int[] sourceFrameData, int width, int height, Bitmap bitmap) {
        bitmap.getPixels(sourceFrameData, 0, width, 0, 0, width, height);
        qlOsdJni.ConvertBitmapToNV21(i420, sourceFrameData, width, height);
        bitmap.recycle();
        return i420;
    }

    /**
     * These getters read textRect, which stays null until drawOsdNv21 has cropped an NV21 frame.
     */
    public int getOffsetX() {
        return textRect.getOffsetX();
    }

    public int getOffsetY() {
        return textRect.getOffsetY();
    }

    public int getWidth() {
        return textRect.getWidth();
    }

    public int getHeight() {
        return textRect.getHeight();
    }


    /*-----------------------------------------
     *              获得OSD矩形区域
     *----------------------------------------*/
    private byte[] drawOsdNv21(int videoFormat, byte[] data, int imgWidth, int imgHeight, float startXPixel, float startYPixel, float endXPixel, float endYPixel) {

        //Calculate relative coordinates (percentage-based)
        float leftPct = startXPixel / (float) imgWidth;//left
        // Pixel bounds become fractions of the frame; for example, x from 100 to 400 on a
        // 1000-wide frame gives 0.1 to 0.4.
        float topPct = startYPixel / imgHeight; //top
        float rightPct = endXPixel / (float) imgWidth;//right
        float bottomPct = endYPixel / imgHeight; //bottom
        //new范围矩形区域
        RectF overlayRegion = new RectF(leftPct, topPct, rightPct, bottomPct);

        // Any format other than NV21, or a crop that throws, returns null.
        if (videoFormat == ImageFormat.NV21) {
            try {
                textRect = new OsdRegion(OsdRegion.TYPE_NV21, imgWidth, imgHeight, overlayRegion);
                return textRect.cropFrame(data);

            } catch (Exception e) {
                Log.e(logTag, "drawOsdNv21 crop error", e);
            }
        }
        return null;
    }

    private void copyTargetArea(byte[] overlayRgba, int videoFormat, byte[] frameNv21Data, int frameWidth, int frameHeight, int rectLeft, int rectTop, int rectWidth, int rectHeight) {

        if (overlayRgba == null || frameNv21Data == null)
            return;

        if (videoFormat == ImageFormat.NV21) {
            qlOsdJni.putTargetAreaYuvNV21(overlayRgba, frameNv21Data, frameWidth, frameHeight, rectLeft, rectTop, rectWidth, rectHeight);    //jni函数
        }
    }


    public byte[] addWaterMark(byte[] frameNv21Data, int imageWidth, int imageHeight, String overlayText, int textColor, int baseTextSize, float textPosXPercent, float textPosYPercent) {
        // Integer math enlarges the size by a quarter, for example 20 to 25; drawTextBitmap scales
        // it back by 4/5, to 20.
        int adjustedTextSize = baseTextSize * 5 / 4;
        if (bufferWidth != imageWidth || bufferHeight != imageHeight) {
            outputBuffer = new byte[imageWidth * imageHeight * 3 / 2];     //原始数据和加水印后的数据缓存的空间共享一个
            bufferWidth = imageWidth;
            bufferHeight = imageHeight;
        }
        // The returned array is the caller's frame itself, so the watermark lands in place.
        outputBuffer = frameNv21Data;
        try {
            Paint textPaint = new Paint();
            textPaint.setTextSize(adjustedTextSize);
            float textWidth = textPaint.measureText(overlayText);

            float textHeight = textPaint.getTextSize();


            // The position is a fraction of the frame, clamped at 0 from below. The box spans the
            // text width plus half the text height across and one text height down.
            float xPos = (textPosXPercent * imageWidth);
            float yPos = (textPosYPercent * imageHeight);
            if (xPos < 0) {
                xPos = 0;
            }
            if (yPos < 0) {
                yPos = 0;
            }
            float xOffset = (textWidth + xPos + textHeight / 2);
            float yOffset = (yPos + textHeight);
            // Text that would pass the right or bottom edge leaves the frame untouched. For
            // example, on a 1280-wide frame x 0.9 gives 1152, so 200 px of text overflows.
            if (xOffset > imageWidth || yOffset > imageHeight) {
                Log.e(logTag, "addWaterMarkInNV21Data width or height may be not correct return src data!");
                return outputBuffer;
            }
            byte[] sourceFrameData = drawOsdNv21(ImageFormat.NV21, frameNv21Data, imageWidth, imageHeight, xPos, yPos, xOffset, yOffset);
            // Crop dimensions come from textRect, which drawOsdNv21 has just replaced.
            YuvImage yuvImage = new YuvImage(sourceFrameData, ImageFormat.NV21, getWidth(), getHeight(), null);


            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int frameSize = sourceFrameData.length;
            byte[] bytes3 = new byte[frameSize];
            byte[] nv21_back = new byte[frameSize];

            int ldata = TurboJpegLib.yuv2jpeg(sourceFrameData, bytes3, yuvImage.getWidth(), yuvImage.getHeight(), 2, nv21_back, 80, 2);

            Bitmap srcBitmap = BitmapFactory.decodeByteArray(nv21_back, 0, ldata);
            Bitmap bitmap = drawTextBitmap(srcBitmap, overlayText, adjustedTextSize, yuvImage.getWidth(), yuvImage.getHeight(), textColor);

            // Buffers are reallocated only when the crop size differs from the previous one.
            if (lastImageWidth != yuvImage.getWidth() || lastImageHeight != yuvImage.getHeight()) {    //图片大小发生变化
                pixelBuffer = new int[yuvImage.getWidth() * yuvImage.getHeight()];
                workBuffer = new byte[yuvImage.getWidth() * yuvImage.getHeight() * 3 / 2];
                lastImageWidth = yuvImage.getWidth();
                lastImageHeight = yuvImage.getHeight();
            }

            byte[] content = bitmapToNv21(workBuffer, pixelBuffer, yuvImage.getWidth(), yuvImage.getHeight(), bitmap);

            // Writes the rendered patch back at the crop's offset and size.
            copyTargetArea(content, ImageFormat.NV21, outputBuffer, imageWidth, imageHeight, getOffsetX(), getOffsetY(), getWidth(), getHeight());

            outStream.close();
        } catch (Exception e) {
            Log.e(logTag, "addWaterMarkInNV21Data error = " + e);
        }

        return outputBuffer;
    }

    /**
     * Draws the text centred horizontally in a box the size of the crop. The baseline is (height -
     * bottom - top) / 2 - 1 in font metrics; for example, height 30, top -22 and bottom 6 give 22.
     */
    private Bitmap drawTextBitmap(Bitmap srcBitmap, String waterMarkText, int textSize, float startX, float startY, int textColor) {
        int textHeight = textSize * 4 / 5;
        Bitmap textBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, new Paint());
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textHeight);
        Rect textBounds = new Rect(0, 0, (int) startX, (int) startY);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int hotizontal = textBounds.bottom + textBounds.top - metrics.bottom - metrics.top;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baselineY = (float) (hotizontal / 2) - 1;
        canvas.drawText(waterMarkText, textBounds.centerX(), baselineY, textPaint);
        return textBitmap;
    }


}
