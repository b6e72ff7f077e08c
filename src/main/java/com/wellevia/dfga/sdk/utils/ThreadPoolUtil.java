package com.wellevia.dfga.sdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    private static final Executor executor;
    private static volatile ThreadPoolExecutor backupPool;

    private static class DfgaThreadFactory implements ThreadFactory {
        private AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DfgaThread_" + counter.getAndIncrement());
        }
    }

    private static class BackupThreadFactory implements ThreadFactory {
        private AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DfgaBackupThread_" + counter.getAndIncrement());
        }
    }

    private static class RejectionLogHandler implements RejectedExecutionHandler {
        RejectionLogHandler() {
        }

        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.e("ThreadPoolUtil--Task " + r.toString() + " rejected from " + executor.toString());
        }
    }

    private static class FallbackRejectionHandler implements RejectedExecutionHandler {
        FallbackRejectionHandler() {
        }

        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (backupPool == null) {
                synchronized (FallbackRejectionHandler.class) {
                    if (backupPool == null) {
                        backupPool = new ThreadPoolExecutor(5, 5, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(1024), new BackupThreadFactory(), new RejectionLogHandler());
                        backupPool.allowCoreThreadTimeOut(true);
                    }
                }
            }

            backupPool.execute(r);
        }
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    static {
        executor = new ThreadPoolExecutor(1, 20, 30L, TimeUnit.SECONDS, new SynchronousQueue(),
                new DfgaThreadFactory(), new FallbackRejectionHandler());
    }
}
