package team.uplink.app.model.manager.messages;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import team.uplink.app.mqtt.service.MqttServiceDelegate;

/** The news requests to the server; it answers on the user's topic. */
public class NewsManager {

    public static void sendNewsLike(IMqttActionListener listener, String topic, boolean like) {
        send(listener, "like", topic, "l", like);
    }

    /** confirm false un-registers from a REGISTER news. */
    public static void sendNewsConfirm(IMqttActionListener listener, String topic, boolean confirm) {
        send(listener, "confirm", topic, "c", confirm);
    }

    private static void send(IMqttActionListener listener, String type, String topic, String stateKey, boolean state) {
        JsonObject request = new JsonObject();
        request.addProperty("ty", type);
        request.addProperty("t", topic);
        request.addProperty(stateKey, state);
        MqttServiceDelegate.publish(listener, request);
    }
}
