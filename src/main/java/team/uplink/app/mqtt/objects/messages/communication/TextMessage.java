/*
 * A CommMessage whose constructor sets the type to TEXT and assigns every other inherited field
 * from its arguments except senderId. timestamp is in microseconds and localTimestamp in
 * milliseconds, so the instant 1.5 s after the epoch is 1500000 and 1500.
 */
package team.uplink.app.mqtt.objects.messages.communication;

import java.util.List;

import team.uplink.app.mqtt.objects.enums.MessageStatus;
import team.uplink.app.mqtt.objects.enums.MessageType;

public class TextMessage extends CommMessage {

    /**
     * The optional parts, as CompanySettings.Messages switches them: the message it was forwarded
     * from, the one it replies to, reactions, emphasis and done marks.
     */
    public TextMessage(String id, String clientId, String userId, String displayName, String chatId, long timestamp,
                       String text, MessageStatus status, long localTimestamp, String forwardedFromId,
                       String repliedToMessageId, List<String> reactions, boolean emphasized, List<String> doneMarks) {
        this.type = MessageType.TEXT;
        this.id = id;
        this.clientId = clientId;
        this.userId = userId;
        this.displayName = displayName;
        this.chatId = chatId;
        this.timestamp = timestamp;
        this.text = text;
        this.status = status;
        this.localTimestamp = localTimestamp;
        this.forwardedFromId = forwardedFromId;
        this.repliedToMessageId = repliedToMessageId;
        // reactions and doneMarks are stored as passed, so later changes to those lists show in
        // the message.
        this.reactions = reactions;
        this.emphasized = emphasized;
        this.doneMarks = doneMarks;
    }
}
