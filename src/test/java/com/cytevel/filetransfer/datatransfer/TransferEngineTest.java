/*
 * Drives real file transfers between a receiver that opens a hotspot and a sender that joins it,
 * all inside one Robolectric process. joinReceiver sets up the link and returns the receiver's
 * address. Each test then pushes files through TransferClient or TransferController and waits on
 * listener callbacks. TransferManager, TransferController, TransferClient and TransferState are
 * reached through getInstance and shared across tests, so tearDown closes the hotspot after each
 * test. Every wait also stops on the first entry in a trouble list, and asserting that list is
 * empty turns a failure into a readable message.
 */
package com.cytevel.filetransfer.datatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.cyterio.filetransfer.sharing.file.sdk.wifi.WifiApManagerAdmin;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.wifi.wifiap.callback.HotspotCallback;
import com.cytevel.filetransfer.wifi.wifiap.callback.TransferCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.cytevel.filetransfer.ui.activities.ReceiveQrcodeActivityTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {
    static {
        // this run's receivers listen on a port of their own (other runs may share the machine)
        System.getProperties().putIfAbsent("transfer.port", String.valueOf(40000 + new Random().nextInt(20000)));
    }

    @After
    public void tearDown() {
        TransferManager.getInstance().closeHotspot();
    }

    /**
     * Fills the file from a Random seeded with its size, so a given size always yields the same
     * bytes; for example 1234 gives the same 1234 pseudo-random bytes on every run. Returns the
     * written file.
     */
    public static File makeFile(File dir, String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    /** The receiver makes its hotspot and waits; the sender joins it. Returns the receiver's address as WifiAdmin reads it. */
    private static String joinReceiver(final PeerEvent[] ready, final List<String> trouble) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application denies permissions that were not granted, so location is granted
        // before createHotspot runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Single-element arrays let the anonymous callbacks hand results back, since captured
        // locals must be effectively final.
        final HotspotCreatedEvent[] hotspot = new HotspotCreatedEvent[1];
        TransferManager.getInstance().setHotspotCallback(new HotspotCallback() {
            public void onHotspotCreated(SdkEvent event) { hotspot[0] = (HotspotCreatedEvent) event; }
            public void onHotspotCreateFailed() { trouble.add("hotspot failed"); }
            public void onStateChanged(int state) { }
        });
        TransferManager.getInstance().createHotspot(app, new TransferCallback() {
            public void onTransferReady(PeerEvent event) { ready[0] = event; }
            public void onTransferFailed(PeerEvent event) { }
            public void onTimeout() { }
            public void onErrorCode(int errorCode) { }
            public void onIndexChanged(int index) { }
        });
        // The hotspot is reported through the callback, and its SSID and password come from that
        // event, so nothing can join before it arrives.
        waitFor("hotspot", () -> hotspot[0] != null);
        WifiAdmin wifiAdmin = new WifiAdmin(app);
        // The fresh WifiAdmin must start disconnected, otherwise the successful connect below
        // would prove nothing.
        assertFalse(wifiAdmin.isWifiConnected());
        assertTrue(wifiAdmin.connectWifi(hotspot[0].ssid, hotspot[0].password, 19, "") >= 0);
        assertTrue(wifiAdmin.isWifiConnected());
        // The server address as the joined network reports it, converted from its int form to
        // dotted text for connect.
        return WifiConfigUtil.intToIp(wifiAdmin.getServerAddress());
    }

    /** Hears one side's transfers: the results, and what went wrong. */
    private static TransferController.Listener results(final List<ConnectInfo> finished, final List<String> trouble) {
        return new TransferController.Listener() {
            public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) { }
            public void onProgress(long done, long total, float percent) { }
            public void onFinished(ConnectInfo info) { finished.add(info); }
            public void onPeerDisconnected() { trouble.add("lost"); }
            public void onStorageNotEnough() { trouble.add("storage"); }
        };
    }

    @Test
    public void hotspotReceiverTakesFilesFromSenderWholeWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final PeerEvent[] ready = new PeerEvent[1];
        final List<String> trouble = new ArrayList<>();
        String host = joinReceiver(ready, trouble);

        File dir = Files.createTempDirectory("send").toFile();
        // Sizes of 307207 and 1234 bytes make the expected total 308441, which is checked against
        // sent[0].totalSize below.
        File image = makeFile(dir, "photo.jpg", 300 * 1024 + 7);
        File doc = makeFile(dir, "notes.pdf", 1234);
        final List<Float> progress = new ArrayList<>();
        final ConnectInfo[] sent = new ConnectInfo[1];
        // Registered with true, the same flag the last test uses for its sender list; this
        // listener records each progress percent and the final ConnectInfo.
        TransferController.getInstance().addListener(new TransferController.Listener() {
            public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) { }
            public void onProgress(long done, long total, float percent) { progress.add(percent); }
            public void onFinished(ConnectInfo info) { sent[0] = info; }
            public void onPeerDisconnected() { trouble.add("lost"); }
            public void onStorageNotEnough() { trouble.add("storage"); }
        }, true);
        TransferClient.getInstance().connect(host, "Sender phone", Arrays.asList(
                new DeviceInfo("photo.jpg", image.getPath(), image.length(), FileType.FileCategory.IMAGE),
                new DeviceInfo("notes.pdf", doc.getPath(), doc.length(), FileType.FileCategory.DOCUMENT)));
        // Ends on the finish or on the first trouble entry, so a failure does not sit until the
        // timeout.
        waitFor("the send to finish", () -> sent[0] != null || !trouble.isEmpty());

        // Comparing text puts any trouble entries into the failure message.
        assertEquals("[]", trouble.toString());
        assertFalse(sent[0].cancelled);
        assertEquals(0, sent[0].resultCode);
        assertEquals(image.length() + doc.length(), sent[0].totalSize);
        // The receiver's TransferCallback got the name the sender passed to connect.
        assertEquals("Sender phone", ready[0].connectionInfo.name);
        assertEquals(2, TransferState.getInstance().getFiles().size());
        // More than two reports means steps between start and end were seen; the last one must be
        // exactly 100 percent.
        assertTrue(progress.size() > 2);
        assertEquals(100f, progress.get(progress.size() - 1), 0.001f);
        File received = TransferManager.getReceiveDir(app);
        // Byte-for-byte comparison against the receive directory proves each file arrived whole.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(received, "photo.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(received, "notes.pdf").toPath()));
    }

    @Test
    public void disableWifiTurnsWifiOffAfterLeavingTheHotspot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the joined Wi-Fi state matters here, so the ready slot and the trouble list are
        // discarded.
        joinReceiver(new PeerEvent[1], new ArrayList<String>());
        WifiAdmin wifiAdmin = new WifiAdmin(app);
        WifiApManagerAdmin admin = new WifiApManagerAdmin(app);
        // Both flag values must end with Wi-Fi disabled; openWifi in between turns it back on so
        // the second call has something to turn off.
        assertTrue(admin.disableWifi(true));
        assertFalse(wifiAdmin.isWifiEnabled());
        assertTrue(wifiAdmin.openWifi());
        assertTrue(admin.disableWifi(false));
        assertFalse(wifiAdmin.isWifiEnabled());
    }

    @Test
    public void bothPhonesSendAtOnceOverTheOpenLinkAndEachBatchArrivesWhole() throws Exception {
        final List<String> trouble = new ArrayList<>();
        String host = joinReceiver(new PeerEvent[1], trouble);
        List<ConnectInfo> sender = new ArrayList<>();
        List<ConnectInfo> receiver = new ArrayList<>();
        TransferController.getInstance().addListener(results(sender, trouble), true);
        TransferController.getInstance().addListener(results(receiver, trouble), false);
        File dir = Files.createTempDirectory("link").toFile();
        File first = makeFile(dir, "first.txt", 10);
        // A small first batch opens the link that both sendMore calls then reuse.
        TransferClient.getInstance().connect(host, "Sender phone", Arrays.asList(
                new DeviceInfo("first.txt", first.getPath(), first.length(), FileType.FileCategory.DOCUMENT)));
        // Waiting for the first result means the link is up before either side sends again.
        waitFor("the first batch", () -> sender.size() == 1 || !trouble.isEmpty());

        // Sizes of 3145739 and 3145741 bytes, each a little over 3 MiB.
        File forth = makeFile(dir, "forth.mp4", 3 * 1024 * 1024 + 11);
        File back = makeFile(dir, "back.mp4", 3 * 1024 * 1024 + 13);
        LongSparseArray<List<? extends DeviceInfo>> forthBatch = new LongSparseArray<>();
        // Each batch maps key 3 to a one-file list, the shape sendMore takes.
        forthBatch.put(3, Arrays.asList(new DeviceInfo("forth.mp4", forth.getPath(), forth.length(), FileType.FileCategory.VIDEO)));
        LongSparseArray<List<? extends DeviceInfo>> backBatch = new LongSparseArray<>();
        backBatch.put(3, Arrays.asList(new DeviceInfo("back.mp4", back.getPath(), back.length(), FileType.FileCategory.VIDEO)));
        // The two calls go out back to back with opposite flags, so both directions are in flight
        // together.
        TransferController.getInstance().sendMore(true, forthBatch);
        TransferController.getInstance().sendMore(false, backBatch);
        // each side hears the end of the batch it sent and of the one it took
        waitFor("both batches", () -> (sender.size() == 3 && receiver.size() == 3) || !trouble.isEmpty());

        // Three results per list are one for the first batch and one for each of the two new
        // batches.
        assertEquals("[]", trouble.toString());
        File received = TransferManager.getReceiveDir(RuntimeEnvironment.getApplication());
        assertArrayEquals(Files.readAllBytes(forth.toPath()), Files.readAllBytes(new File(received, "forth.mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(back.toPath()), Files.readAllBytes(new File(received, "back.mp4").toPath()));
        // Only the results in the first list are checked for a zero result code.
        for (ConnectInfo info : sender) {
            assertEquals(0, info.resultCode);
        }
    }
}
