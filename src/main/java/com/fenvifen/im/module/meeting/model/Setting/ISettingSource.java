/*
 * Declares an interface with no methods, which SettingRepository implements.
 */
package com.fenvifen.im.module.meeting.model.Setting;

public interface ISettingSource {
}
