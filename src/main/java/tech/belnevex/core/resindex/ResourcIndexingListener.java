package tech.belnevex.core.resindex;

import android.app.Activity;

/**
 * Custom UI for the worker's resource indexing ("GetChangeList" Start/Finish), set through
 * Engine.initResIndexListener instead of the built-in ResourceIndexingDialog. Called on the main
 * thread; activity is the current one and may be null.
 */
public interface ResourcIndexingListener {
    /**
     * Paired with finishIndexing; the activity may differ between the two calls or be null.
     */
    void startIndexing(Activity activity);

    void finishIndexing(Activity activity);
}
