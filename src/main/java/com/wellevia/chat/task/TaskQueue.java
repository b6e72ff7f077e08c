/*
 * Keeps a FIFO of pending tasks and at most one running task, all guarded by the instance lock.
 * add and each report call next(), which posts the head task to the main looper only when nothing
 * is running. A running task must end by calling complete, fail or requeue, or no later task ever
 * starts.
 */
package com.wellevia.chat.task;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.chat.util.ChatLogUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs tasks one at a time on the main thread. A task tells the queue when it completes, fails or
 * goes back to the end of the line; then the next one starts.
 */
public class TaskQueue {
    private static class Holder {
        static final TaskQueue INSTANCE = new TaskQueue();
    }

    public static TaskQueue getDefault() {
        return Holder.INSTANCE;
    }

    private final Deque<QueueTask> pending = new ArrayDeque<>();
    private QueueTask running;

    public synchronized void add(QueueTask task) {
        task.queue = this;
        pending.add(task);
        next();
    }

    public synchronized void complete(QueueTask task) {
        ChatLogUtils.debug("TaskQueue complete: " + task.key);
        finish(task);
    }

    public synchronized void fail(QueueTask task) {
        ChatLogUtils.debug("TaskQueue fail: " + task.key);
        finish(task);
    }

    public synchronized void requeue(QueueTask task) {
        // The task is appended before finish runs, so if it was the only task it is polled and
        // posted again at once. retryCount is not touched here.
        pending.add(task);
        finish(task);
    }

    private void finish(QueueTask task) {
        // The identity check stops a report from a task that is not running from freeing the slot.
        if (running == task) {
            running = null;
        }
        next();
    }

    private void next() {
        if (running != null || pending.isEmpty()) {
            return;
        }
        running = pending.poll();
        // run() executes later on the main thread, outside this lock.
        new Handler(Looper.getMainLooper()).post(running);
    }
}
