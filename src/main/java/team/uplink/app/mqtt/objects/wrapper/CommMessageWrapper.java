/*
 * Pairs a message with a user id and a user name that are given separately from the message's own
 * userId and displayName. All three fields are final and set once in the constructor.
 */
package team.uplink.app.mqtt.objects.wrapper;

import team.uplink.app.mqtt.objects.messages.communication.CommMessage;

/** A message with its sender's user name. */
public class CommMessageWrapper {

    private final String userId;
    private final String username;
    private final CommMessage message;

    public CommMessageWrapper(String userId, String username, CommMessage message) {
        this.userId = userId;
        this.username = username;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public CommMessage getMessage() {
        return message;
    }
}
