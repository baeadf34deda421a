/*
 * Builds a JSON request whose type sits under "ty" and hands it to MqttServiceDelegate.publish.
 * That call adds the user id and sends the request to the server topic on its worker thread; the
 * listener, which may be null, is passed on to the client's publish.
 */
package team.uplink.app.model.manager.messages;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import team.uplink.app.mqtt.objects.messages.communication.CommMessage;
import team.uplink.app.mqtt.service.MqttServiceDelegate;

/** Publishes the user's push token and chat messages to the server. */
public class MyMessageManager {

    private static final MyMessageManager INSTANCE = new MyMessageManager();

    public static MyMessageManager getInstance() {
        return INSTANCE;
    }

    public void sendFCMToken(IMqttActionListener listener, String token) {
        JsonObject request = new JsonObject();
        request.addProperty("ty", "token");
        request.addProperty("tk", token);
        MqttServiceDelegate.publish(listener, request);
    }

    public void sendMessage(IMqttActionListener listener, CommMessage message) {
        JsonObject request = new JsonObject();
        request.addProperty("ty", "message");
        // The whole message goes under "m", as Gson builds it from the message's fields.
        request.add("m", new Gson().toJsonTree(message));
        MqttServiceDelegate.publish(listener, request);
    }
}
