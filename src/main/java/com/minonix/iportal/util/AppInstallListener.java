package com.minonix.iportal.util;

/**
 * Told, on the main thread, how an install by AppOperationUtil ended.
 */
public abstract class AppInstallListener {

    public abstract void onInstallSuccess();

    public void onInstallFailure() {
        SeuLogUtil.error("AppInstallListener", "install failed");
    }
}
