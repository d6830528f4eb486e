package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class NotificationTaskRunnable implements Runnable {
    final NotificationHelper helper;
    private final LogRequest task;

    NotificationTaskRunnable(NotificationHelper helper, LogRequest task) {
        this.helper = helper;
        this.task = task;
    }

    @Override
    public void run() {
        task.send();
    }
}
