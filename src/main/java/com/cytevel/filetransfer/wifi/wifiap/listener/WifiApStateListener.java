package com.cytevel.filetransfer.wifi.wifiap.listener;

import com.cytevel.filetransfer.sdk.model.WifiConfig;

/**
 * The receiver's hotspot while files come in: state changes (5 = off) and a hotspot made again.
 * Called on the UI thread.
 */
public interface WifiApStateListener {
    void onWifiApStateChanged(int newState);

    void onHotspotCreated(WifiConfig config);

    void onHotspotFailed();
}
