package team.uplink.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import team.uplink.app.model.manager.MyCompanyManager;
import team.uplink.app.model.manager.MyUserManager;
import team.uplink.app.mqtt.service.MqttServiceDelegate;

/**
 * Debian's mosquitto on a free port of 127.0.0.1, started once for the test run, the signed-in
 * user, and the test's own MQTT client playing the company's server.
 */
public class Broker implements AutoCloseable {

    public static final String USER_ID = "u1";
    public static final File LOG;
    public static final String URI;

    static {
        try {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            URI = "tcp://127.0.0.1:" + port;
            LOG = File.createTempFile("mosquitto", ".log");
            Process process = new ProcessBuilder("mosquitto", "-p", String.valueOf(port), "-v")
                    .redirectErrorStream(true).redirectOutput(LOG).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            awaitMain(() -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Points the app at this broker and, with signedIn, stores the user as a sign-in leaves it. */
    public static void setUp(boolean signedIn) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(MyCompanyManager.PREFERENCES, 0).edit().putString(MyCompanyManager.KEY_BROKER, URI).commit();
        if (signedIn) {
            context.getSharedPreferences(MyUserManager.PREFERENCES, 0).edit().putString(MyUserManager.KEY_USER_ID, USER_ID)
                    .putString(MyUserManager.KEY_CLIENT_ID, "client-" + USER_ID).putString(MyUserManager.KEY_USERNAME, "Anna").commit();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(50);
        }
    }

    public static String log() throws Exception {
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
    }

    private final MqttClient mClient;
    private final BlockingQueue<JsonObject> mRequests = new LinkedBlockingQueue<>();

    /** The server: its requests are queued, its answers go to the user's topic. */
    public Broker() throws MqttException {
        mClient = new MqttClient(URI, "server-" + System.nanoTime(), new MemoryPersistence());
        mClient.connect();
        mClient.subscribe(MqttServiceDelegate.SERVER_TOPIC, 1, (topic, message) ->
                mRequests.add(JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject()));
    }

    /** The next request that reached the server, or null after ten seconds. */
    public JsonObject nextRequest() throws InterruptedException {
        return mRequests.poll(10, TimeUnit.SECONDS);
    }

    public void sendToUser(String json) throws MqttException {
        mClient.publish(MqttServiceDelegate.getUserTopic(USER_ID), json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    @Override
    public void close() throws MqttException {
        mClient.disconnect();
        mClient.close();
    }
}
