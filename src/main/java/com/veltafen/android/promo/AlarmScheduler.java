package com.veltafen.android.promo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.veltafen.android.receiver.CustomReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Schedules a single wake-up broadcast to CustomReceiver. It also keeps the date of the last
 * scheduling in the package-named preferences so the alarm can be rebuilt after a restart.
 */
public class AlarmScheduler {
    

    PendingIntent alarmIntent;

    AlarmManager alarmManager;
    Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
        
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this.context, CustomReceiver.class);
        // Every instance builds this with request code 0 and the same intent, so all of them refer
        // to one PendingIntent. Setting an alarm therefore replaces the previous one rather than
        // adding another.
        this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
    }
    
    
    

    /**
     * Schedules the alarm at 17:00 plus a random minute (00 to 59),
     * the configured number of days from today.
     */
    public void scheduleDaily(){
        
        int duration = NotificationController.getInstance().appInfo.durationDays;
        
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE,randomMinute());
        calendar.set(Calendar.SECOND, 0);
        
        // Only the final factor is long, so duration*60*60*24 is still computed as int before the
        // millisecond step. Example: durationDays 2 adds 2 * 86,400,000 = 172,800,000 ms.
        long triggerTime = calendar.getTimeInMillis() + duration*60*60*24*1000L;
        
        Log.e("CALENDER TIME::::::::", ""+calendar.getTimeInMillis());
        
        Log.e("DAILY_TRIGGER____TIME::::::::", ""+triggerTime);
        
        
        this.setAlarm(triggerTime);
        // This stores today's date, not the trigger date. rescheduleOnBoot adds durationDays to it
        // again.
        this.saveTriggerDate();
        
    }
    
    
    private void saveTriggerDate () {
        String prefsName = this.context.getPackageName();
        SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        
        Calendar calendar = new GregorianCalendar();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        
        editor.putInt("DAY", day);
        editor.putInt("MONTH", month);
        editor.putInt("YEAR", year);
        
        editor.commit();
      

      
    }
    
    private void setAlarm(long triggerTime){
        
        // set() is inexact on current Android, so delivery may come somewhat after triggerTime.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                triggerTime, alarmIntent);
        
    }
        
    /**
     * Rebuilds the alarm as saved date plus durationDays, at 17:00 with a fresh random minute. The
     * trigger can therefore shift by up to 59 minutes from the one set before the restart.
     */
    public void rescheduleOnBoot()
    {
        int duration = NotificationController.getInstance().appInfo.durationDays;
        
        String prefsName = this.context.getPackageName();
        SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        
        int day = prefs.getInt("DAY", 0);
        int month = prefs.getInt("MONTH", 0);
        int year = prefs.getInt("YEAR", 0);
        
        
        
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE,randomMinute());
        calendar.set(Calendar.SECOND, 0);
        
        // start from the date of the last scheduling
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Calendar.MONTH is zero-based on both the save and the restore side, so the stored value
        // is used without conversion.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        
        
        
        
        
        long triggerTime = calendar.getTimeInMillis() + duration*60*60*24*1000L;
        
        Log.e("REBOOT_TRIGGER____TIME::::::::", ""+triggerTime);
        
        
        this.setAlarm(triggerTime);
        
        
    }
    
    /**
     * Returns 0 to 59 inclusive, and a new Random is made per call.
     */
    public  int randomMinute() {
    
        return new Random().nextInt(60);
    }

    /**
     * SCHEDULER_STATUS is set to 1 only on the very first open, and later opens never change it.
     * Every open reschedules and records today as LAST_TIME in "dd-MMM-yyyy", the exact pattern
     * that isShownToday compares against.
     */
    public void onAppOpened() {
        String prefsName = this.context.getPackageName();
        SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        
        int firstOpen = prefs.getInt("First Open", 0);
        
        if(firstOpen == 0)
        {
            editor.putInt("SCHEDULER_STATUS", 1);
            editor.putInt("First Open", 1);
            
        }
        
        
        scheduleDaily();
        
        Calendar calendar = Calendar.getInstance();
        String currentdate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
        Log.e("LAST_SAVE_OPEN_DATE",currentdate+ "");
        editor.putString("LAST_TIME", currentdate);
      

        editor.commit();
    }
    
    public boolean isSchedulerEnabled() {
        String prefsName = this.context.getPackageName();
        SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int schedulerStatus = prefs.getInt("SCHEDULER_STATUS", 0);
        // True only when the value is exactly 1. A missing key reads as 0.
        return schedulerStatus==1;
    }
    
    
}
