package com.cytevel.filetransfer.datatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.sdk.event.HotspotCreatedEvent;
import com.cytevel.filetransfer.sdk.event.PeerEvent;
import com.cytevel.filetransfer.sdk.event.SdkEvent;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;
import com.cytevel.filetransfer.sdk.wifi.WifiAdmin;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.wifi.wifiap.callback.HotspotCallback;
import com.cytevel.filetransfer.wifi.wifiap.callback.TransferCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {
    static {
        // this run's receivers listen on a port of their own (other runs may share the machine)
        System.getProperties().putIfAbsent("transfer.port", String.valueOf(40000 + new java.util.Random().nextInt(20000)));
    }

    private final List<Object> events = new ArrayList<>();

    @After
    public void tearDown() {
        TransferManager.getInstance().closeHotspot();
    }

    static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static File makeFile(File dir, String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void hotspotReceiverTakesFilesFromSenderWholeWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final HotspotCreatedEvent[] hotspot = new HotspotCreatedEvent[1];
        final PeerEvent[] ready = new PeerEvent[1];
        TransferManager.getInstance().setHotspotCallback(new HotspotCallback() {
            public void onHotspotCreated(SdkEvent event) { hotspot[0] = (HotspotCreatedEvent) event; }
            public void onHotspotCreateFailed() { events.add("failed"); }
            public void onStateChanged(int state) { events.add("state" + state); }
        });
        TransferManager.getInstance().createHotspot(app, new TransferCallback() {
            public void onTransferReady(PeerEvent event) { ready[0] = event; }
            public void onTransferFailed(PeerEvent event) { }
            public void onTimeout() { }
            public void onErrorCode(int errorCode) { }
            public void onIndexChanged(int index) { }
        });
        waitFor("hotspot", () -> hotspot[0] != null);
        assertFalse(hotspot[0].ssid.isEmpty());
        assertFalse(hotspot[0].password.isEmpty());

        // the sender joins the hotspot and reads the receiver's address as WifiAdmin does
        WifiAdmin wifiAdmin = new WifiAdmin(app);
        assertTrue(wifiAdmin.connectWifi(hotspot[0].ssid, hotspot[0].password, 19, "") >= 0);
        String host = WifiConfigUtil.intToIp(wifiAdmin.getServerAddress());

        File dir = Files.createTempDirectory("send").toFile();
        File image = makeFile(dir, "photo.jpg", 300 * 1024 + 7);
        File doc = makeFile(dir, "notes.pdf", 1234);
        final List<float[]> progress = new ArrayList<>();
        final ConnectInfo[] sent = new ConnectInfo[1];
        final String[] receiverName = new String[1];
        TransferController.getInstance().addListener(new TransferController.Listener() {
            public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) { receiverName[0] = peer.name; }
            public void onProgress(long done, long total, float percent) { progress.add(new float[]{done, total, percent}); }
            public void onFinished(ConnectInfo info) { sent[0] = info; }
            public void onPeerDisconnected() { events.add("lost"); }
            public void onStorageNotEnough() { events.add("storage"); }
        }, true);
        TransferClient.getInstance().connect(host, "Sender phone", Arrays.asList(
                new DeviceInfo("photo.jpg", image.getPath(), image.length(), FileType.FileCategory.IMAGE),
                new DeviceInfo("notes.pdf", doc.getPath(), doc.length(), FileType.FileCategory.DOCUMENT)));
        waitFor("the send to finish", () -> sent[0] != null || !events.isEmpty());

        assertEquals("[]", events.toString());
        assertFalse(sent[0].cancelled);
        assertEquals(0, sent[0].resultCode);
        assertEquals(image.length() + doc.length(), sent[0].totalSize);
        assertEquals(TransferManager.localName(), receiverName[0]);
        assertNotNull(ready[0]);
        assertEquals("Sender phone", ready[0].connectionInfo.name);
        assertEquals("Sender phone", TransferState.getInstance().getPeerName());
        assertEquals(2, TransferState.getInstance().getFiles().size());
        float[] last = progress.get(progress.size() - 1);
        assertTrue(progress.size() > 2);
        assertEquals(100f, last[2], 0.001f);
        File received = TransferManager.getReceiveDir(app);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(received, "photo.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(received, "notes.pdf").toPath()));
    }
}
