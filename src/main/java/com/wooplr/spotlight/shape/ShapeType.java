/*
 * Names the two shape choices a caller can pick, circle and rectangle.
 */
package com.wooplr.spotlight.shape;

public enum ShapeType {
	CIRCLE, RECTANGLE
}
