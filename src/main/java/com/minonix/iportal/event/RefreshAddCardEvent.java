/*
 * Event carrying one int, type, that its constructor sets for receivers.
 */
package com.minonix.iportal.event;

public class RefreshAddCardEvent {

    public int type;

    public RefreshAddCardEvent(int type) {
        this.type = type;
    }
}
