package com.cytevel.filetransfer.util.analytics;

/**
 * Sends the events of one screen (its page name is the event category) to Analytics.
 */
public class EventTracker {
    private final String page;

    public EventTracker(String page) {
        this.page = page;
    }

    public void track(String action) {
        Analytics.getInstance().sendEvent(page, action, false);
    }
}
