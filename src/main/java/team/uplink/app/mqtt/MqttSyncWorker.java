package team.uplink.app.mqtt;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import team.uplink.app.MyApplication;
import team.uplink.app.mqtt.service.MqttServiceDelegate;

/**
 * Started by a push while the app is away: connects, so that the messages the broker kept for the
 * user arrive and are stored, and disconnects again.
 */
public class MqttSyncWorker extends Worker {

    public static final String TAG = "MqttDefaultMessageJob";

    public MqttSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleJob() {
        WorkManager.getInstance(MyApplication.getContext())
                .enqueue(new OneTimeWorkRequest.Builder(MqttSyncWorker.class).addTag(TAG).build());
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            MqttServiceDelegate.connect().get();
            MqttServiceDelegate.disconnect().get();
            return Result.success();
        } catch (Exception e) {
            Log.w("mqtt", "sync failed", e);
            return Result.retry();
        }
    }
}
