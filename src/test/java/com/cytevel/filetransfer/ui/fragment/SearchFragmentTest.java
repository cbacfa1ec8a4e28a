package com.cytevel.filetransfer.ui.fragment;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.factory.TabFragmentFactoryTest;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        FileSelectionManager.getInstance().clearSelection();
        File storage = Environment.getExternalStorageDirectory();
        FakeMediaStore.add(new File(storage, "DCIM"), "Holiday.jpg", "image/jpeg", "images", 10);
        FakeMediaStore.add(new File(storage, "DCIM"), "work.jpg", "image/jpeg", "images", 10);
        FakeMediaStore.add(new File(storage, "Docs"), "holiday-plan.pdf", "application/pdf", "file", 10);
        FakeMediaStore.add(new File(storage, "Docs"), "holiday.bin", "application/octet-stream", "file", 10);
        TabFragmentFactoryTest.installApp("com.example.planner", "Holiday Planner");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchFragment search = new SearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search)
                .addToBackStack("search").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        search.search("holiday");
        final RecyclerView list = search.getView().findViewById(R.id.search_list);
        FakeMediaStore.waitFor(() -> list.getChildCount() > 0);
        assertEquals("[Holiday Planner, Holiday.jpg, holiday-plan.pdf]", rows(list, R.id.rv_title).toString());
        assertEquals(new File(storage, "DCIM").getPath(), rows(list, R.id.location).get(1));

        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(1).isActivated());
        assertEquals(1, FileSelectionManager.getInstance().getSelectedCount());

        assertFalse(search.shouldAutoRefresh());
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(search.getView());
        assertTrue(search.shouldAutoRefresh());
    }
}
