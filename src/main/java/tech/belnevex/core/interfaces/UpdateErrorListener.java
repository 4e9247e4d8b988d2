/*
 * Declares one callback that takes an activity and an event so the implementer can show its own
 * update dialog.
 */
package tech.belnevex.core.interfaces;

import android.app.Activity;

import worker.Event;

/**
 * 定义更新异常回调接口
 */
public interface UpdateErrorListener {
    void showCustomDialog(Activity activity, Event event);
}
