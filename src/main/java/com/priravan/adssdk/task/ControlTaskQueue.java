/*
 * Singleton queue, registered with TaskQueueManager when created, that holds only ApkDownloadTask
 * items in a FIFO LinkedList and lets callers cancel every task for an app id. post submits
 * through the base class's submit, which calls enqueue, and the base class takes tasks back out
 * with dequeue. cancel removes waiting tasks and also passes the id to cancelMatching.
 */
package com.priravan.adssdk.task;

import com.priravan.adssdk.control.ApkDownloadTask;
import com.priravan.common.async.QueuedTask;
import com.priravan.common.async.TaskQueue;
import com.priravan.common.async.TaskQueueManager;
import com.priravan.common.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;

public class ControlTaskQueue extends TaskQueue {

    private static ControlTaskQueue instance;
    private LinkedList queue = new LinkedList();

    private ControlTaskQueue() {
        TaskQueueManager.register(this);
    }

    /**
     * Lazily created under the class lock, so the first caller triggers registration with
     * TaskQueueManager.
     */
    private synchronized static ControlTaskQueue getInstance() {
        if (instance == null) {
            instance = new ControlTaskQueue();
        }
        return instance;
    }

    public synchronized static void post(ApkDownloadTask task) {
        getInstance().submit(task);
    }

    /**
     * 移除某个appid的任务
     * @param appid
     */
    public synchronized static boolean cancel(long appid) {
        return getInstance().removeById(appid);
    }

    @SuppressWarnings("unchecked")
    private boolean removeById(long appid) {
        synchronized (queue) {
            Iterator it = queue.iterator();
            boolean removed = false;
            while(it.hasNext()){
                ApkDownloadTask task = (ApkDownloadTask) it.next();
                if(task.getAppId()==appid){
                    // Removing through the list rather than the iterator invalidates the iterator,
                    // so a fresh one is taken right after and scanning restarts from the head.
                    // This finds every task with this app id, not just the first.
                    queue.remove(task);
                    removed = true;
                    Logger.error("remove task from TaskQueue");
                    it = queue.iterator();
                }
            }
            // cancelMatching is evaluated first, so it always runs even when waiting tasks were
            // already removed. The result is true if either step found something.
            return cancelMatching(true,appid) || removed;
        }
    }

    @Override
    public int getQueueType() {
        return 6;
    }

    @Override
    public boolean isSerial() {
        return false;
    }

    @Override
    protected boolean enqueue(QueuedTask task) {
        // Anything other than an ApkDownloadTask is refused with false and never queued.
        if (task instanceof ApkDownloadTask) {
            synchronized (queue) {
                return queue.add((ApkDownloadTask) task);
            }
        } else {
            return false;
        }
    }


    @Override
    public QueuedTask dequeue() {
        synchronized (queue) {
            // poll returns null when the list is empty.
            return (QueuedTask) queue.poll();
        }
    }


}
