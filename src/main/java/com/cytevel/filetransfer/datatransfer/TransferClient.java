package com.cytevel.filetransfer.datatransfer;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sender's side of the connection to the receiver.
 */
public class TransferClient {
    private static final TransferClient instance = new TransferClient();

    public static TransferClient getInstance() {
        return instance;
    }

    /** Sends files to the receiver at host on a worker thread; the listeners hear how it goes. */
    public void connect(final String host, final String localName, List<DeviceInfo> files) {
        final List<DeviceInfo> batch = new ArrayList<>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TransferController.getInstance().send(host, localName, batch);
            }
        }, "transfer-client").start();
    }

    public void disconnect() {
        TransferController.getInstance().stopSending();
    }
}
