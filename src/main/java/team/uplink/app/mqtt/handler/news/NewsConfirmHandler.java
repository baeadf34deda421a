/*
 * Called by NewsConfirmReceiver with the topic and the server's confirm answer.
 */
package team.uplink.app.mqtt.handler.news;

public interface NewsConfirmHandler {
    void handleNewsConfirm(String topic, boolean confirmed);
}
