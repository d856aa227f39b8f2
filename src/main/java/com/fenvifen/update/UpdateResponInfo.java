/*
 * Holds an app update's version, description and source URL; the class has getters only, so none
 * of its own methods set them.
 */
package com.fenvifen.update;

/**
 * 版本升级信息：/mobile/app/update_android_{project}.json
 */
public class UpdateResponInfo {
    private String version;
    private String desc;
    private String source_url;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getSource_url() {
        return source_url;
    }
}
