package com.cytevel.filetransfer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cyterio.filetransfer.sharing.file.R;
import com.trailblazer.framework.utils.log.Logger;

/**
 * The app's foreground service. It keeps the process alive while files are received or sent, and
 * when the keep-alive parts (the sync adapter, DingleReceiver) wake it with their "wake_msg" and
 * "wake_statis" extras. The receive screen marks its state (2 while it lives, -1 when it ends), the
 * send screen marks transferring (1 / -1); the notification tells which of them is going on.
 */
public class ShareFileService extends Service {
    private static final String TAG = "TransferService";
    private static final String CHANNEL_ID = "share_file_service";
    private static final int NOTIFICATION_ID = 1001;

    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_TRANSFERRING = "transferring";

    private int state = -1;
    private int transferring = -1;

    /**
     * Marks the receive state: 2 while the receive screen lives, -1 when it ends.
     */
    public static void setState(Context context, int state) {
        Intent intent = new Intent(context, ShareFileService.class);
        intent.putExtra(EXTRA_STATE, state);
        startForegroundCompat(context, intent);
    }

    /**
     * Marks sending: 1 while the send screen lives, -1 when it ends.
     */
    public static void setTransferring(Context context, int transferring) {
        Intent intent = new Intent(context, ShareFileService.class);
        intent.putExtra(EXTRA_TRANSFERRING, transferring);
        startForegroundCompat(context, intent);
    }

    /**
     * From SDK 26 a service started from the background must be a foreground service.
     */
    public static void startForegroundCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.share_service_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_STATE))
                state = intent.getIntExtra(EXTRA_STATE, -1);
            if (intent.hasExtra(EXTRA_TRANSFERRING))
                transferring = intent.getIntExtra(EXTRA_TRANSFERRING, -1);
            if (intent.getBooleanExtra("wake_statis", false))
                Logger.logTagged(TAG, "waked: " + intent.getStringExtra("wake_msg"));
        }
        // Called on every start: startForegroundService needs it, and it refreshes the text.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    private Notification buildNotification() {
        int text = R.string.share_service_idle;
        if (state == 2)
            text = R.string.share_service_receiving;
        else if (transferring == 1)
            text = R.string.share_service_sending;

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
