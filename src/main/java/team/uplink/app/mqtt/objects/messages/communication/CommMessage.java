/*
 * Holds the fields the chat messages share; subclass constructors such as TextMessage's set them
 * directly. Gson writes all of them by name when messages are stored or sent. Only some fields
 * have getters, and senderId is set from outside.
 */
package team.uplink.app.mqtt.objects.messages.communication;

import java.util.List;

import team.uplink.app.mqtt.objects.enums.MessageStatus;
import team.uplink.app.mqtt.objects.enums.MessageType;

/** Base of the chat messages. */
public class CommMessage {

    protected MessageType type;
    protected String id;
    protected String clientId;
    protected String userId;
    protected String displayName;
    protected String chatId;
    /** Microseconds. */
    protected long timestamp;
    protected String text;
    protected MessageStatus status;
    /** Milliseconds. */
    protected long localTimestamp;
    protected String forwardedFromId;
    protected String repliedToMessageId;
    protected List<String> reactions;
    protected boolean emphasized;
    protected List<String> doneMarks;
    /**
     * The TextMessage constructor leaves this at 0 until setSenderId is called.
     */
    protected long senderId;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * May be null; TextMessage keeps the list it is given rather than a copy.
     */
    public List<String> getDoneMarks() {
        return doneMarks;
    }

    public MessageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }
}
