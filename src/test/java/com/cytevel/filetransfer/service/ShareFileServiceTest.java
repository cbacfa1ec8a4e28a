/*
 * Checks that each static state call starts ShareFileService, and that handling the intent changes
 * the foreground notification text. Each intent is taken from the shadow application's
 * started-service queue and fed to the same controller with a rising start id, so one service
 * instance handles all three.
 */
package com.cytevel.filetransfer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ShareFileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text line of the most recent foreground notification.
     */
    private String text(ShareFileService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void screensMarkReceivingAndSendingInTheForegroundNotification() {
        // State 2 gives the receiving text, -1 the idle text, and setTransferring with 1 the
        // sending text.
        ShareFileService.setState(app, 2);
        Intent receiving = shadowOf(app).getNextStartedService();
        ServiceController<ShareFileService> controller =
                Robolectric.buildService(ShareFileService.class, receiving).create().startCommand(0, 1);
        assertEquals("Receiving files", text(controller.get()));

        ShareFileService.setState(app, -1);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("Ready to share files", text(controller.get()));

        ShareFileService.setTransferring(app, 1);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals("Sending files", text(controller.get()));
    }
}
