package team.uplink.app.mqtt.objects.enums;

/** The states a sent message goes through, from written to read. */
public enum MessageStatus {
    PENDING, SENT, DELIVERED, READ
}
