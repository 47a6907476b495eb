package com.base.common.save;

/**
 * Answer of the save dialog. showNextTime is false when the user ticked "don't show again".
 */
public interface SaveDialogListener {
    void onConfirm(SaveOption option, boolean showNextTime);

    void onError();
}
