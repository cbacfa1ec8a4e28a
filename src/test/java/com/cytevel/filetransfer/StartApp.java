package com.cytevel.filetransfer;

import android.app.Activity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: `mvn -B -o -q test -Dtest=StartApp -Dopen=first` (or later).
 * Starts the app from its launcher, lets it settle and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String open = System.getProperty("open");
        Assume.assumeTrue(open != null);
        Activity screen = AppStart.launch(!"later".equals(open));
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppStart.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
