/*
 * Installs the confirm-button handler when the dialog appears, because getButton returns the
 * button only after the dialog has been shown. The dialog and url fields are shared with
 * UpdateButtonClickListener.
 */
package tech.belnevex.core.comp.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final String url;

    UpdateDialogShowListener(UpdateComponent updateComponent, AlertDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener(new UpdateButtonClickListener(this));
    }
}
