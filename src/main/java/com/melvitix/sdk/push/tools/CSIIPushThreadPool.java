/*
 * Runs each task on a fresh single-thread executor per call, either without waiting or while
 * waiting for its result.
 */
package com.melvitix.sdk.push.tools;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池简单管理
 */
public class CSIIPushThreadPool {
    private static final String TAG = "CSIIPushThreadPool";

    /**
     * Calling shutdown right after execute lets the queued task finish and then lets its thread
     * end, so no executor outlives the task.
     */
    public static void asyncSingleThreadExecutor(Runnable runnable) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(runnable);
        service.shutdown();
    }

    /**
     * Although the task runs on another thread, this blocks the caller until the callable returns.
     * An exception thrown inside the callable, or an interrupt, yields false.
     */
    public static boolean submitAsyncSingleThread(Callable<Boolean> callable) {
        try {
            ExecutorService service = Executors.newSingleThreadExecutor();
            Future<Boolean> future = service.submit(callable);
            service.shutdown();
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            PushLogTools.e(TAG, "Future exception , " + e.getMessage());
            return false;
        }

    }

    /**
     * Uses the same blocking pattern for a text result; a failure or interrupt yields null.
     */
    public static String getAsyncSingleThread(Callable<String> callable) {
        try {
            ExecutorService service = Executors.newSingleThreadExecutor();
            Future<String> future = service.submit(callable);
            service.shutdown();
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            PushLogTools.e(TAG, "Future exception , " + e.getMessage());
            return null;
        }

    }

}
