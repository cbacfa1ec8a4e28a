/*
 * Runs full transfers between a receiving and a sending screen in one process. The receiver's QR
 * bitmap is saved to a file that ScanActivity reads through CAMERA_FRAME_PROPERTY. The
 * SendFileActivity that ScanActivity starts then sends the files held in FileSelectionManager to
 * the ReceiveFileActivity opened from the intent the receiver starts. Each hop is driven by hand:
 * the test takes the intent from the shadow's queue of started activities and builds, or
 * re-delivers to, the target screen. Results are read from what the screens show (progress text,
 * progress bar, drawn rings) and from the files on disk. tearDown destroys every tracked screen
 * and resets the selection, the hotspot and the camera property, which all outlive a single test.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager;
import com.cytevel.filetransfer.standin.ShadowHotspotWifiManager;
import com.cytevel.filetransfer.ui.adapter.TransferFileAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.dialog.DisconnectDialog;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.ListEntry;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cyterio.filetransfer.sharing.file.R;

import static com.cytevel.filetransfer.datatransfer.TransferEngineTest.makeFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendFileActivityTest {
    static {
        // this run's receivers listen on a port of their own (other runs may share the machine)
        System.getProperties().putIfAbsent("transfer.port", String.valueOf(40000 + new Random().nextInt(20000)));
    }


    /**
     * Every controller built by a test, including those in firstBatch, is added here so tearDown
     * can destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Builds the activity with the given intent, runs setup() to the resumed state and registers
     * the controller for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The selection and the hotspot are singletons, so without these resets the next test
        // would start with this test's files picked and a hotspot still up.
        FileSelectionManager.getInstance().clearSelection();
        TransferManager.getInstance().closeHotspot();
        System.clearProperty(QRCodeView.CAMERA_FRAME_PROPERTY);
    }

    /**
     * Polls because screens start the next one from asynchronous callbacks. Reading the intent
     * also removes it from the shadow's queue, so each call returns the following start.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        ReceiveQrcodeActivityTest.waitFor("a screen started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * These fields are set by firstBatch and used by the tests that run it first.
     */
    private ReceiveQrcodeActivity receiveQr;
    private SendFileActivity send;
    private ReceiveFileActivity receive;
    /**
     * The controllers are kept so later steps can re-deliver intents with newIntent instead of
     * building a second screen.
     */
    private ActivityController<SendFileActivity> sendScreen;
    private ActivityController<ReceiveFileActivity> receiveScreen;
    private File image;
    private File doc;

    /** The receiver shows its code, the sender scans it and sends an image and a document; both screens show the end. */
    private void firstBatch() throws Exception {
        // the receiving phone shows its hotspot's QR code
        ActivityController<ReceiveQrcodeActivity> qrScreen = ReceiveQrcodeActivityTest.openReceiveScreen();
        // Registered at once so the receiver screen is destroyed even if a later step fails.
        screens.add(qrScreen);
        receiveQr = qrScreen.get();
        View qrLayout = receiveQr.findViewById(R.id.rl_qrCode);
        ReceiveQrcodeActivityTest.waitFor("the QR code", () -> qrLayout.getVisibility() == View.VISIBLE);
        // Takes the bitmap actually shown on screen, so the sender scans exactly what the receiver
        // displays.
        Bitmap qr = ((BitmapDrawable) ((ImageView) receiveQr.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the sending phone picked an image and a document, and scans the code
        File dir = Files.createTempDirectory("send").toFile();
        // 700 * 1024 + 3 = 716,803 bytes, a size that is not a round number of kilobytes.
        image = makeFile(dir, "beach.jpg", 700 * 1024 + 3);
        doc = makeFile(dir, "report.pdf", 4321);
        select(image, FileType.FileCategory.IMAGE);
        select(doc, FileType.FileCategory.DOCUMENT);
        // The selection is made before the scan screen opens, and the frame is in place before it
        // starts scanning.
        System.setProperty(QRCodeView.CAMERA_FRAME_PROPERTY, frame.getPath());
        ScanActivity scan = open(ScanActivity.class, new Intent().putExtra("scan_type", 0));
        // The intent started by the scan screen carries the ssid, password and scan_type, and is
        // used unchanged to build the sender.
        sendScreen = Robolectric.buildActivity(SendFileActivity.class, nextStarted(scan)).setup();
        screens.add(sendScreen);
        send = sendScreen.get();

        // the receiver hears the sender and opens its receiving screen
        Intent receiveIntent = nextStarted(receiveQr);
        assertEquals(ReceiveFileActivity.class.getName(), receiveIntent.getComponent().getClassName());
        assertEquals(0, receiveIntent.getIntExtra("transfer_type", -1));
        receiveScreen = Robolectric.buildActivity(ReceiveFileActivity.class, receiveIntent).setup();
        screens.add(receiveScreen);
        receive = receiveScreen.get();

        ProgressBar sendProgress = (ProgressBar) send.findViewById(R.id.pb_total);
        // Waits for 716,803 + 4,321 = 721,124 bytes, formatted the same way the screen formats its
        // own total.
        waitForDone(receive, image.length() + doc.length());
        // The sender's bar is checked separately because the two screens finish independently.
        ReceiveQrcodeActivityTest.waitFor("the sender's end", () -> sendProgress.getProgress() == 100);
    }

    /** Waits until the screen's progress line says a batch of total bytes is done. */
    private static void waitForDone(Activity screen, long total) throws Exception {
        TextView progress = (TextView) screen.findViewById(R.id.tv_progress);
        // The expected line is built from the same string resource and Formatter call as the
        // screen's text, so it matches exactly when the batch is done.
        String done = screen.getString(R.string.transfer_done, Formatter.formatFileSize(screen, total));
        ReceiveQrcodeActivityTest.waitFor("done: " + done, () -> done.contentEquals(progress.getText()));
    }

    @Test
    public void scannedReceiverGetsTheFilesAndBothScreensShowTheEnd() throws Exception {
        firstBatch();

        // Both screens run in one process and share one local name, so the sender's "send to" line
        // and the receiver's "receive from" line both carry it.
        String receiverName = TransferManager.localName();
        assertEquals(send.getString(R.string.send_to, receiverName), ((TextView) send.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, send.findViewById(R.id.rl_send).getVisibility());
        assertEquals(receive.getString(R.string.receive_from, receiverName), ((TextView) receive.findViewById(R.id.receive_from)).getText().toString());
        File received = TransferManager.getReceiveDir(RuntimeEnvironment.getApplication());
        // A byte-for-byte comparison proves the files arrived complete, not just under the right
        // name.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(received, "beach.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(received, "report.pdf").toPath()));
        List<String> listed = new ArrayList<>();
        for (ListItem item : ((TransferFileAdapter)
                ((RecyclerView) receive.findViewById(R.id.recycler_view)).getAdapter()).getItems()) {
            // Rows that have no entry are skipped, so only file rows are compared.
            if (item.entry != null) {
                listed.add(item.entry.name);
            }
        }
        assertTrue(listed.toString(), listed.contains("beach.jpg") && listed.contains("report.pdf"));
        List<String> history = history();
        // The history records received files by their full path in the receive directory.
        assertTrue(history.toString(), history.contains(new File(received, "beach.jpg").getPath())
                && history.contains(new File(received, "report.pdf").getPath()));

        // the receiver's hotspot goes off: it is made again and its new code shown for the sender
        WifiHotspotManager.getInstance(receive).closeHotspot();
        ReceiveQrcodeActivityTest.waitFor("the disconnect dialog", () -> ShadowDialog.getLatestDialog()
                instanceof DisconnectDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Advances the main looper by 1.5 seconds so that work posted with a delay after the
        // dialog appears can run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ImageView code = (ImageView) dialog.findViewById(R.id.disconnect_qrcode);
        ReceiveQrcodeActivityTest.waitFor("the new code", () -> code.getVisibility() == View.VISIBLE);
        // The SSID and key of the current hotspot come with quotes, which are stripped; the new
        // code must decode to "SSID:key", the same form the scan screen splits.
        String hotspot = ShadowHotspotWifiManager.currentHotspot().SSID.replace("\"", "") + ":"
                + ShadowHotspotWifiManager.currentHotspot().preSharedKey.replace("\"", "");
        assertEquals(hotspot, QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /**
     * Selects the file as the picker would, recording its name, path, current length and category.
     */
    private static void select(File file, FileType.FileCategory category) {
        FileSelectionManager.getInstance().select(new DeviceInfo(file.getName(), file.getPath(), file.length(), category));
    }

    /**
     * Reads the history store, which is a different TransferManager class from the one in
     * datatransfer, and flattens every entry's files into a list of paths.
     */
    private static List<String> history() {
        List<String> paths = new ArrayList<>();
        for (ListEntry entry : com.cytevel.filetransfer.datatransfer.history.TransferManager.getEntries()) {
            for (DeviceInfo info : entry.entries) {
                paths.add(info.getPath());
            }
        }
        return paths;
    }

    /** The file rows a transfer list shows: each name, and whether its ring is drawn filled all round. */
    private static Map<String, Boolean> rings(Activity screen, int listId) {
        // Only rows currently attached to the RecyclerView are children, so only rows that have
        // been laid out are inspected.
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        Map<String, Boolean> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View ring = list.getChildAt(i).findViewById(R.id.cp_progress);
            // Rows without a progress ring are left out of the map.
            if (ring == null) {
                continue;
            }
            // The ring is drawn into its own bitmap at its laid-out size so its pixels can be
            // read.
            Bitmap picture = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
            ring.draw(new Canvas(picture));
            // at nine o'clock the ring is the grey track until three quarters of the file have moved
            int pixel = picture.getPixel(1, ring.getHeight() / 2);
            // Gives true when the pixel is strongly blue and weakly red. The TreeMap sorts by
            // name, so toString gives a stable "{a=true, b=true}" form that tests compare as text.
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.transfer_name)).getText().toString(),
                    Color.blue(pixel) > 200 && Color.red(pixel) < 100);
        }
        return rows;
    }

    @Test
    public void afterTheFirstBatchEachPhoneSendsOnlyItsNewPicksOverTheOpenConnection() throws Exception {
        firstBatch();
        File received = TransferManager.getReceiveDir(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("more").toFile();

        // the receiving phone sends to the sender: its button opens the main screen to pick files
        receive.findViewById(R.id.continue_send).performClick();
        Intent pick = nextStarted(receive);
        assertEquals(0, pick.getIntExtra("start_main", -1));
        MainActivity main = open(MainActivity.class, pick);
        File song = makeFile(dir, "tune.mp3", 250 * 1024 + 9);
        File list = makeFile(dir, "todo.txt", 77);
        select(song, FileType.FileCategory.AUDIO);
        select(list, FileType.FileCategory.DOCUMENT);
        main.findViewById(R.id.send_files).performClick();
        // The pick is re-delivered to the existing receive screen with newIntent, so it sends over
        // the connection already open rather than setting up a new one.
        receiveScreen.newIntent(nextStarted(main));
        // The total covers only the new pair, 256,009 + 77 = 256,086 bytes, so waiting on it
        // proves that earlier files were not counted again.
        waitForDone(receive, song.length() + list.length());
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(received, "tune.mp3").toPath()));
        assertArrayEquals(Files.readAllBytes(list.toPath()), Files.readAllBytes(new File(received, "todo.txt").toPath()));
        assertTrue(history().containsAll(Arrays.asList(new File(received, "tune.mp3").getPath(), new File(received, "todo.txt").getPath())));
        // Only this batch's two rows are listed, and both are drawn as complete.
        assertEquals("{todo.txt=true, tune.mp3=true}", rings(receive, R.id.recycler_view).toString());

        // the sending phone sends more to the same receiver
        assertEquals(send.getString(R.string.send_more), ((TextView) send.findViewById(R.id.continue_send)).getText().toString());
        send.findViewById(R.id.continue_send).performClick();
        Intent more = nextStarted(send);
        // From the sender the same button gives start_main 1, which tells the two directions
        // apart.
        assertEquals(1, more.getIntExtra("start_main", -1));
        main = open(MainActivity.class, more);
        File clip = makeFile(dir, "clip.mp4", 400 * 1024 + 1);
        select(clip, FileType.FileCategory.VIDEO);
        main.findViewById(R.id.send_files).performClick();
        // The sender screen gets the pick through newIntent as well, keeping its connection.
        sendScreen.newIntent(nextStarted(main));
        waitForDone(receive, clip.length());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(received, "clip.mp4").toPath()));
        assertEquals("{clip.mp4=true}", rings(receive, R.id.recycler_view).toString());
        // Polls because the sender's list may redraw after the receiver has finished.
        ReceiveQrcodeActivityTest.waitFor("the sender's row", () -> "{clip.mp4=true}".equals(rings(send, R.id.device_recycler_view).toString()));

        // the receiving phone sends back once more: only the file picked for it goes, and each file came once
        receive.findViewById(R.id.continue_send).performClick();
        main = open(MainActivity.class, nextStarted(receive));
        File note = makeFile(dir, "note.txt", 33);
        select(note, FileType.FileCategory.DOCUMENT);
        main.findViewById(R.id.send_files).performClick();
        receiveScreen.newIntent(nextStarted(main));
        waitForDone(receive, note.length());
        assertEquals("{note.txt=true}", rings(receive, R.id.recycler_view).toString());
        // Each of the six files appears once in the receive directory, which shows that no batch
        // re-sent earlier picks. The TreeSet sorts the listing for comparison.
        assertEquals("[beach.jpg, clip.mp4, note.txt, report.pdf, todo.txt, tune.mp3]", new TreeSet<>(Arrays.asList(received.list())).toString());
    }

    @Test
    public void receiverNotThereOffersToRetry() throws Exception {
        File doc = makeFile(Files.createTempDirectory("send").toFile(), "a.txt", 10);
        FileSelectionManager.getInstance().select(new DeviceInfo("a.txt", doc.getPath(), doc.length(), FileType.FileCategory.DOCUMENT));
        // No receiver screen is open in this test, so nothing is serving this hotspot and the
        // connection attempt cannot succeed.
        SendFileActivity send = open(SendFileActivity.class, new Intent()
                .putExtra("ssid", "AndroidShare_1111").putExtra("password", "nobodyhome").putExtra("scan_type", 0));
        ReceiveQrcodeActivityTest.waitFor("the failure prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure prompt reuses the disconnect message in the confirm dialog.
        assertEquals(send.getString(R.string.disconnect),
                ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        // The connecting layout stays shown behind the prompt, so a retry can begin from the same
        // screen.
        assertEquals(View.VISIBLE, send.findViewById(R.id.rl_conn).getVisibility());
    }
}
