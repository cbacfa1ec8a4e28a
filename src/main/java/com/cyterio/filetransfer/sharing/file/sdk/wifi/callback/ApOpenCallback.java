/*
 * Result of opening a hotspot: the event on success, nothing on failure.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi.callback;

import com.cyterio.filetransfer.sharing.file.sdk.model.HotpotEvent;

public interface ApOpenCallback {
    void onSuccess(HotpotEvent event);

    void onFailed();
}
