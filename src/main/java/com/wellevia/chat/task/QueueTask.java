/*
 * Base class for tasks that TaskQueue runs; the queue writes itself into the queue field on add,
 * so run() can report back.
 */
package com.wellevia.chat.task;

/**
 * A unit of work for TaskQueue; retryCount is how many reruns are left after a failure.
 */
public abstract class QueueTask implements Runnable {
    protected final String key;
    protected int retryCount = 2;
    protected TaskQueue queue;

    public QueueTask(String key) {
        this.key = key;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
