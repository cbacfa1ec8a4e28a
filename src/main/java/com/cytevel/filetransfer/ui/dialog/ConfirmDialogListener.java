package com.cytevel.filetransfer.ui.dialog;

/**
 * The two answers of a ConfirmDialog: the negative button (the action the dialog asks about,
 * e.g. cancel the send, disconnect) and the positive one (keep going, or for airplane mode open
 * the settings). Which words each button shows depends on the dialog's type.
 */
public interface ConfirmDialogListener {
    void onNegativeClick();

    void onPositiveClick();
}
