/*
 * A public class implementing ISettingSource, which requires no methods, so it declares none.
 */
package com.fenvifen.im.module.meeting.model.Setting;

public class SettingRepository implements ISettingSource {
}
