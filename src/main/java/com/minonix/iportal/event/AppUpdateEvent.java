/*
 * Event object carrying one message string in the public msg field.
 */
package com.minonix.iportal.event;

public class AppUpdateEvent {

    public String msg;

    public AppUpdateEvent(String msg) {
        this.msg = msg;
    }
}
