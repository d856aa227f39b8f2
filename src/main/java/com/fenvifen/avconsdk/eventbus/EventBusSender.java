/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenvifen.avconsdk.eventbus;

public class  EventBusSender {
}
