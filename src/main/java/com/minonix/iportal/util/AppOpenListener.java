package com.minonix.iportal.util;

/**
 * Told how AppCollectUtil.open ended when the app could not be opened.
 */
public interface AppOpenListener {

    /** The app is gone from the server. */
    void onDelete();

    /** The app could not be opened. */
    void onOpenFailure();
}
