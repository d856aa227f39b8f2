/*
 * A public class with no fields or methods beyond the implicit default constructor.
 */
package com.fenvifen.im.module.meeting.core;

public class BusEventReceiver {
}
