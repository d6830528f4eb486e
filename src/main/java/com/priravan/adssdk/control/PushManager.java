/*
 * Fetches one push ad from the server and hands it to registered PushObserver instances.
 * requestPush runs the request on the calling thread and blocks while it runs; on success it makes
 * sure the NotificationHelper observer is registered, keeps the ad as latestAd and notifies every
 * observer. Observers are held in one list that is guarded by locking on itself.
 */
package com.priravan.adssdk.control;

import android.content.Context;

import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.PushRequest;
import com.priravan.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    private static PushManager instance;
    private List observers;
    private Context context;
    private AdverInfo latestAd;
    private AtomicBoolean running;

    private PushManager(Context context){
        this.running = new AtomicBoolean(false);
        this.context = context;
        this.observers = new ArrayList();
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance.
     */
    public static synchronized PushManager getInstance(Context context){
        if(instance == null){
            instance = new PushManager(context);
        }
        return instance;
    }
    
    public synchronized void reset(){
    }
   
    public synchronized void requestPush() {
        PushRequest request = PushRequest.getInstance(context);
        // Only a result of 200 counts as success; any other result leaves latestAd unchanged and
        // notifies nobody.
        if (200 == request.send()) {
            // Duplicate registration is rejected, so calling requestPush again does not add the
            // helper twice.
            instance.registerObserver(NotificationHelper.getInstance(context));
            this.latestAd = request.getAd();
            notifyObservers(latestAd);
        }
    }
    
    /**
     * 注册事件监听器
     */
    public boolean registerObserver(PushObserver observer) {
        synchronized (observers) {
            // Rejects null and any observer already in the list by equals, returning false;
            // otherwise returns the result of add.
            if ((observer == null) || (this.observers.contains(observer))) {
                return false;
            }
            return observers.add(observer);
        }
    }
    
    /**
     * 当有广告操作需要进行时，通知推广观察者
     */
    private void notifyObservers(AdverInfo adverInfo) {
        synchronized (observers) {
            if (observers != null) {
                Iterator iterator = observers.iterator();
                while (iterator.hasNext()) {
                    PushObserver observer = (PushObserver) iterator.next();
                    if (observer != null) {
                        // Callbacks run while the observers lock is held, so an observer
                        // registering another from onPush waits only if it is on a different
                        // thread.
                        observer.onPush(adverInfo);
                    }
                }
            } else {
                Logger.debug("Did not find push observer to unregister!");
            }
        }
    }
    
}
