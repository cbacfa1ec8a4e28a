package com.cytevel.filetransfer;

import android.app.Activity;
import android.os.Environment;

import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.factory.TabFragmentFactoryTest;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start command: `mvn -B -q test -Dtest=StartApp -Dopen=first` (or later).
 * Starts the app from its launcher, lets it settle and prints the screen. The phone it runs on
 * holds a photo, a song and one more app, so the file tabs have something to list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String open = System.getProperty("open");
        Assume.assumeTrue(open != null);
        FakeMediaStore.install();
        File storage = Environment.getExternalStorageDirectory();
        FakeMediaStore.add(new File(storage, "DCIM"), "beach.jpg", "image/jpeg", "images", 2048);
        FakeMediaStore.add(new File(storage, "Music"), "song.mp3", "audio/mpeg", "audio", 4096);
        TabFragmentFactoryTest.installApp("com.example.planner", "Holiday Planner");
        Activity screen = AppStart.launch(!"later".equals(open));
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppStart.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
