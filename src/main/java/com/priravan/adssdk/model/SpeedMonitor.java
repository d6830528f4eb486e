/*
 * Holds the state for tracking transfer speed: current, average and peak speed, byte counts,
 * timing and a list of samples. Only construction, start and reset carry behaviour here.
 */
package com.priravan.adssdk.model;

import java.text.DecimalFormat;
import java.util.ArrayList;

class SpeedMonitor {

    double speed;  //当前速度
    
    long costTime; //用于计算平均速度的用时毫秒
    long byteCount; //接收数据量
    
    long startTime ; //平均速度计算启动时间
    long endTime;   //平均速度计算结束时间
    
    long lastByteCount;  //上次读到的数据
    
    
    boolean running; //是否开始标志
    
    double averageSpeed; //平均网速
    
    double peakSpeed; //网速峰值
    
    ArrayList samples; //网速取样
    
    private static DecimalFormat integerFormat = new DecimalFormat("##");
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("##.#");
    
    SpeedMonitor(){
        speed = 0;
        costTime = 0;
        byteCount = 0;
        startTime = 0;
        endTime = 0;
        lastByteCount = 0;
        running = false;
        averageSpeed = 0;
        samples = new ArrayList<Double>();
        peakSpeed = 0;
    }
    
    /**
     * start zeroes costTime but keeps byteCount and samples, so call reset first for a fresh
     * measurement.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        costTime = 0;
        running = true;
    }
    
    /**
     * reset clears the counters, samples and running flag but leaves lastByteCount and peakSpeed
     * unchanged.
     */
    public void reset() {
        endTime = 0;
        startTime = 0;
        speed = 0;
        averageSpeed = 0;
        byteCount = 0;
        costTime = 0;
        samples.clear();
        running = false;
    }

}
