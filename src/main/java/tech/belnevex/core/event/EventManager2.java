/*
 * Process-wide registry that routes worker events to handler objects. The register methods add
 * handlers in call order. dispatchEvent offers each event to them in that same order and stops at
 * the first whose accepts returns true, so an earlier handler wins over a later one for the same
 * command. It also keeps a weak-reference stack of activities that finishAllReplaceActivity closes
 * in one pass, plus a gray mode integer that is only stored and returned.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import java.lang.ref.WeakReference;
import java.util.Stack;

import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.interfaces.FatalErrorListener;
import tech.belnevex.core.interfaces.UpdateErrorListener;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public final class EventManager2 {

    /**
     * volatile so the double-checked locking in getInstance never hands a half-built instance to
     * another thread.
     */
    private volatile static EventManager2 instance;

    /**
     * Keys are 1, 2, 3 and so on in registration order (see addHandler), so index order in the
     * sparse array equals registration order.
     */
    private SparseArrayCompat<EventHandler> handlers;
    /**
     * Weak references let closed activities be collected while still listed. The stack is null
     * until the first addReplaceActivity and is reset to null by finishAllReplaceActivity.
     */
    private Stack<WeakReference<Activity>> replaceActivities;
    private int grayMode = 0;

    private EventManager2() {
        handlers = new SparseArrayCompat<EventHandler>();
    }

    public static EventManager2 getInstance() {

        if (instance == null) {

            synchronized (EventManager2.class) {

                if (instance == null) {
                    instance = new EventManager2();
                }
            }
        }
        return instance;
    }

    /**
     * With customDialog, the three handlers get the listener and no notice handler is added;
     * otherwise four handlers use built-in dialogs. Calling this twice registers duplicates, and
     * the first copies keep winning in dispatch.
     */
    public void registerGrayHandlers(boolean customDialog, GrayUIListener listener) {

        if (customDialog) {

            addHandler(new GrayDownloadErrorHandler(listener));
            addHandler(new GrayDownloadFinishHandler(listener));
            addHandler(new GrayReleaseHandler(listener));

        } else {

            addHandler(new GrayDownloadErrorHandler());
            addHandler(new GrayDownloadFinishHandler());
            addHandler(new GrayReleaseHandler());
            addHandler(new GrayNoticeHandler());
        }
    }

    public int getGrayMode() {
        return grayMode;
    }

    public void registerDefaultHandlers() {

        addHandler(new StageHandler());
        addHandler(new FinishStageHandler());
        addHandler(new RecordEventHandler());
        addHandler(new RestartAppEventHandler());
        addHandler(new DefaultEventHandler());
        addHandler(new ReloadHandler());

    }


    public void registerResourceIndexingHandler(ResourcIndexingListener listener) {

        addHandler(new ResourceIndexingEventHandler(listener));
    }

    public void registerFatalErrorHandler(boolean customDialog, FatalErrorListener listener) {

        addHandler(new FatalErrorHandler(customDialog, listener));
    }

    public void registerUpdateErrorHandler(boolean customDialog, UpdateErrorListener listener) {

        addHandler(new UpdateErrorEventHandler(customDialog, listener));
    }


    /**
     * Null events and empty commands are logged and dropped. Only one handler runs per event; if
     * none accepts, the command is logged.
     */
    public void dispatchEvent(Application application, ServiceWorker serviceWorker, Event event, Environ environ) {


        if (event == null) {

            MADPLogger.d("新加的事件不能为空");

            return;
        }

        if (TextUtils.isEmpty(event.getCommand())) {

            MADPLogger.d("新加的事件指令不能为空");
            return;
        }

        for (int i = 0; i < handlers.size(); i++) {

            EventHandler handler = handlers.valueAt(i);

            if (handler != null) {

                if (handler.accepts(event)) {

                    handler.handle(application, serviceWorker, event, environ);

                    return;
                }
            }

        }

        MADPLogger.d("未找到可处理的事件指令:" + event.getCommand());
    }

    /**
     * 添加事件处理器
     */
    private void addHandler(EventHandler handler) {

        if (handler == null) {

            MADPLogger.d("新加的事件不能为空");

            return;
        }
        // The key is size + 1, e.g. the third handler added gets key 3 after keys 1 and 2. Because
        // nothing is ever removed, keys only grow, so put always appends and never replaces, and
        // valueAt walks them in insertion order.
        int size = handlers.size();

        handlers.put(size + 1, handler);
    }


    public void setGrayMode(int grayMode) {
        this.grayMode = grayMode;
    }


    public void addReplaceActivity(Activity activity) {
        if (replaceActivities == null) {
            replaceActivities = new Stack<>();
        }

        MADPLogger.d("EventManagerDelegate::addReplaceActivity : activity:" + activity);

        replaceActivities.add(new WeakReference<>(activity));
    }


    public void finishAllReplaceActivity() {
        if (replaceActivities != null) {
            try {
                // Walks a copy so that changes to the live stack during the loop cannot disturb
                // the iteration; entries whose activity was already collected are skipped.
                Stack<WeakReference<Activity>> wactivites = (Stack<WeakReference<Activity>>) replaceActivities.clone();

                for (WeakReference<Activity> activityWeakReference : wactivites) {
                    Activity activity = activityWeakReference.get();

                    if (activity != null) {

                        MADPLogger.d("EventManagerDelegate::finishAllReplaceActivity:finish activity:" + activity);

                        activity.finish();
                    }
                }

                wactivites.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stack is dropped afterwards, so the next addReplaceActivity starts a fresh one.
            replaceActivities.clear();
            replaceActivities = null;
        }
    }
}
