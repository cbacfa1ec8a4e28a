/*
 * Drives the main screen's tabs against content put on the device by the test itself. It uses
 * files under external storage, rows added through FakeMediaStore, packages installed in the
 * shadow PackageManager, and a contacts provider registered under the contacts authority. Each
 * test launches MainActivity through AppStart, finds a tab's file_list RecyclerView by fragment
 * type, and polls with FakeMediaStore.waitFor because the lists load asynchronously. Assertions
 * read the shown names with rows, along with selection state, started intents and permission
 * requests.
 */
package com.cytevel.filetransfer.ui.factory;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.observers.AppInstallReceiver;
import com.cytevel.filetransfer.AppStart;
import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.activities.MainActivity;
import com.cytevel.filetransfer.ui.fragment.AppFragment;
import com.cytevel.filetransfer.ui.fragment.ImageFragment;
import com.cytevel.filetransfer.ui.activities.FolderActivity;
import com.cytevel.filetransfer.ui.fragment.StorageFilesFragment;
import com.cytevel.filetransfer.ui.fragment.ExplorePagerFragment;
import com.cytevel.filetransfer.ui.fragment.DocFilesFragment;
import com.cyterio.filetransfer.sharing.file.ui.entry.FileEntry;
import com.cyterio.filetransfer.sharing.file.ui.presenter.ExploreFilePresenter;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cyterio.filetransfer.sharing.file.ui.fragment.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cytevel.filetransfer.ui.FakeMediaStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentFactoryTest {

    /**
     * Creates an empty APK file in the app's files directory so sourceDir names an existing file,
     * then registers the package with a fixed, non-localized label that the app list can show.
     */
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

    /**
     * Searches only top-level fragments and returns the first one of the given type; if none is
     * attached, it throws AssertionError naming the type.
     */
    private static RecyclerView page(FragmentActivity main, Class<?> type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView().findViewById(R.id.file_list);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void photoAndAppTabsListWhatIsOnTheDeviceAndSelect() throws Exception {
        // The media store is installed and the selection cleared first, so the tab lists only the
        // rows added below and no earlier pick is counted.
        FakeMediaStore.install();
        FileSelectionManager.getInstance().clearSelection();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        FakeMediaStore.add(pictures, "beach.jpg", "image/jpeg", "images", 300);
        // An audio row sits in the same folder; the assertion below shows that the photos tab
        // lists images only.
        FakeMediaStore.add(pictures, "song.mp3", "audio/mpeg", "audio", 300);
        installApp("com.example.planner", "Holiday Planner");
        FragmentActivity main = (FragmentActivity) AppStart.launch(false);
        assertEquals(MainActivity.class, main.getClass());
        final RecyclerView photos = page(main, ImageFragment.class);
        final RecyclerView apps = page(main, AppFragment.class);
        FakeMediaStore.waitFor(() -> rows(photos, R.id.file_name).size() == 1);
        assertEquals("[beach.jpg]", rows(photos, R.id.file_name).toString());
        FakeMediaStore.waitFor(() -> rows(apps, R.id.file_name).contains("Holiday Planner"));
        installApp("com.example.maps", "City Maps");
        // Calls the install receiver directly, as the system would after a new package is added,
        // and then expects the new app in the list.
        new AppInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED));
        FakeMediaStore.waitFor(() -> rows(apps, R.id.file_name).contains("City Maps"));

        // A click toggles selection: the first click adds one item and ticks its box, and the
        // second removes it again.
        photos.getChildAt(0).performClick();
        assertEquals(1, FileSelectionManager.getInstance().getSelectedCount());
        assertTrue(((CheckBox) photos.getChildAt(0).findViewById(R.id.file_checkbox)).isChecked());
        photos.getChildAt(0).performClick();
        assertEquals(0, FileSelectionManager.getInstance().getSelectedCount());
        // The row is selected again and then cleared through the manager, not by a click; the box
        // must untick by itself, which is polled because the list refreshes later.
        photos.getChildAt(0).performClick();
        FileSelectionManager.getInstance().clearSelection();
        FakeMediaStore.waitFor(() -> !((CheckBox) photos.getChildAt(0).findViewById(R.id.file_checkbox)).isChecked());
    }

    @Test
    public void exploreFollowsTheShowHiddenSwitchAndOpensFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The directory with a leading dot is hidden, and the plain file is the visible control.
        new File(storage, "visible.txt").createNewFile();
        new File(storage, ".secret").mkdirs();
        FragmentActivity main = (FragmentActivity) AppStart.launch(false);
        final RecyclerView[] list = new RecyclerView[1];
        // The storage list sits one level down, as a child fragment of the explore tab, so both
        // fragment managers are searched until that list shows the hidden folder.
        FakeMediaStore.waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (tab instanceof ExplorePagerFragment && page instanceof StorageFilesFragment) {
                        list[0] = page.getView().findViewById(R.id.file_list);
                    }
                }
            }
            return list[0] != null && rows(list[0], R.id.file_name).contains(".secret");
        });

        ((CompoundButton) main.findViewById(R.id.show_hide_switch)).setChecked(false);
        FakeMediaStore.waitFor(() -> !rows(list[0], R.id.file_name).contains(".secret"));
        assertTrue(rows(list[0], R.id.file_name).contains("visible.txt"));
        ((CompoundButton) main.findViewById(R.id.show_hide_switch)).setChecked(true);
        FakeMediaStore.waitFor(() -> rows(list[0], R.id.file_name).contains(".secret"));

        // The row is found by its position among the shown names, which assumes those names are
        // collected in child order.
        list[0].getChildAt(rows(list[0], R.id.file_name).indexOf(".secret")).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), opened.getComponent().getClassName());
        // The folder screen gets the absolute path of the clicked directory.
        assertEquals(new File(storage, ".secret").getPath(), opened.getStringExtra("folder_path"));
    }

    @Test
    public void exploreCountsTheDocumentsOfEachKind() throws Exception {
        FakeMediaStore.install();
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        // Both files are added as plain files; only their MIME types and names set them apart.
        FakeMediaStore.add(docs, "plan.pdf", "application/pdf", "file", 10);
        FakeMediaStore.add(docs, "notes.txt", "text/plain", "file", 10);
        FragmentActivity main = (FragmentActivity) AppStart.launch(false);
        final Fragment[] explore = new Fragment[1];
        // Polls until the documents page of the explore tab lists the PDF, and keeps that tab for
        // the presenter.
        FakeMediaStore.waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (tab instanceof ExplorePagerFragment && page instanceof DocFilesFragment
                            && rows((RecyclerView) page.getView().findViewById(R.id.file_list), R.id.file_name).contains("plan.pdf")) {
                        explore[0] = tab;
                    }
                }
            }
            return explore[0] != null;
        });
        List<String> kinds = new ArrayList<>();
        for (FileEntry entry : new ExploreFilePresenter(explore[0]).buildFileEntries(main)) {
            kinds.add(entry.name + "=" + entry.count + ":" + entry.kind);
        }
        // Six kinds come back in a fixed order, each with its count in both the name and the count
        // field: one PDF and one text file, and zero for every other kind.
        assertEquals("[Word (0)=0:doc, Sheets (0)=0:xls, Slides (0)=0:ppt, PDF (1)=1:pdf, Text (1)=1:txt, Archives (0)=0:zip]",
                kinds.toString());
    }

    /** The phone's contacts: one person. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ada Lovelace", null, null});
            return cursor;
        }

        /**
         * The other provider operations return fixed empty results; these tests only query.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsTabAsksForTheContactsAndListsThemOnceAllowed() throws Exception {
        // Registers the provider under the contacts authority so the contacts tab's queries reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = (MainActivity) AppStart.launch(false);
        RecyclerView contacts = page(main, ContactsFragment.class);
        ViewPager pager = main.findViewById(R.id.view_pager);

        // refused: the tab stays empty
        pager.setCurrentItem(5);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.READ_CONTACTS + "]", Arrays.toString(request.requestedPermissions));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Lets pending work run once before the list is checked.
        FakeMediaStore.waitFor(() -> true);
        assertEquals(View.GONE, contacts.getVisibility());

        // opened again and allowed: the contacts come
        pager.setCurrentItem(4);
        pager.setCurrentItem(5);
        request = shadowOf(main).getLastRequestedPermission();
        // The grant is made in the shadow before the callback, so the tab's own permission check
        // agrees with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        FakeMediaStore.waitFor(() -> rows(contacts, R.id.file_name).contains("Ada Lovelace"));
    }
}
