package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cyterio.filetransfer.sharing.file.R;

import static com.cytevel.filetransfer.datatransfer.TransferEngineTest.makeFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendFileActivityTest {
    static {
        // this run's receivers listen on a port of their own (other runs may share the machine)
        System.getProperties().putIfAbsent("transfer.port", String.valueOf(40000 + new java.util.Random().nextInt(20000)));
    }


    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        FileSelectionManager.getInstance().clearSelection();
        TransferManager.getInstance().closeHotspot();
        System.clearProperty(QRCodeView.CAMERA_FRAME_PROPERTY);
    }

    private static Intent nextStarted(android.app.Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        ReceiveQrcodeActivityTest.waitFor("a screen started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void scannedReceiverGetsTheFilesAndBothScreensShowTheEnd() throws Exception {
        // the receiving phone shows its hotspot's QR code
        org.robolectric.android.controller.ActivityController<ReceiveQrcodeActivity> receiveScreen = ReceiveQrcodeActivityTest.openReceiveScreen();
        screens.add(receiveScreen);
        ReceiveQrcodeActivity receiveQr = receiveScreen.get();
        View qrLayout = receiveQr.findViewById(R.id.rl_qrCode);
        ReceiveQrcodeActivityTest.waitFor("the QR code", () -> qrLayout.getVisibility() == View.VISIBLE);
        Bitmap qr = ((BitmapDrawable) ((ImageView) receiveQr.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the sending phone picked an image and a document, and scans the code
        File dir = Files.createTempDirectory("send").toFile();
        File image = makeFile(dir, "beach.jpg", 700 * 1024 + 3);
        File doc = makeFile(dir, "report.pdf", 4321);
        FileSelectionManager.getInstance().select(new DeviceInfo("beach.jpg", image.getPath(), image.length(), FileType.FileCategory.IMAGE));
        FileSelectionManager.getInstance().select(new DeviceInfo("report.pdf", doc.getPath(), doc.length(), FileType.FileCategory.DOCUMENT));
        System.setProperty(QRCodeView.CAMERA_FRAME_PROPERTY, frame.getPath());
        ScanActivity scan = open(ScanActivity.class, new Intent().putExtra("scan_type", 0));
        SendFileActivity send = open(SendFileActivity.class, nextStarted(scan));

        // the receiver hears the sender and opens its receiving screen
        Intent receiveIntent = nextStarted(receiveQr);
        assertEquals(ReceiveFileActivity.class.getName(), receiveIntent.getComponent().getClassName());
        assertEquals(0, receiveIntent.getIntExtra("transfer_type", -1));
        ReceiveFileActivity receive = open(ReceiveFileActivity.class, receiveIntent);

        ProgressBar sendProgress = (ProgressBar) send.findViewById(R.id.pb_total);
        TextView receiveProgress = (TextView) receive.findViewById(R.id.tv_progress);
        String done = receive.getString(R.string.transfer_done, android.text.format.Formatter.formatFileSize(receive, image.length() + doc.length()));
        ReceiveQrcodeActivityTest.waitFor("both ends", () -> sendProgress.getProgress() == 100
                && done.contentEquals(receiveProgress.getText()));

        String receiverName = TransferManager.localName();
        assertEquals(send.getString(R.string.send_to, receiverName), ((TextView) send.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, send.findViewById(R.id.rl_send).getVisibility());
        assertEquals(receive.getString(R.string.receive_from, receiverName), ((TextView) receive.findViewById(R.id.receive_from)).getText().toString());
        File received = TransferManager.getReceiveDir(RuntimeEnvironment.getApplication());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(received, "beach.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(received, "report.pdf").toPath()));
        java.util.List<String> listed = new java.util.ArrayList<>();
        for (com.cytevel.filetransfer.ui.adapter.data.ListItem item : ((com.cytevel.filetransfer.ui.adapter.TransferFileAdapter)
                ((android.support.v7.widget.RecyclerView) receive.findViewById(R.id.recycler_view)).getAdapter()).getItems()) {
            if (item.entry != null) {
                listed.add(item.entry.name);
            }
        }
        assertTrue(listed.toString(), listed.contains("beach.jpg") && listed.contains("report.pdf"));
        java.util.List<String> history = new java.util.ArrayList<>();
        for (com.cytevel.filetransfer.ui.entry.ListEntry entry : com.cytevel.filetransfer.datatransfer.history.TransferManager.getEntries()) {
            for (DeviceInfo info : entry.entries) {
                history.add(info.getPath());
            }
        }
        assertTrue(history.toString(), history.contains(new File(received, "beach.jpg").getPath())
                && history.contains(new File(received, "report.pdf").getPath()));

        // the receiver's hotspot goes off: it is made again and its new code shown for the sender
        com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager.getInstance(receive).closeHotspot();
        ReceiveQrcodeActivityTest.waitFor("the disconnect dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.cytevel.filetransfer.ui.dialog.DisconnectDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ImageView code = (ImageView) dialog.findViewById(R.id.disconnect_qrcode);
        ReceiveQrcodeActivityTest.waitFor("the new code", () -> code.getVisibility() == View.VISIBLE);
        String hotspot = com.cytevel.filetransfer.standin.ShadowHotspotWifiManager.currentHotspot().SSID.replace("\"", "") + ":"
                + com.cytevel.filetransfer.standin.ShadowHotspotWifiManager.currentHotspot().preSharedKey.replace("\"", "");
        assertEquals(hotspot, QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    @Test
    public void receiverNotThereOffersToRetry() throws Exception {
        File doc = makeFile(Files.createTempDirectory("send").toFile(), "a.txt", 10);
        FileSelectionManager.getInstance().select(new DeviceInfo("a.txt", doc.getPath(), doc.length(), FileType.FileCategory.DOCUMENT));
        SendFileActivity send = open(SendFileActivity.class, new Intent()
                .putExtra("ssid", "AndroidShare_1111").putExtra("password", "nobodyhome").putExtra("scan_type", 0));
        ReceiveQrcodeActivityTest.waitFor("the failure prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(send.getString(R.string.disconnect),
                ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        assertEquals(View.VISIBLE, send.findViewById(R.id.rl_conn).getVisibility());
    }
}
