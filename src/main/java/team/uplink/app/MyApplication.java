/*
 * Keeps one count across every activity, raised in onActivityResumed and lowered in
 * onActivityPaused, and a static handle on the Application that other code uses as its context
 * once onCreate has run. The lifecycle callbacks are registered in onCreate, so the count starts
 * at zero there. The other callbacks do nothing.
 */
package team.uplink.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.work.Configuration;

import com.mikepenz.iconics.Iconics;

import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.mqtt.bcreceiver.PingReceiver;
import team.uplink.app.mqtt.service.MqttServiceDelegate;

/**
 * Knows whether one of the app's activities is resumed. When the app comes to the foreground with
 * a logged-in user it connects MQTT and starts the ping chain.
 */
public class MyApplication extends Application implements Configuration.Provider, Application.ActivityLifecycleCallbacks {

    private static MyApplication sInstance;
    private static int sResumedActivities;

    public static Context getContext() {
        return sInstance;
    }

    public static boolean isInForeground() {
        return sResumedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sResumedActivities = 0;
        Iconics.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    /** WorkManager initialises on demand with this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The post-increment counts every resume, whether or not a user is logged in. The test is
        // true only for the step from 0 to 1. When one activity pauses before the next resumes (1,
        // 0, 1), it fires again; connect absorbs that by skipping an existing connection.
        if (sResumedActivities++ == 0 && MyUserManager.getInstance().isLoggedIn()) {
            MqttServiceDelegate.connect();
            PingReceiver.scheduleNextPing();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sResumedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
