/*
 * Reports whether a hotspot state change worked, with no detail either way.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi.callback;

public interface ApStateCallback {
    void onSuccess();

    void onFailed();
}
