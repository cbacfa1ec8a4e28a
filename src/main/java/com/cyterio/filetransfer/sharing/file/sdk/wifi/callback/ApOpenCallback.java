package com.cyterio.filetransfer.sharing.file.sdk.wifi.callback;

import com.cyterio.filetransfer.sharing.file.sdk.model.HotspotEvent;

public interface ApOpenCallback {
    void onSuccess(HotspotEvent event);

    void onFailed();
}
