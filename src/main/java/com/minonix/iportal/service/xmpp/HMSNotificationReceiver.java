package com.minonix.iportal.service.xmpp;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for a vendor push service (not available on this machine): a tapped push reaches the
 * app as the launching intent, whose extras "showType" and "message" are handed to
 * MessageProcessUtil.
 */
public class HMSNotificationReceiver {

    public static void processMessage(Context context, Intent intent) {
        MessageProcessUtil.readPush(context, intent);
    }
}
