package com.minonix.iportal.service.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in: the push/chat server is a host this machine lacks, so this service keeps no connection.
 * It exists so the app can start and stop it.
 */
public class PersistentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
