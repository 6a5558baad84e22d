/*
 * Event carrying one string, initView, that its constructor sets.
 */
package com.minonix.iportal.event;

public class InitHtmlViewEvent {

    public String initView;

    public InitHtmlViewEvent(String initView) {
        this.initView = initView;
    }
}
