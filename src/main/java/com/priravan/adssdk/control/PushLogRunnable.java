/*
 * Lets onPush queue a push log on HighPriorityTaskQueue; running it just calls send on the stored
 * LogRequest.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class PushLogRunnable implements Runnable {
    final NotificationHelper helper;
    private final LogRequest task;

    PushLogRunnable(NotificationHelper helper, LogRequest task) {
        this.helper = helper;
        this.task = task;
    }

    @Override
    public void run() {
        task.send();
    }
}
