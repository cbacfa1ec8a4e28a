/*
 * Opens FolderActivity on a folder under the app's files directory, backed by FakeMediaStore rows.
 * The test checks the listing, the toolbar title, and walking into a subfolder and back out. Each
 * listing is awaited before it is read.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.cytevel.filetransfer.ui.FakeMediaStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    @Test
    public void showsTheFolderAndWalksInAndOut() throws Exception {
        // Installed in the test itself because the table is static and install replaces it.
        FakeMediaStore.install();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Shared");
        // Trips has a row only as the parent of day1.txt, yet the listing shows it as an entry of
        // Shared.
        FakeMediaStore.add(new File(root, "Trips"), "day1.txt", "text/plain", "file", 10);
        FakeMediaStore.add(root, "notes.txt", "text/plain", "file", 2048);
        FakeMediaStore.add(root, "album.txt", "text/plain", "file", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class)
                .putExtra("folder_path", root.getPath());
        ActivityController<FolderActivity> controller =
                Robolectric.buildActivity(FolderActivity.class, intent).setup();
        final FolderActivity activity = controller.get();
        final TextView title = activity.findViewById(R.id.toolbar_title);
        final RecyclerView list = activity.findViewById(R.id.file_list);
        FakeMediaStore.waitFor(() -> rows(list, R.id.file_name).size() == 3);
        assertEquals("Shared", title.getText().toString());
        assertEquals("[Trips, album.txt, notes.txt]", rows(list, R.id.file_name).toString());
        // notes.txt is 2048 bytes, shown as 2.0 KB (2048 / 1024), and is the third row.
        assertTrue(rows(list, R.id.file_size).get(2).startsWith("2.0 KB"));

        // Row 0 is Trips; clicking it lists its contents and retitles the toolbar.
        list.getChildAt(0).performClick();
        FakeMediaStore.waitFor(() -> rows(list, R.id.file_name).toString().equals("[day1.txt]"));
        assertEquals("Trips", title.getText().toString());

        // The first back returns to the parent folder instead of closing the screen.
        activity.onBackPressed();
        FakeMediaStore.waitFor(() -> rows(list, R.id.file_name).size() == 3);
        assertEquals("Shared", title.getText().toString());
        assertFalse(activity.isFinishing());

        // At the starting folder, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
