/*
 * Queues alarm-triggered work on a JobIntentService and, when the work runs, shows the retention
 * notification with the application context; errors from queuing or showing are logged and
 * dropped.
 */
package vpn.secure.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.util.NotificationHelper;

public class BoostAlarmService extends JobIntentService {

    public static void enqueueBoostWork(Context context, Intent work) {
        try {
            // JobIntentService needs the same job ID on every enqueue for this service class.
            enqueueWork(context, BoostAlarmService.class, 135793, work);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            NotificationHelper.showRetentionNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
