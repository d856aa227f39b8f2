package com.fenvifen.im.utils;

import com.fenvifen.avconsdk.util.MLog;

/**
 * Logging of the app: the SDK's MLog under the app's name.
 */
public class AvcLog extends MLog {}
