package com.fenvifen.update;

/**
 * Answer of /app/api/v1/installers (getApkUpdateInfo). No caller reads any field of it.
 */
public class UpdateResponBean {
}
