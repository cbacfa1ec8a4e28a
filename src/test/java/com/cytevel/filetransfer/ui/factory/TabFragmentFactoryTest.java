package com.cytevel.filetransfer.ui.factory;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.observers.AppInstallReceiver;
import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.activities.FolderActivity;
import com.cytevel.filetransfer.ui.fragment.StorageFilesFragment;
import com.cytevel.filetransfer.ui.fragment.ExplorePagerFragment;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.util.pref.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.cytevel.filetransfer.ui.FakeMediaStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentFactoryTest {

    public static void installApp(String packageName, String label) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), packageName + ".apk");
        apk.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppCompatActivity host;

    private static RecyclerView show(Fragment page) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView().findViewById(R.id.file_list);
    }

    @Test
    public void photoAndAppTabsListWhatIsOnTheDeviceAndSelect() throws Exception {
        FakeMediaStore.install();
        FileSelectionManager.getInstance().clearSelection();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        FakeMediaStore.add(pictures, "beach.jpg", "image/jpeg", "images", 300);
        FakeMediaStore.add(pictures, "song.mp3", "audio/mpeg", "audio", 300);
        installApp("com.example.planner", "Holiday Planner");
        TabFragmentFactory factory = new TabFragmentFactory();
        assertEquals("Photos", factory.getTabTitle(1));
        assertEquals("Apps", factory.getTabTitle(2));

        final RecyclerView photos = show(factory.getFragment(1));
        FakeMediaStore.waitFor(() -> rows(photos, R.id.file_name).size() == 1);
        assertEquals("[beach.jpg]", rows(photos, R.id.file_name).toString());

        final RecyclerView apps = show(factory.getFragment(2));
        FakeMediaStore.waitFor(() -> rows(apps, R.id.file_name).contains("Holiday Planner"));
        installApp("com.example.maps", "City Maps");
        new AppInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED));
        FakeMediaStore.waitFor(() -> rows(apps, R.id.file_name).contains("City Maps"));

        photos.getChildAt(0).performClick();
        assertEquals(1, FileSelectionManager.getInstance().getSelectedCount());
        assertTrue(((CheckBox) photos.getChildAt(0).findViewById(R.id.file_checkbox)).isChecked());
        photos.getChildAt(0).performClick();
        assertEquals(0, FileSelectionManager.getInstance().getSelectedCount());
        photos.getChildAt(0).performClick();
        FileSelectionManager.getInstance().clearSelection();
        FakeMediaStore.waitFor(() -> !((CheckBox) photos.getChildAt(0).findViewById(R.id.file_checkbox)).isChecked());
    }

    @Test
    public void exploreListsHiddenFilesPerTheSetting() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "visible.txt").createNewFile();
        new File(storage, ".secret").mkdirs();
        SharedPrefs.putBoolean("show_hide_files", false);
        ExplorePagerFragment explore = (ExplorePagerFragment) new TabFragmentFactory().getFragment(0);
        show(explore);
        final RecyclerView[] list = new RecyclerView[1];
        FakeMediaStore.waitFor(() -> {
            for (Fragment page : explore.getChildFragmentManager().getFragments()) {
                if (page instanceof StorageFilesFragment && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.file_list);
                }
            }
            return list[0] != null && rows(list[0], R.id.file_name).contains("visible.txt");
        });
        assertTrue(!rows(list[0], R.id.file_name).contains(".secret"));

        SharedPrefs.putBoolean("show_hide_files", true);
        explore.refresh();
        FakeMediaStore.waitFor(() -> rows(list[0], R.id.file_name).contains(".secret"));

        list[0].getChildAt(rows(list[0], R.id.file_name).indexOf(".secret")).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(storage, ".secret").getPath(), opened.getStringExtra("folder_path"));
    }
}
