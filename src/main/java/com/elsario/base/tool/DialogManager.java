package com.elsario.base.tool;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs that must all close together, such as the login-expired dialog once the login
 * screen has been opened from it.
 */
public class DialogManager {

    private static DialogManager instance;

    private final List<DialogFragment> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        synchronized (DialogManager.class) {
            if (instance == null) {
                instance = new DialogManager();
            }
        }
        return instance;
    }

    private DialogManager() {
    }

    public void addDialog(DialogFragment dialog) {
        if (dialog == null) return;
        synchronized (dialogs) {
            dialogs.add(dialog);
        }
    }

    /**
     * Dismisses every kept dialog still shown and forgets them all.
     */
    public void removeAllDialog() {
        List<DialogFragment> shown;
        synchronized (dialogs) {
            // The copy is made and the list emptied under the lock, and the dismissals run outside
            // it. So addDialog on another thread never waits on them, and the list being walked
            // never changes.
            shown = new ArrayList<>(dialogs);
            dialogs.clear();
        }
        for (DialogFragment dialog : shown) {
            // Skips a dialog never shown or already removed. dismissAllowingStateLoss also works
            // after the activity has saved its state.
            if (dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
