package com.fenvifen.avconsdk.config;

/**
 * A lazily created singleton that holds one mutable setting, isOpenPhSer, which is false until it
 * is changed.
 */
public class SettingConfig {

    private SettingConfig() {
    }

    public static SettingConfig getInstance() {
        return Holder.settingConfig;
    }

    public boolean isOpenPhSer() {
        return isOpenPhSer;
    }

    public void setOpenPhSer(boolean isOpenPhSer) {
        this.isOpenPhSer = isOpenPhSer;
    }

    /**
     * The field is public, so it can be changed directly as well as through the setter.
     */
    public boolean isOpenPhSer = false;

    /**
     * The holder class is loaded only on the first call to getInstance, and the JVM's class
     * initialisation makes sure exactly one instance is created.
     */
    private static class Holder {
        private static SettingConfig settingConfig = new SettingConfig();
    }
}
