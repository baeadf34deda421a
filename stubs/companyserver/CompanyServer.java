/*
 * Stand-in for the company's server, which can't be had here. Over the same MQTT broker it answers
 * a like or confirm request with the state that the request asks for, logs a push token and other
 * requests, and publishes a news that it is given to a user's topic.
 * Usage: CompanyServer [brokerUri [userId newsJson]]
 */
package companyserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

import team.uplink.app.mqtt.service.MqttServiceDelegate;

public class CompanyServer {

    public static MqttAsyncClient start(String brokerUri) throws MqttException {
        MqttAsyncClient client = new MqttAsyncClient(brokerUri, "company-server", new MemoryPersistence());
        client.connect().waitForCompletion();
        client.subscribe(MqttServiceDelegate.SERVER_TOPIC, 1, (topic, message) -> {
            JsonObject request = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
            String userId = request.remove("u").getAsString();
            String type = request.get("ty").getAsString();
            System.out.println("server: " + type + " from " + userId + ": " + request);
            if (type.equals("like") || type.equals("confirm")) {
                send(client, userId, request.toString());
            }
        }).waitForCompletion();
        return client;
    }

    public static void sendNews(MqttAsyncClient client, String userId, String newsJson) throws MqttException {
        send(client, userId, "{\"ty\":\"news\",\"n\":" + newsJson + "}");
    }

    private static void send(MqttAsyncClient client, String userId, String json) throws MqttException {
        client.publish(MqttServiceDelegate.getUserTopic(userId), json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    public static void main(String[] args) throws Exception {
        MqttAsyncClient client = start(args.length > 0 ? args[0] : "tcp://127.0.0.1:1883");
        if (args.length > 2) {
            sendNews(client, args[1], args[2]);
        }
        System.out.println("server: serving on " + client.getServerURI());
        Thread.currentThread().join();
    }
}
