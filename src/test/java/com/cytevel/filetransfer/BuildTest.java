/*
 * Checks under Robolectric that the application object, package name, both generated resource
 * classes and the file provider authority are wired up as the build configures them.
 */
package com.cytevel.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void applicationResourcesAndFileProviderComeFromTheBuild() throws Exception {
        ShareFileApplication app = ShareFileApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals("com.selrorel.shareapps", app.getPackageName());
        // The two generated R classes must resolve app_name to the same text.
        assertEquals(app.getString(com.cyterio.filetransfer.sharing.file.R.string.app_name),
                app.getString(com.selrorel.cytevel.R.string.app_name));
        File shared = new File(app.getFilesDir(), "app.apk");
        shared.createNewFile();
        // A content scheme shows the authority is registered and the files directory lies within
        // its shared roots; getUriForFile throws for a path outside them.
        assertEquals("content", FileProvider.getUriForFile(app,
                "com.cytevel.filetransfer.fileprovider", shared).getScheme());
    }
}
