/*
 * Creates a new bounded thread pool on every call, with worker threads named by a per-pool counter
 * starting at 1.
 */
package com.melvitix.iap.burypoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    public static ExecutorService getLinkedBlockingQueue() {
        // Two core threads come first, then a queue of two, then up to eight threads; a task
        // arriving while eight run and two wait is rejected with RejectedExecutionException.
        ExecutorService executorService = new ThreadPoolExecutor(2, 8, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(2),
                new ThreadFactory() {
                    private final AtomicInteger mThreadNum = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "com_bury_point_third_config_" + mThreadNum.getAndIncrement());
                    }
                }, new ThreadPoolExecutor.AbortPolicy());
        return executorService;
    }

}
