/*
 * Declares one callback that takes an activity and an event so the implementer can show its own
 * dialog.
 */
package tech.belnevex.core.interfaces;

import android.app.Activity;

import worker.Event;

public interface FatalErrorListener {
    void showCustomDialog(Activity activity, Event event);
}
