/*
 * Checks how the app's MQTT connection follows foreground and background under Robolectric,
 * against the shared local broker with a test client acting as the server. Each test signs the
 * user in, opens a new server client and installs a WorkManager whose work runs on a
 * SynchronousExecutor. toForeground builds a NewsActivity, and tearDown walks it to destroyed
 * before closing the client. The tests cover connecting and subscribing in the foreground, the
 * alarm chain that drives keep-alive pings, push tokens, and pushes that enqueue sync work.
 */
package team.uplink.app.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import team.uplink.app.Broker;
import team.uplink.app.MyApplication;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.mqtt.service.MyFirebaseMessagingService;
import team.uplink.app.ui.controller.activities.news.NewsActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Broker mServer;
    private ActivityController<NewsActivity> mActivity;

    @Before
    public void setUp() throws Exception {
        Broker.setUp(true);
        mServer = new Broker();
        // The test WorkManager runs work on a SynchronousExecutor instead of a background pool, so
        // the work infos read later reflect finished runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(mApp,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() throws Exception {
        if (mActivity != null) {
            // Pausing, stopping and destroying the activity takes the app out of the foreground
            // before the next test builds its own.
            mActivity.pause().stop().destroy();
        }
        mServer.close();
    }

    private void toForeground() {
        mActivity = Robolectric.buildActivity(NewsActivity.class).setup();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    private void receiveNews(String topic) throws Exception {
        mServer.sendToUser("{\"ty\":\"news\",\"n\":{\"topic\":\"" + topic + "\",\"title\":\"News\"}}");
    }

    private static int pings() throws Exception {
        // Counts this client's PINGREQ lines in the verbose mosquitto log. The log covers the
        // whole run, so tests compare counts taken before and after. A limit of -1 keeps the
        // trailing empty piece, so three matches give four pieces and a count of 3, even when the
        // log ends with a match.
        return Broker.log().split("Received PINGREQ from client-" + Broker.USER_ID, -1).length - 1;
    }

    @Test
    public void foregroundConnectsSubscribesAndArmsThePing() throws Exception {
        // Read before the activity opens, so the expected trigger 60 s later is measured from a
        // moment no later than the arming.
        long now = System.currentTimeMillis();
        toForeground();
        assertTrue(MyApplication.isInForeground());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Allows 5 s of slack: with now at 1,000,000 ms, any trigger from 1,055,001 to 1,064,999
        // ms passes.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

        receiveNews("live-news");
        Broker.awaitMain(() -> DbNewsManager.getNewsWithTopic("live-news") != null);
        assertNotNull(DbNewsManager.getNewsWithTopic("live-news"));
    }

    @Test
    public void alarmPingsInTheForegroundAndArmsTheNext() throws Exception {
        toForeground();
        receiveNews("before-ping");
        Broker.awaitMain(() -> DbNewsManager.getNewsWithTopic("before-ping") != null);
        // MQTT sends a PINGREQ only once the keep-alive interval has passed without traffic.
        Thread.sleep(61000);
        int before = pings();
        // The shadow alarm manager never fires alarms on its own, so the alarm's PendingIntent is
        // sent by hand; right after that, no alarm is expected to remain scheduled.
        alarms().getNextScheduledAlarm().operation.send();
        assertNull(alarms().peekNextScheduledAlarm());

        Broker.awaitMain(() -> alarms().peekNextScheduledAlarm() != null);
        assertNotNull("the next alarm is armed", alarms().peekNextScheduledAlarm());
        Broker.awaitMain(() -> {
            try {
                return pings() > before;
            } catch (Exception e) {
                return false;
            }
        });
        // Exactly one more ping: a single fired alarm must lead to a single PINGREQ.
        assertEquals(before + 1, pings());

        // Pausing alone is expected to move the app to the background, so firing the armed alarm
        // must not schedule another one.
        mActivity.pause();
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("in the background the chain stops", alarms().peekNextScheduledAlarm());
    }

    @Test
    public void pushTokenGoesToTheServerOnlyWhileSignedIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Clearing the user preferences signs the user out, so dropped-token must not reach the
        // server; the first request is expected to carry new-token, which fails if the dropped
        // token was sent.
        mApp.getSharedPreferences(MyUserManager.PREFERENCES, 0).edit().clear().commit();
        service.onNewToken("dropped-token");
        Broker.setUp(true);
        service.onNewToken("new-token");

        // nextRequest returns null after ten seconds, and then this line throws instead of failing
        // the assertion.
        assertEquals("new-token", mServer.nextRequest().get("tk").getAsString());
    }

    @Test
    public void pushInTheBackgroundSyncsWhatWaitedAtTheBroker() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage push = new RemoteMessage.Builder("x@fcm").addData("ty", "news").build();

        // The first sync leaves the session at the broker and the app offline.
        service.onMessageReceived(push);
        receiveNews("waiting-news");
        // A fixed wait, because the check is that nothing arrives while the app is offline.
        Thread.sleep(500);
        assertNull(DbNewsManager.getNewsWithTopic("waiting-news"));

        // The second push is expected to reconnect and receive the news that waited at the broker.
        service.onMessageReceived(push);
        Broker.awaitMain(() -> DbNewsManager.getNewsWithTopic("waiting-news") != null);
        assertNotNull(DbNewsManager.getNewsWithTopic("waiting-news"));
        List<WorkInfo> work = WorkManager.getInstance(mApp).getWorkInfosByTag(MqttSyncWorker.TAG).get();
        // One tagged work item for each push is expected, and at least one of them must have
        // succeeded.
        assertEquals(2, work.size());
        assertTrue(work.stream().anyMatch(info -> info.getState() == WorkInfo.State.SUCCEEDED));
    }

    @Test
    public void pushInTheForegroundSchedulesNothing() throws Exception {
        toForeground();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@fcm").build());
        // The list is empty only if a push in the foreground enqueued no tagged work.
        assertTrue(WorkManager.getInstance(mApp).getWorkInfosByTag(MqttSyncWorker.TAG).get().isEmpty());
    }
}
