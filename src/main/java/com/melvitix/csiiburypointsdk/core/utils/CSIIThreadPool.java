/*
 * Runs work on three single-thread executors, one each for high, middle and low priority. Middle
 * and low tasks are held in linked lists of up to MAXSIZE entries until initSuccess is set, and
 * any beyond the cap are dropped. initSuccess is set when the callable passed to
 * initHighPriorityExecutor completes on the high executor. After that, the next middle or low
 * submission first sends its held tasks in order, then itself. High-priority tasks never wait for
 * initialization.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class CSIIThreadPool {
    private static final String TAG = "CSIIThreadPool";
    private static LinkedList<Runnable> middleLinked = new LinkedList<>();
    /**
     * One-byte arrays used only as monitors guarding the flush of each pending list.
     */
    private static final byte[] middleByte = new byte[1];
    private static LinkedList<Runnable> loWLinked = new LinkedList<>();
    private static final byte[] lowByte = new byte[1];
    private static final int MAXSIZE = 100;
    private static ExecutorService highService = Executors.newSingleThreadExecutor();
    private static ExecutorService middleService = Executors.newSingleThreadExecutor();
    private static ExecutorService lowService = Executors.newSingleThreadExecutor();
    private static volatile boolean initSuccess = false;

    public static void asyncHighPriorityExecutor(Runnable command) {
        highService.execute(command);
    }

    /**
     * Before initialization the command is only queued; it runs once a later call arrives after
     * initSuccess is set. Held tasks are submitted ahead of this command, which keeps submission
     * order.
     */
    public static void asyncLowPriorityExecutor(Runnable command) {
        if (initSuccess) {

            try {
                if (loWLinked.size() > 0) {
                    synchronized (lowByte) {
                        if (loWLinked.size() > 0) {
                            Iterator<Runnable> runnable = loWLinked.iterator();

                            while (runnable.hasNext()) {
                                lowService.execute(runnable.next());
                            }

                            loWLinked.clear();
                        }
                    }
                }
            } catch (Throwable tr) {
                CSIIAnalysisLogUtils.e(TAG, "async low priority executor error : " + tr.getMessage());
            }

            lowService.execute(command);
        } else if (loWLinked.size() < MAXSIZE) {
            loWLinked.add(command);
        }
    }

    public static void asyncMiddlePriorityExecutor(Runnable command) {
        if (initSuccess) {

            try {
                if (middleLinked.size() > 0) {
                    synchronized (middleByte) {
                        if (middleLinked.size() > 0) {
                            Iterator<Runnable> runnable = middleLinked.iterator();

                            while (runnable.hasNext()) {
                                middleService.execute(runnable.next());
                            }

                            middleLinked.clear();
                        }
                    }
                }
            } catch (Throwable tr) {
                CSIIAnalysisLogUtils.e(TAG, "async middle priority executor" + tr.getMessage());
            }

            middleService.execute(command);
        } else if (middleLinked.size() < MAXSIZE) {
            middleLinked.add(command);
        }
    }

    /**
     * done() runs when the future finishes. get() throws if the callable threw or was cancelled,
     * and booleanValue throws on a null result, so initSuccess is set only on a normal non-null
     * Boolean return; even false counts as success.
     */
    public static void initHighPriorityExecutor(Callable callable) {
        FutureTask<Boolean> future = new FutureTask<Boolean>(callable) {
            @Override
            protected void done() {
                try {
                    get().booleanValue();
                    CSIIThreadPool.initSuccess = true;
                } catch (Throwable tr) {
                    CSIIAnalysisLogUtils.e(TAG, "init high priority executor error : " + tr.getMessage());
                }
            }
        };

        // Once initialized, later calls never run their callable.
        if (!initSuccess) {
            highService.execute(future);
        }
    }

    /**
     * True when stack frames 2 and 3 name the same class and method, that is, a method called
     * directly by itself. At least five frames are required; otherwise it returns false.
     */
    public static boolean isLoop(StackTraceElement[] datas) {
        if (datas.length > 4) {
            String pre1 = datas[2].getClassName() + "." + datas[2].getMethodName();
            String pre2 = datas[3].getClassName() + "." + datas[3].getMethodName();
            return TextUtils.equals(pre1, pre2);
        }

        return false;
    }

    /**
     * Blocks the caller until the callable finishes on the high executor and returns its result,
     * or null if it threw. It must not be called from a task on the high executor, since its
     * single thread would wait on itself.
     */
    public static Object syncHighPriorityExecutor(Callable callable) {
        FutureTask<Object> future = new FutureTask<>(callable);
        highService.execute(future);
        Object result = null;

        // get is retried while the future is unfinished, which covers interruption; a callable
        // exception marks the future done, so the loop ends with null.
        do {
            try {
                result = future.get();
            } catch (Throwable tr) {
                CSIIAnalysisLogUtils.e(TAG, "sync high priority executor error: " + tr.getMessage());
            }
        } while (!future.isDone() && !future.isCancelled());

        return result;
    }
}
