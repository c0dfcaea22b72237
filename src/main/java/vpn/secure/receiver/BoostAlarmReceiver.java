/*
 * Runs a daily reminder. scheduleAlarm arms a one-shot wake-up alarm aimed at this receiver for a
 * given hour and minute. Each time it fires, onReceive hands the work to BoostAlarmService and
 * re-arms the same time for the next day. The time is kept both in static fields and in the
 * alarm's extras, and cancelAlarm removes the pending alarm by rebuilding a matching intent.
 */
package vpn.secure.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import vpn.secure.service.BoostAlarmService;

public class BoostAlarmReceiver extends BroadcastReceiver {
    /**
     * Last scheduled time, used as the fallback when a fired intent lacks its extras.
     */
    public static int hour, minute;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Sticky broadcasts delivered at registration are ignored, so no work is queued for an
            // old event.
            if (isInitialStickyBroadcast())
                return;


            Intent boostIntent = new Intent(context, BoostAlarmService.class);
            boostIntent.setAction(intent.getAction());
            BoostAlarmService.enqueueBoostWork(context, boostIntent);

            // schedule the same time again for the next day
            scheduleAlarm(context, 1, intent.getIntExtra("hour", hour), intent.getIntExtra("minute", minute));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dayOffset counts days from today: 0 targets today at the given time, 1 targets tomorrow.
     * With offset 0 and a time already past, the trigger lies in the past, and AlarmManager
     * delivers such an alarm right away.
     */
    public static void scheduleAlarm(Context context, int dayOffset, int notify_hours_of_day, int notify_minutes_of_hour) {
        hour = notify_hours_of_day;
        minute = notify_minutes_of_hour;
        try {
            // Cancelling first keeps a single pending alarm; both PendingIntents match because
            // they use the same component and request code 0, and extras play no part in the
            // match.
            cancelAlarm(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, BoostAlarmReceiver.class);
            // The alarm carries its time, so a new process re-arms it for the same time.
            intent.putExtra("hour", notify_hours_of_day);
            intent.putExtra("minute", notify_minutes_of_hour);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(System.currentTimeMillis());
            tempCal.set(Calendar.HOUR_OF_DAY, notify_hours_of_day);
            tempCal.set(Calendar.MINUTE, notify_minutes_of_hour);
            tempCal.set(Calendar.SECOND, 0);
            // Example: called at 21:30 with 20:00 and offset 1 gives tomorrow at 20:00:00; adding
            // to DAY_OF_MONTH also rolls over the end of a month.
            tempCal.add(Calendar.DAY_OF_MONTH, dayOffset);


            // RTC_WAKEUP uses wall-clock time and wakes the device; set() lets the system defer
            // delivery somewhat.
            alarmManager.set(AlarmManager.RTC_WAKEUP, tempCal.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void cancelAlarm(Context context) {
        try {
            Intent intent = new Intent(context, BoostAlarmReceiver.class);
            // FLAG_UPDATE_CURRENT returns the existing PendingIntent when there is one, so cancel
            // removes the alarm armed by scheduleAlarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
