package team.uplink.app.mqtt.service;

import android.util.Log;

import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import team.uplink.app.MyApplication;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.model.manager.messages.MyMessageManager;
import team.uplink.app.mqtt.MqttSyncWorker;

/**
 * Handle the Firebase Cloud Messaging messages
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Give our FCM Token to the server
     *
     * @param token the new FCM token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is sent only while a user is logged in; otherwise it is dropped here.
        if (token == null || !MyUserManager.getInstance().isLoggedIn()) return;
        Log.i("service uplink fcm", "token: " + token);
        MyMessageManager.getInstance().sendFCMToken(null, token);
    }

    /**
     * Start the mqtt sync job when a message arrives while the app is in the background
     *
     * @param remoteMessage the received message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The "ty" value is only logged; it does not change what happens below.
        String messageType = data.get("ty");
        Log.i("FCM message", "message received: " + messageType);

        // Pushes received in the foreground trigger nothing here. In the background, work tagged
        // MqttDefaultMessageJob is cancelled before a new sync job is scheduled, so repeated
        // pushes don't stack up under that tag.
        if (!MyApplication.isInForeground()) { // if user is not in foreground, start the mqtt sync job (once)
            Log.i("FCM message", "app NOT in foreground");
            WorkManager.getInstance(MyApplication.getContext()).cancelAllWorkByTag(MqttSyncWorker.TAG);
            MqttSyncWorker.scheduleJob();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
