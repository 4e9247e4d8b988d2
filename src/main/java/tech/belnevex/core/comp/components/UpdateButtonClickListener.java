/*
 * Click handler for the update dialog's confirm button. It reads the url and the dialog from the
 * show listener. With a url it opens an "ext:" action and leaves the dialog open.
 */
package tech.belnevex.core.comp.components;

import android.view.View;

import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.TextTool;

class UpdateButtonClickListener implements View.OnClickListener {
    final UpdateDialogShowListener listener;

    UpdateButtonClickListener(UpdateDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With an empty url the dialog is only dismissed.
        if (TextTool.isEmpty(listener.url)) {
            listener.dialog.dismiss();
            return;
        }
        // The url goes through TextTool.toMADPUrl, and the "ext:" prefix is added before
        // ActionTool.open.
        String openUrl = "ext:" + TextTool.toMADPUrl(listener.url);
        ActionTool.open(openUrl);
    }
}
