package com.cytevel.filetransfer.datatransfer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import com.cyterio.filetransfer.sharing.file.sdk.model.HotpotEvent;
import com.cyterio.filetransfer.sharing.file.sdk.util.ShareCircleHelper;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.WifiApManagerAdmin;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.callback.ApOpenCallback;
import com.cytevel.filetransfer.sdk.event.HotspotCreatedEvent;
import com.cytevel.filetransfer.sdk.event.PeerEvent;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.model.HotspotConfig;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cytevel.filetransfer.wifi.wifiap.callback.HotspotCallback;
import com.cytevel.filetransfer.wifi.wifiap.callback.TransferCallback;
import com.cytevel.filetransfer.wifi.wifiap.listener.WifiApStateListener;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

/**
 * The receiver's link: makes the hotspot, listens for a sender on it and stores what comes into
 * the received-files folder (each whole file is recorded for the history). The sender calls
 * prepare() before joining a receiver's hotspot.
 */
public class TransferManager {
    private static TransferManager instance;

    private Context context;
    private HotspotCallback hotspotCallback;
    private TransferCallback transferCallback;
    private WifiApStateListener apStateListener;
    /** True from createHotspot until reset: the first sender is reported to the transfer callback. */
    private volatile boolean waitingForPeer;
    private boolean receiverRegistered;
    /** A hotspot is being made or is up. */
    private volatile boolean hotspotBusy;

    /** Hotspot state (WifiApManagerAdmin's AP state receiver): 5 = off. */
    private final Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                if (hotspotCallback != null) {
                    hotspotCallback.onStateChanged(5);
                }
                if (apStateListener != null) {
                    apStateListener.onWifiApStateChanged(5);
                }
            }
        }
    };

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /** The folder received files go to. */
    public static File getReceiveDir(Context context) {
        File dir = context.getExternalFilesDir("received");
        return dir != null ? dir : new File(context.getFilesDir(), "received");
    }

    public void setHotspotCallback(HotspotCallback callback) {
        hotspotCallback = callback;
    }

    public void removeHotspotCallback(HotspotCallback callback) {
        if (hotspotCallback == callback) {
            hotspotCallback = null;
        }
    }

    /** The receiving screen hears the hotspot's state (5 = off) and its making again. */
    public void setApStateListener(WifiApStateListener listener) {
        apStateListener = listener;
    }

    public void removeApStateListener(WifiApStateListener listener) {
        if (apStateListener == listener) {
            apStateListener = null;
        }
    }

    public void setTransferCallback(TransferCallback callback) {
        transferCallback = callback;
    }

    /** Ends the waiting for a sender: the screens that wait are detached; the link stays. */
    public void reset() {
        waitingForPeer = false;
        hotspotCallback = null;
        transferCallback = null;
    }

    /** Makes the hotspot and waits for a sender; the result comes to the hotspot callback. */
    public void createHotspot(Context context, TransferCallback callback) {
        transferCallback = callback;
        waitingForPeer = true;
        openHotspot(context);
    }

    /** Makes the hotspot again while files come in; the result comes to listener. */
    public void connect(Context context, WifiApStateListener listener) {
        apStateListener = listener;
        openHotspot(context);
    }

    private void openHotspot(Context context) {
        hotspotBusy = true;
        this.context = context.getApplicationContext();
        WifiApManagerAdmin admin = WifiHotspotManager.getInstance(this.context).admin;
        if (!receiverRegistered) {
            receiverRegistered = true;
            admin.registerApStateReceiver(stateHandler);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            admin.startHotspot(new Handler(Looper.getMainLooper()), new ApOpenCallback() {
                @Override
                public void onSuccess(HotpotEvent event) {
                    onHotspotUp(event.ssid, event.downloadUrl);
                }

                @Override
                public void onFailed() {
                    onHotspotFailed();
                }
            });
        } else {
            SecureRandom random = new SecureRandom();
            final String ssid = ShareCircleHelper.toDownloadUrl(String.valueOf(1000 + random.nextInt(9000)));
            final String password = Long.toString(Math.abs(random.nextLong()), 36);
            admin.openApWithCredentials(ssid, password, 19, true, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        onHotspotUp(ssid, password);
                    } else if (msg.what == 3) {
                        onHotspotFailed();
                    }
                }
            });
        }
    }

    private void onHotspotUp(String ssid, String password) {
        try {
            TransferController.getInstance().listen(localName(), getReceiveDir(context), new TransferController.ReceiveHandler() {
                @Override
                public boolean onIncoming(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) {
                    TransferState.getInstance().set(peer.name, files);
                    TransferCallback callback = transferCallback;
                    if (waitingForPeer && callback != null) {
                        waitingForPeer = false;
                        callback.onTransferReady(new PeerEvent(peer));
                    }
                    return true;
                }

                @Override
                public void onReceived(String path) {
                    com.cytevel.filetransfer.datatransfer.history.TransferManager.addReceived(path);
                }
            });
        } catch (IOException e) {
            AppLogger.log("TransferManager", "listen failed: " + e);
            onHotspotFailed();
            return;
        }
        if (hotspotCallback != null) {
            hotspotCallback.onHotspotCreated(new HotspotCreatedEvent(ssid, password));
        }
        if (apStateListener != null) {
            apStateListener.onHotspotCreated(new HotspotConfig(ssid, password));
        }
    }

    private void onHotspotFailed() {
        hotspotBusy = false;
        if (hotspotCallback != null) {
            hotspotCallback.onHotspotCreateFailed();
        }
        if (apStateListener != null) {
            apStateListener.onHotspotFailed();
        }
    }

    /** Closes the hotspot and stops listening. */
    public void closeHotspot() {
        hotspotBusy = false;
        TransferController.getInstance().stop();
        if (context == null) {
            return;
        }
        WifiApManagerAdmin admin = WifiHotspotManager.getInstance(context).admin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            admin.closeHotspot();
        } else {
            admin.closeAp(stateHandler);
        }
    }

    public boolean isHotspotBusy() {
        return hotspotBusy;
    }

    /** Drops the link to the sender: the hotspot closes; a later connect makes it again. */
    public void disconnect() {
        apStateListener = null;
        closeHotspot();
    }

    /** Before this phone sends: a send left from before is dropped. */
    public void prepare() {
        TransferController.getInstance().stopSending();
    }

    /** This phone's name as the other phone shows it: the profile name, else the model. */
    public static String localName() {
        UserInfo userInfo = SharedPrefs.getObject("user_info");
        return userInfo != null ? userInfo.getName() : Build.MODEL;
    }
}
