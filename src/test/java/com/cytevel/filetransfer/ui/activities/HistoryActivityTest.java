/*
 * Robolectric tests of the received-files history screen. Each test writes small files into a
 * folder under the app's files directory, records them with TransferManager.addReceived, then
 * opens the activity and waits until the background load hides the spinner. It then lays out the
 * grid and reads back the rows it shows. setUp has to run before any receive call, because it
 * releases the shared TransferDataManager so the records go into this run's database. tearDown
 * winds down the controller that open sets, so every test must call open before it ends.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.datatransfer.history.TransferManager;
import com.cytevel.filetransfer.datatransfer.manager.TransferDataManager;
import com.cytevel.filetransfer.ui.entry.ListEntry;
import com.cytevel.filetransfer.ui.selection.SelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Folder that receive writes into; setUp creates it before each test.
     */
    private File dir;
    /**
     * Set only by open and used by tearDown, so it is null in any test that never opens the
     * screen.
     */
    private ActivityController<HistoryActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen under test already holds both
        // storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // mkdirs returns false when the folder already exists from an earlier test; that result is
        // ignored, since only the folder's existence matters.
        dir = new File(app.getFilesDir(), "received");
        dir.mkdirs();
        // The store is a process-wide singleton: start each test on this application's database.
        TransferDataManager.getInstance().release();
    }

    /** Leaving the screen releases the history database and the selection. */
    @After
    public void tearDown() {
        // Follows the order Android uses to close a resumed activity: pause, then stop, then
        // destroy.
        controller.pause().stop().destroy();
    }

    /**
     * Writes three bytes so the file exists on disk and is not empty. Returns the File so a test
     * can later check whether a delete removed it.
     */
    private File receive(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The file is recorded only after the stream is closed, so the entry points at a complete
        // file.
        TransferManager.addReceived(file.getPath());
        return file;
    }

    private HistoryActivity open() throws Exception {
        // setup runs create, start and resume; waitLoaded then blocks until the list is read and
        // laid out, so callers can inspect rows at once.
        controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        waitLoaded(controller.get());
        return controller.get();
    }

    /** The store is read on a background thread; the spinner goes once the result is shown. */
    private void waitLoaded(HistoryActivity activity) throws Exception {
        View loading = activity.findViewById(R.id.iv_loading);
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds, and runs queued main-thread
        // work each round so the background result can reach the views.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the spinner still shows after the loop, the test fails here rather than reading a
        // half-loaded grid.
        assertEquals(View.GONE, loading.getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A RecyclerView creates child views only after measure and layout; the fixed 1080 by 1920
        // size gives room for the few rows these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** What the grid shows: group titles as text, files as their names. */
    private List<String> shown(HistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, which is why waitLoaded lays the list out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View title = child.findViewById(R.id.title);
            // A row holding a title view is a group header; any other row is taken as a file cell,
            // whose name comes from the preview's content description.
            rows.add(title != null ? ((TextView) title).getText().toString()
                    : child.findViewById(R.id.image_preview).getContentDescription().toString());
        }
        return rows;
    }

    @Test
    public void receivedFilesAppearGroupedByKind() throws Exception {
        receive("a.jpg");
        receive("notes.pdf");
        receive("b.png");
        receive("song.mp3");
        receive("app.apk");
        HistoryActivity activity = open();
        // Five files of four kinds. Groups come as Apps, Images, Music, then Files, and each
        // header counts its files. Within Images, b.png, which was received after a.jpg, is listed
        // first.
        assertEquals(List.of("Apps (1)", "app.apk", "Images (2)", "b.png", "a.jpg", "Music (1)",
                "song.mp3", "Files (1)", "notes.pdf"), shown(activity));
        // With entries present, the empty view is gone and the edit control is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.view_empty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void selectedFilesAreDeletedWithTheirEntries() throws Exception {
        File a = receive("a.jpg");
        File b = receive("b.png");
        File doc = receive("notes.pdf");
        HistoryActivity activity = open();
        View delete = activity.findViewById(R.id.delete);
        // Edit mode shows the delete button, but it stays disabled until something is selected.
        activity.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertFalse(delete.isEnabled());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Grid: "Images (2)", b.png, a.jpg, "Files (1)", notes.pdf
        list.getChildAt(2).performClick();
        // Children 2 and 4 are a.jpg and notes.pdf in the grid described above. In edit mode, a
        // click on a file cell toggles its checkbox.
        list.getChildAt(4).performClick();
        assertTrue(((CheckBox) list.getChildAt(4).findViewById(R.id.image_checkbox)).isChecked());
        assertTrue(delete.isEnabled());
        delete.performClick();
        // The confirm dialog's delete button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_negative).performClick();
        // Waits again in case the deletion reloads the list in the background, and lays the grid
        // out afresh before reading it.
        waitLoaded(activity);
        assertFalse(a.exists());
        assertFalse(doc.exists());
        assertTrue(b.exists());
        // Only b.png is left, so the Files group is gone and the Images count drops from 2 to 1.
        assertEquals(List.of("Images (1)", "b.png"), shown(activity));
        // The store matches the screen: one group is left, and its first file is b.png.
        List<ListEntry> left = TransferManager.getEntries();
        assertEquals(1, left.size());
        assertEquals(b.getPath(), left.get(0).entries.get(0).getPath());
    }

    @Test
    public void selectAllTogglesAndBackLeavesEditModeFirst() throws Exception {
        receive("a.jpg");
        receive("notes.pdf");
        HistoryActivity activity = open();
        TextView edit = activity.findViewById(R.id.edit);
        View delete = activity.findViewById(R.id.delete);
        // The first click enters edit mode and relabels the same control as select all.
        edit.performClick();
        assertEquals("Select all", edit.getText().toString());
        // The second click selects both files, which enables delete.
        edit.performClick();
        assertTrue(delete.isEnabled());
        assertEquals(2, SelectionManager.getInstance().getSelectedCount());
        // A third click on the same control clears the selection, so it toggles between all and
        // none.
        edit.performClick();
        assertFalse(delete.isEnabled());
        assertEquals(0, SelectionManager.getInstance().getSelectedCount());
        // The first back press only leaves edit mode: the activity stays, delete is hidden and the
        // label returns to Edit.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals("Edit", edit.getText().toString());
        // Only the second back press finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() throws Exception {
        HistoryActivity activity = open();
        // Nothing was received, so the empty view shows its title and the list is gone. The edit
        // control is invisible rather than gone, so it keeps its place in the layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_empty).getVisibility());
        assertEquals("No files received yet",
                ((TextView) activity.findViewById(R.id.text_empty_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit).getVisibility());
    }
}
