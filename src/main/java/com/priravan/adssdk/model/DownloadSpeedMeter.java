/*
 * Measures download speed by timing start/stop intervals and dividing downloadedBytes by their
 * summed time. Each stop adds its interval to costTimes, so several intervals combine into one
 * average.
 */
package com.priravan.adssdk.model;

import com.priravan.common.util.Logger;

import java.text.DecimalFormat;

class DownloadSpeedMeter {

    double speedKbs;  // 下载速度 KB/秒
    long downloadedBytes = 0;
    long lastTime = 0;
    long startTime = 0;
    long endTime = 0;
    long costTimes = 0;
    boolean started = false;
    static DecimalFormat speedFormat = new DecimalFormat("#.##");

    void start() {
        startTime = System.currentTimeMillis();
        started = true;
    }

    void stop() {
        if( started ) {
            endTime = System.currentTimeMillis();
            accumulateCost();
            started = false;
        }
        else {
            // Without a matching start, stop adds nothing to costTimes and only zeroes the
            // interval times.
            Logger.warn( "Did not call start, reset times!" );
            endTime = 0;
            startTime = 0;
        }
    }

    void updateSpeed() {
        Logger.debug( "mDownloadedBytes:" + downloadedBytes + "\tmCostTimes:" + costTimes );
        // Converts bytes and milliseconds to KB per second. For example, 2048000 bytes over 2000
        // ms gives 2000 KB / 2 s = 1000. If costTimes is still 0, the double division gives
        // Infinity, or NaN when no bytes were counted.
        speedKbs = downloadedBytes / 1024.0 / ( costTimes / 1000.0 );
    }

    void accumulateCost() {
        costTimes += endTime - startTime;
    }

    String getSpeedText() {
        updateSpeed();
        return speedFormat.format( speedKbs ) + " kb/s";
    }

}
