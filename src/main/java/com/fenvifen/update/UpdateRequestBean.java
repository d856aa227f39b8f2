package com.fenvifen.update;

/**
 * Query of /app/api/v1/installers, sent as Gson JSON in "params" (getApkUpdateInfo). No caller
 * sets any field of it.
 */
public class UpdateRequestBean {
}
