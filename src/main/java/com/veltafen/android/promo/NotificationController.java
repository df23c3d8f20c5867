package com.veltafen.android.promo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * A lazily created, process-wide instance. AlarmScheduler and NotificationFetcher reach appInfo
 * through getInstance(), so init or start must run before either of them.
 */
public class NotificationController {
    
    private static NotificationController instance = null;

    public static NotificationController getInstance() {
        if(instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }
    
    
    private Context context;
    public AppConfig appInfo;
    private PopupNotification popup;
    private AlarmScheduler scheduler;

    
    private NotificationController() {
        
    }

    /**
     * Restores the configuration saved by an earlier start.
     */
    public void init(Context context) {
        this.context = context;
        this.scheduler = new AlarmScheduler(context);
        this.appInfo = new AppConfig();
        this.appInfo.loadPreferences(context);
    }

    public void start(Context context,String appName,String appVersion,String storeName,int height,int width , int icon ,int durationInDays) {
        this.context = context;
        this.scheduler = new AlarmScheduler(context);
        this.appInfo = new AppConfig(context, appName, storeName, appVersion, height, width, icon, durationInDays);
        // appInfo is assigned before onAppOpened because scheduleDaily reads durationDays through
        // the singleton.
        this.appInfo.savePreferences(context);
        this.scheduler.onAppOpened();
        // The request runs on its own thread, and this method returns before any reply arrives.
        fetchPopupData();
    }

    private void fetchPopupData()
    {
        NotificationFetcher fetcher = new NotificationFetcher("getPopupData", appInfo.buildRequestParams());
        fetcher.start();
    }
    
    
    /**
     *  Reschedules the alarm after a device restart, but only if the
     *  scheduler was enabled before.
     */
    public void onDeviceRestart(Context context,Intent intent)
    {
        String prefsName = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int schedulerStatus = prefs.getInt("SCHEDULER_STATUS", 0);
        Log.e("RESTART PHONE ", schedulerStatus+"");
        if(schedulerStatus == 1)
        { 
            this.scheduler.rescheduleOnBoot();
        }
        
    }
    
    public boolean isScheduled()
    {
        return scheduler.isSchedulerEnabled();
        
    }
    
    public void scheduleDailyAlarm()
    {
        scheduler.scheduleDaily();
    }
    
    public void setPopup(PopupNotification popup) {
        this.popup = popup;
    }
    
    /**
     * Uses the popup passed in, not the one stored by setPopup.
     */
    public void showNotification(PopupNotification popup) {
        NotificationPresenter pres = new NotificationPresenter();
        pres.showNotification(popup, this.context,this.appInfo.icon,this.isScheduled());
    }
    
       
}
