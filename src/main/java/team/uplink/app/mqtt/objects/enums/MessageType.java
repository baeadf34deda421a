/*
 * Message kinds; the TextMessage constructor sets TEXT.
 */
package team.uplink.app.mqtt.objects.enums;

public enum MessageType {
    TEXT, IMAGE, VIDEO, FILE, ADMIN
}
