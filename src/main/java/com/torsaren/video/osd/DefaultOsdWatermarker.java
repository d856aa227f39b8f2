/*
 * Concrete watermarker whose addWaterMark passes every argument to the base OsdWatermarker
 * unchanged, so it draws text into NV21 frames exactly as the base does.
 */
package com.torsaren.video.osd;

public class DefaultOsdWatermarker extends OsdWatermarker {

       @Override
       public byte[] addWaterMark(
               byte[] frameData,
               int frameWidth,
               int frameHeight,
               String text,
               int textColor,
               int fontSize,
               float xPosPercentage,
               float yPosPercentage) {
           return super.addWaterMark(frameData, frameWidth, frameHeight, text, textColor, fontSize, xPosPercentage, yPosPercentage);
       }
}
