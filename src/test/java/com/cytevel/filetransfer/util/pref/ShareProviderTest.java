/*
 * Checks that a string stored through ShareProvider's static helpers reads back unchanged, and
 * that a key never stored returns whatever default the caller passes, null included.
 */
package com.cytevel.filetransfer.util.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another process reads and writes the settings through the manifest's ShareProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {

    @Test
    public void stringsTravelThroughTheProviderAndAMissingOneGivesItsNullDefault() {
        ShareProvider.putString("nick", "Ann", null);
        assertEquals("Ann", ShareProvider.getString("nick", null, null));
        assertNull(ShareProvider.getString("never_stored", null, null));
        // The same missing key now returns the non-null default "x".
        assertEquals("x", ShareProvider.getString("never_stored", "x", null));
    }
}
