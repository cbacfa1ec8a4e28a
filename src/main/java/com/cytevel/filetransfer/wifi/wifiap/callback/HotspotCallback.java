package com.cytevel.filetransfer.wifi.wifiap.callback;

import com.cytevel.filetransfer.sdk.event.SdkEvent;

/**
 * The receiver's hotspot: created, failed, state changes (5 = hotspot off). Called on the UI thread.
 */
public interface HotspotCallback {
    void onHotspotCreated(SdkEvent event);

    void onHotspotCreateFailed();

    void onStateChanged(int state);
}
