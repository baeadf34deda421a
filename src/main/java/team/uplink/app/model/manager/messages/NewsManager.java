package team.uplink.app.model.manager.messages;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import team.uplink.app.mqtt.service.MqttServiceDelegate;

/** The news requests to the server; it answers on the user's topic. */
public class NewsManager {

    public static void sendNewsLike(IMqttActionListener listener, String topic, boolean like) {
        JsonObject request = new JsonObject();
        request.addProperty("ty", "like");
        request.addProperty("t", topic);
        request.addProperty("l", like);
        MqttServiceDelegate.publish(listener, request);
    }

    /** confirm false un-registers from a REGISTER news. */
    public static void sendNewsConfirm(IMqttActionListener listener, String topic, boolean confirm) {
        JsonObject request = new JsonObject();
        request.addProperty("ty", "confirm");
        request.addProperty("t", topic);
        request.addProperty("c", confirm);
        MqttServiceDelegate.publish(listener, request);
    }
}
