/*
 * Runs the search screen end to end under Robolectric. It fills a fake media store with four files
 * and installs one app, then launches the main activity and opens the search fragment from its
 * search button. It submits a keyword through the keyboard's search action and checks the result
 * rows, row selection and the back key. The fake store and the FileSelectionManager singleton are
 * shared state, so both are reset first.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.AppStart;
import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.factory.TabFragmentFactoryTest;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.cytevel.filetransfer.ui.FakeMediaStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void findsAppsAndFilesByKeywordAndBackClosesIt() throws Exception {
        FakeMediaStore.install();
        // The count checked after the click expects exactly one selected item, so any selection
        // left by an earlier test is cleared before anything else.
        FileSelectionManager.getInstance().clearSelection();
        File storage = Environment.getExternalStorageDirectory();
        FakeMediaStore.add(new File(storage, "DCIM"), "Holiday.jpg", "image/jpeg", "images", 10);
        FakeMediaStore.add(new File(storage, "DCIM"), "work.jpg", "image/jpeg", "images", 10);
        FakeMediaStore.add(new File(storage, "Docs"), "holiday-plan.pdf", "application/pdf", "file", 10);
        // Of these four files, only Holiday.jpg and holiday-plan.pdf appear in the expected rows.
        // So the match ignores case, and holiday.bin is left out even though its name holds the
        // keyword.
        FakeMediaStore.add(new File(storage, "Docs"), "holiday.bin", "application/octet-stream", "file", 10);
        TabFragmentFactoryTest.installApp("com.example.planner", "Holiday Planner");

        FragmentActivity main = (FragmentActivity) AppStart.launch(false);
        main.findViewById(R.id.search).performClick();
        // Runs the transaction queued by the click, so the search fragment is attached before the
        // loop looks for it; if none is found, search stays null and the next step fails.
        main.getSupportFragmentManager().executePendingTransactions();
        SearchFragment search = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                search = (SearchFragment) fragment;
            }
        }
        EditText input = search.getView().findViewById(R.id.search_input);
        input.setText("holiday");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = search.getView().findViewById(R.id.search_list);
        // Results arrive asynchronously, so the test polls until the list has a child before
        // reading any rows.
        FakeMediaStore.waitFor(() -> list.getChildCount() > 0);
        assertEquals("[Holiday Planner, Holiday.jpg, holiday-plan.pdf]", rows(list, R.id.rv_title).toString());
        // Row 1 is Holiday.jpg, so its location column shows the DCIM folder's path.
        assertEquals(new File(storage, "DCIM").getPath(), rows(list, R.id.location).get(1));

        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(1).isActivated());
        assertEquals(1, FileSelectionManager.getInstance().getSelectedCount());

        // Back pops the search fragment, which leaves it without a view, and does not finish the
        // activity.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(search.getView());
        assertFalse(main.isFinishing());
    }
}
