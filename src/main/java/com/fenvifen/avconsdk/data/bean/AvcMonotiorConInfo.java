/*
 * Has no setters or constructor, so it is filled reflectively from the JSON answer. The field
 * names must stay equal to the JSON keys, and @Keep stops them from being renamed.
 */
package com.fenvifen.avconsdk.data.bean;

import android.support.annotation.Keep;

/**
 * Answer of /mcuapi/api/getConInfo: the contacts of a monitor device,
 * {code, data:{managername, managerphone, safename, safephone}}.
 */
@Keep
public class AvcMonotiorConInfo {

    private String code;
    /**
     * Stays null when the answer has no data object, so check it before calling the ConInfo
     * getters.
     */
    private ConInfo data;

    public String getCode() {
        return code;
    }

    public ConInfo getData() {
        return data;
    }

    @Keep
    public static class ConInfo {
        private String managername;
        private String managerphone;
        private String safename;
        private String safephone;

        public String getManagername() {
            return managername;
        }

        public String getManagerphone() {
            return managerphone;
        }

        public String getSafename() {
            return safename;
        }

        public String getSafephone() {
            return safephone;
        }
    }
}
