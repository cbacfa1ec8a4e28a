package com.cytevel.filetransfer.feedback;

/** Result of one post to the feedback server, delivered on the main thread. */
public interface FeedbackCallback {
    void onSuccess();

    void onFailure();
}
