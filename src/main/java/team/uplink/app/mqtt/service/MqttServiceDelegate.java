package team.uplink.app.mqtt.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import team.uplink.app.model.manager.MyCompanyManager;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.model.objects.CompanySettings;

/**
 * Owns the MQTT client. It connects with the user's client id and a persistent session, so QoS 1
 * messages wait at the broker while the app is away, subscribes to the user's topic, publishes
 * requests to the server and hands every incoming message to IncomingMessageHandler. The client
 * runs no ping timer of its own: the PingReceiver alarm chain pings.
 */
public class MqttServiceDelegate {

    public static final String SERVER_TOPIC = CompanySettings.COMPANY_NAME + "/server";
    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final long TIMEOUT_MILLIS = 10000;

    /** One thread, so connect, publish, ping and disconnect run in the order they were asked. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static MqttAsyncClient sClient;

    public static String getUserTopic(String userId) {
        return CompanySettings.COMPANY_NAME + "/users/" + userId;
    }

    /** Connects and subscribes in the background, unless connected already. */
    public static Future<?> connect() {
        return EXECUTOR.submit(() -> {
            connectNow();
            return null;
        });
    }

    public static Future<?> disconnect() {
        return EXECUTOR.submit(() -> {
            if (sClient != null && sClient.isConnected()) {
                // The quiesce time lets the messages already received reach the handler first.
                sClient.disconnect(TIMEOUT_MILLIS).waitForCompletion();
            }
            return null;
        });
    }

    /** Publishes a request of the signed-in user to the server, connecting first where needed. */
    public static void publish(IMqttActionListener listener, JsonObject request) {
        EXECUTOR.execute(() -> {
            try {
                connectNow();
                request.addProperty("u", MyUserManager.getInstance().getUserId());
                sClient.publish(SERVER_TOPIC, request.toString().getBytes(StandardCharsets.UTF_8), 1, false, null, listener);
            } catch (Exception e) {
                Log.w("mqtt", "publish failed", e);
            }
        });
    }

    /** Sends a PINGREQ, as the keep-alive asks, connecting again where the connection was lost. */
    public static void ping(Context context) {
        EXECUTOR.execute(() -> {
            try {
                connectNow();
                sClient.checkPing(null, null);
            } catch (Exception e) {
                Log.w("mqtt", "ping failed", e);
            }
        });
    }

    private static void connectNow() throws MqttException {
        MyUserManager user = MyUserManager.getInstance();
        if (sClient == null) {
            sClient = new MqttAsyncClient(MyCompanyManager.getInstance().getBrokerUri(), user.getClientId(),
                    new MemoryPersistence(), new AlarmPingSender());
            sClient.setCallback(new IncomingMessageHandler());
        }
        if (!sClient.isConnected()) {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
            sClient.connect(options).waitForCompletion(TIMEOUT_MILLIS);
            sClient.subscribe(getUserTopic(user.getUserId()), 1).waitForCompletion(TIMEOUT_MILLIS);
        }
    }

    /** Paho's ping timer, left idle: the alarm that PingReceiver arms calls ping instead. */
    private static class AlarmPingSender implements MqttPingSender {
        @Override
        public void init(ClientComms comms) {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void schedule(long delayInMilliseconds) {
        }
    }
}
