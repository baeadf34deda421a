/*
 * Called by NewsLikedReceiver for each like answer, with topic, type and like.
 */
package team.uplink.app.mqtt.handler.news;

public interface NewsLikedHandler {
    void handleNewsLiked(String topic, int type, boolean like);
}
