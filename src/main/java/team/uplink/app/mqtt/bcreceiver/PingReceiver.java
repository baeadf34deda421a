/*
 * Keeps a once-a-minute MQTT ping going while the app is in the foreground and a user is logged
 * in. scheduleNextPing sets a one-shot wakeup alarm that broadcasts back to this receiver.
 * onReceive pings through MqttServiceDelegate and then schedules the next alarm, so the chain ends
 * by itself once either condition fails. Something must call scheduleNextPing once to start the
 * chain.
 */
package team.uplink.app.mqtt.bcreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import team.uplink.app.MyApplication;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.mqtt.service.MqttServiceDelegate;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("mqtt", "Ping sender");
        if (MyApplication.isInForeground() && MyUserManager.getInstance().isLoggedIn()) { // if user is in foreground and logged in
            MqttServiceDelegate.ping(MyApplication.getContext());

            // re-schedule the next ping
            scheduleNextPing();
        }
    }

    /**
     * Every call uses request code 0 and an equal intent, so FLAG_UPDATE_CURRENT reuses one
     * PendingIntent and the alarm manager replaces any pending alarm rather than stacking a second
     * one.
     */
    public static void scheduleNextPing() {
        if (MyUserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(MyApplication.getContext(), PingReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(MyApplication.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            //Get the AlarmManager service
            Calendar calendar = Calendar.getInstance();
            // Wall-clock time 60 seconds from now, e.g. 12:00:05 gives 12:01:05.
            calendar.add(Calendar.SECOND, 60);
            AlarmManager am = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }
}
