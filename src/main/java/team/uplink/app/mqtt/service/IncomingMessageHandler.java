/*
 * Paho calls messageArrived for each message on the subscribed topic. The payload is decoded as
 * UTF-8, parsed as a JSON object and dispatched on "ty". Like and confirm answers first update the
 * stored news through DbNewsManager and only then broadcast through
 * OrderEnabledLocalBroadcastManager, so a receiver reading the store finds the new state.
 * connectionLost only logs, and deliveryComplete does nothing.
 */
package team.uplink.app.mqtt.service;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;

import team.uplink.app.MyApplication;
import team.uplink.app.model.helper.broadcast.OrderEnabledLocalBroadcastManager;
import team.uplink.app.model.manager.MyCompanyManager;
import team.uplink.app.model.manager.db.DbNewsManager;
import team.uplink.app.model.objects.News;
import team.uplink.app.model.objects.enums.NewsConfirmationState;

/**
 * Handles the JSON messages on the user's topic by their "ty": a news is stored; a like or confirm
 * answer is stored, then broadcast as prefix + NEWS_LIKE_INTENT or NEWS_CONFIRM_INTENT.
 */
public class IncomingMessageHandler implements MqttCallback {

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // An exception here would make Paho drop the connection, so a bad message is only logged.
        try {
            // A payload that is not a JSON object throws a RuntimeException that the catch below
            // takes. For example, "[1]" parses, but getAsJsonObject then throws
            // IllegalStateException.
            handle(JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (RuntimeException e) {
            Log.w("mqtt", "message not handled: " + message, e);
        }
    }

    private static void handle(JsonObject json) {
        String prefix = MyCompanyManager.getInstance().getPrefix();
        // A missing "ty" makes get return null and the call throw NullPointerException, which
        // messageArrived catches. An unknown "ty" is logged and dropped.
        switch (json.get("ty").getAsString()) {
            case "news":
                // Gson reads the news from "n". An absent "n" gives null, and insertNews then
                // throws on getTopic.
                DbNewsManager.insertNews(new Gson().fromJson(json.get("n"), News.class));
                break;

            case "like": {
                String newsTopic = json.get("t").getAsString();
                boolean like = json.get("l").getAsBoolean();
                DbNewsManager.updateLike(newsTopic, like);
                send(new Intent(prefix + "NEWS_LIKE_INTENT").putExtra("topic", newsTopic).putExtra("like", like));
                break;
            }

            case "confirm": {
                String newsTopic = json.get("t").getAsString();
                boolean confirmed = json.get("c").getAsBoolean();
                // An answer of false stores CHECKED_OUT rather than NOT_CONFIRMED. For example,
                // {"ty":"confirm","t":"a","c":false} marks news a CHECKED_OUT and broadcasts
                // confirmed=false.
                DbNewsManager.updateConfirmationState(newsTopic,
                        confirmed ? NewsConfirmationState.CONFIRMED : NewsConfirmationState.CHECKED_OUT);
                send(new Intent(prefix + "NEWS_CONFIRM_INTENT").putExtra("topic", newsTopic).putExtra("confirmed", confirmed));
                break;
            }

            default:
                Log.i("mqtt", "message ignored: " + json);
                break;
        }
    }

    private static void send(Intent intent) {
        OrderEnabledLocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.w("mqtt", "connection lost", cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
