package com.galvafen.caltaren.views.dialog;

/**
 * What DialogWrapper keeps per uuid so that DialogWrapper.dismiss(uuid) can close the dialog,
 * whether it is shown as a Dialog or as DialogWrapperActivity.
 */
public interface IDialogProxy {
    void dismiss();
}
