package org.zalrefen.video;

/**
 *    Capability of an android video capture device.
 */
public class ZCaptureCapability {
	/**
	 * Fields stay 0 until set. toString then gives values such as "640x480".
	 */
	public int width = 0;               	/**< Width of the video frame in pixels*/
	public int height = 0;               /**< Height of the video frame in pixels*/
	public int maxFPS = 0;               /**< Frame rate per second*/

	/**
	 *  @return the size as "widthxheight"
	 */
	@Override
	public String toString() {
		return width + "x" + height;
	}
};
