/*
 * Tracks the app's open activities in a stack of weak references, with the newest entry on top. It
 * closes them one at a time, by tag, all at once, or back down to a tagged stage. Activities are
 * matched either by instance or by the "__Tag" string in their intent extras, and those tags also
 * make up the stage trail returned as a JSON array. Most methods first drop entries whose activity
 * has been garbage collected, so a cleared reference is discarded rather than finished. The stack
 * is only created by the first addActivity call; the query methods treat a null stack as empty,
 * but the two finishActivity overloads that take an argument walk it directly and so require
 * addActivity to have run first.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Stack;

import org.json.JSONArray;

import tech.belnevex.core.utils.MADPLogger;

/**
 * App 管理器，用于管理和关闭Activity页面
 */
public class AppManagerDelegate {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AppManagerDelegate sInstance;
    /**
     * Stays null until the first addActivity call; entries added later sit at the end, which every
     * method here treats as the top of the stack.
     */
    private Stack<WeakReference<Activity>> mActivityStack;

    private AppManagerDelegate() {
    }

    public static AppManagerDelegate getInstance() {
        // The first unlocked check skips locking once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (AppManagerDelegate.class) {
                if (sInstance == null) {
                    sInstance = new AppManagerDelegate();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        MADPLogger.d("AppManagerDelegate::addActivity: activity:" + activity);
        // Holds only a weak reference, so the stack does not keep a destroyed activity alive, and
        // collected entries are removed later by the pruning loops; adding the same activity twice
        // creates two entries.
        mActivityStack.add(new WeakReference<>(activity));
    }

    /**
     * Removes every entry whose activity has been collected, using the iterator's own remove so
     * the stack can change while it is walked; does nothing while the stack is still null.
     */
    public void checkWeakReference() {
        if (mActivityStack != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next().get();
                if (element == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Pruning first means the top entry normally refers to a live activity, so the value
        // returned is the most recently added activity still alive.
        checkWeakReference();
        if (mActivityStack == null || mActivityStack.isEmpty()) {
            MADPLogger.d("AppManagerDelegate::currentActivity : activity:null [mActivityStack is null or size is empty]");
            return null;
        }
        Activity activity = mActivityStack.lastElement().get();
        MADPLogger.d("AppManagerDelegate::currentActivity : activity:" + activity);
        return activity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        // Resolves the top activity first, so this does nothing when the stack is missing or
        // empty.
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * Removes every entry that refers to this exact instance, compared by identity, and drops
     * collected entries along the way; the activity is then finished even if it was never in the
     * stack.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next().get();
                if (element == null) {
                    iterator.remove();
                    continue;
                }
                if (element == activity) {
                    iterator.remove();
                }
            }
            MADPLogger.d("AppManagerDelegate::finishActivity 指定activity: activity:" + activity);
            finishActivityNoAnimal(activity);
        }
    }

    /**
     * Walks from the bottom of the stack and finishes only the first activity whose "__Tag" extra
     * equals stageID; activities without extras are skipped, and a null or empty stageID does
     * nothing. For example, with tags A, B, B from bottom to top, finishActivity("B") closes the
     * lower B and leaves the upper one running.
     */
    public void finishActivity(String stageID) {
        if (!TextUtils.isEmpty(stageID)) {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {

                Activity activity = iterator.next().get();

                if (activity == null) {
                    iterator.remove();
                    continue;
                }

                if (activity.getIntent().getExtras() == null) {
                    continue;
                }
                String tag = activity.getIntent().getExtras().getString("__Tag");
                MADPLogger.d("AppManagerDelegate::finishActivity 指定StageID: activity:" + activity + " , __Tag = " + tag);
                if (stageID.equals(tag)) {
                    MADPLogger.d("AppManagerDelegate::finishActivity 指定StageID: activity:" + activity + " , __Tag = " + stageID + " will finish");
                    iterator.remove();
                    // Finished directly, so the x-noAnimation extra is not consulted on this path,
                    // unlike finishActivity(Activity).
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * finish避免动画
     */
    private void finishActivityNoAnimal(Activity activity) {
        // Only the exact string "yes" in the x-noAnimation extra suppresses the closing
        // transition; any other value, a missing extra or a null intent leads to a plain finish.
        String xNoAnimation = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                xNoAnimation = extras.getString("x-noAnimation");
            }
        }
        MADPLogger.d("AppManagerDelegate::finishActivityNoAnimal 指定activity: activity:" + activity + ", x-noAnimation = " + xNoAnimation);
        if ("yes".equals(xNoAnimation)) {
            activity.finish();
            // Passing 0 for both the enter and exit animation right after finish replaces the
            // closing transition with none.
            activity.overridePendingTransition(0, 0);
        } else {
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (mActivityStack != null) {
            try {
                // Iterates over a shallow copy, so changes made to the original stack while
                // activities finish cannot disturb this loop.
                Stack<WeakReference<Activity>> mActivityStackClone = (Stack<WeakReference<Activity>>) mActivityStack.clone();

                for (Iterator<WeakReference<Activity>> iterator = mActivityStackClone.iterator(); iterator.hasNext(); ) {
                    Activity element = iterator.next().get();
                    if (element != null) {
                        MADPLogger.d("AppManagerDelegate::finishAllActivity:finish activity:" + element);
                        element.finish();
                    }
                }
                mActivityStackClone.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whatever happened inside the try, so the stack is empty after this call even if
            // cloning or a finish call threw.
            mActivityStack.clear();
        }
    }

    /**
     * 结束指定Activity外的其他Activity
     */
    public void finishOtherActivity(Activity finishActivity) {
        // Keeps only entries that are the given instance; every other live activity is removed and
        // finished, and collected entries are dropped. Nothing happens when the stack is missing
        // or the argument is null.
        if (mActivityStack != null && finishActivity != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next().get();
                if (element == null) {
                    iterator.remove();
                    continue;
                }
                if (element != finishActivity) {
                    iterator.remove();
                    MADPLogger.d("AppManagerDelegate::finishOtherActivity 指定activity: activity:" + finishActivity);
                    element.finish();
                }
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        // Finishes and forgets every tracked activity before ending the process; an exception from
        // any step is logged instead of thrown.
        try {
            finishAllActivity();
            System.exit(0);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            MADPLogger.d("AppManagerDelegate::exitApp:Exit exception", e);
        }
    }

    /**
     * 获取当前踪迹
     */
    public synchronized String getCurrentStageStack() {
        // Lists "__Tag" values from the bottom of the stack to the top, skipping activities with
        // no extras or an empty tag; a missing or empty stack gives "[]". For example, tags A,
        // none, B produce ["A","B"].
        JSONArray arr = new JSONArray();
        checkWeakReference();
        if (mActivityStack == null || mActivityStack.isEmpty()) {
            return arr.toString();
        }
        Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity element = iterator.next().get();
            if (element == null) {
                iterator.remove();
                continue;
            }
            Intent intent = element.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("__Tag")) {
                    String stageName = bundle.getString("__Tag");
                    if (!TextUtils.isEmpty(stageName)) {
                        arr.put(stageName);
                    }
                }
            }
        }
        return arr.toString();
    }

    /**
     * 关闭到指定的Activity
     */
    public synchronized void finishToActivity(String stageID, boolean isStageDelete) {
        // Works in two passes: the first only checks that some live activity carries stageID as
        // its tag and returns without closing anything if none does; the second walks from the top
        // down and closes activities until it reaches the topmost match.
        boolean mContainsStage = false;
        MADPLogger.d("AppManagerDelegate::finishToActivity params[stageid:"+stageID+" "+"isStageDelete:"+isStageDelete+"]");
        // getInstance returns this same object, and the lock is reentrant, so calling the
        // synchronized getCurrentStageStack while holding it does not block.
        MADPLogger.d("AppManagerDelegate::current StageStack:"+getInstance().getCurrentStageStack());

        if (TextUtils.isEmpty(stageID)) {
            return;
        }
        checkWeakReference();
        if (mActivityStack == null || mActivityStack.isEmpty()) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity element = iterator.next().get();
            if (element == null) {
                iterator.remove();
                continue;
            }
            Intent intent = element.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("__Tag")) {
                    String stageName = bundle.getString("__Tag");
                    if (TextUtils.equals(stageName, stageID)) {
                        mContainsStage = true;
                        break;
                    }
                }
            }
        }

        MADPLogger.d("AppManagerDelegate::finishToActivity with stageid:"+stageID+" "+"stack isExist:"+mContainsStage);

        if(!mContainsStage){
            return;
        }

        String stageName = null;
        // 获取一个迭代器，并将游标移动到末位置
        ListIterator<WeakReference<Activity>> listIterator = mActivityStack.listIterator();
        while (listIterator.hasNext()) {
            listIterator.next();
        }
        // 从栈顶向下关闭，直到指定的Stage
        while (listIterator.hasPrevious()) {
            WeakReference<Activity> activity = listIterator.previous();
            Activity element = activity.get();
            if (element == null) {
                listIterator.remove();
                continue;
            }
            Bundle bundle = element.getIntent().getExtras();
            if (bundle == null) {
                // An activity with no extras or no tag can never be the target, so it is removed
                // and closed with a plain finish.
                listIterator.remove();
                element.finish();
                continue;
            }
            if (!bundle.containsKey("__Tag")) {
                listIterator.remove();
                element.finish();
                continue;
            }
            stageName = bundle.getString("__Tag");
            if (!TextUtils.equals(stageName, stageID)) {
                listIterator.remove();
                // Tagged activities above the target close through finishActivityNoAnimal, so
                // their x-noAnimation extra applies.
                finishActivityNoAnimal(element);
            } else {
                // isStageDelete decides whether the target closes too; either way the loop stops
                // at the topmost match, so a lower activity with the same tag survives. Example:
                // tags A, B, C, D from bottom to top with stageID B close D and C, and also B when
                // isStageDelete is true, leaving A.
                if (isStageDelete) {
                    listIterator.remove();
                    finishActivityNoAnimal(element);
                }
                break;
            }
        }
        MADPLogger.d("AppManagerDelegate::end StageStack:"+getInstance().getCurrentStageStack());
    }

    /**
     * 移除
     */
    public void removeActivity(Activity activity) {
        // Only forgets the first entry equal to the activity, compared with equals, and does not
        // finish it.
        checkWeakReference();
        if (mActivityStack != null && !mActivityStack.isEmpty() && activity != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next().get();
                if (element != null && activity.equals(element)) {
                    iterator.remove();
                    MADPLogger.d("AppManagerDelegate::removeActivity : activity:" + activity);
                    return;
                }
            }
        } else {
            MADPLogger.d("AppManagerDelegate::removeActivity : activity:null [mActivityStack is null or size is empty]");
        }
    }

    /**
     * 移除
     */
    public synchronized void removeActivity(Class<?> cls) {
        // Searches from the top down and drops only the newest entry whose runtime class is
        // exactly cls, so a subclass does not match; the activity itself is not finished.
        checkWeakReference();
        if (mActivityStack != null && !mActivityStack.isEmpty() && cls != null) {
            // 获取一个迭代器，并将游标移动到末位置
            ListIterator<WeakReference<Activity>> listIterator = mActivityStack.listIterator();
            while (listIterator.hasNext()) {
                listIterator.next();
            }
            while (listIterator.hasPrevious()) {
                try {
                    Activity element = listIterator.previous().get();
                    MADPLogger.d("AppManagerDelegate::removeActivity(class) : mActivityStack.activity:" + element);
                    if (element != null && element.getClass().equals(cls)) {
                        listIterator.remove();
                        MADPLogger.d("AppManagerDelegate::removeActivity(class) : Class:" + cls);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            MADPLogger.d("AppManagerDelegate::removeActivity(class) : activity:null [mActivityStack is null or size is empty]");
        }
    }
}
