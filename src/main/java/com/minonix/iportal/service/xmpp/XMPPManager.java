package com.minonix.iportal.service.xmpp;

/**
 * Stand-in: the chat (XMPP) server is a host this machine lacks, so no connection is ever opened
 * and disconnect has nothing to close.
 */
public class XMPPManager {

    private static XMPPManager instance;

    public static synchronized XMPPManager getInstance() {
        if (instance == null) {
            instance = new XMPPManager();
        }
        return instance;
    }

    public void disconnect() {
    }
}
