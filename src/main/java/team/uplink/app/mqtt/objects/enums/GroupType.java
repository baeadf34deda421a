/*
 * Kinds of group; each Group carries one with its title.
 */
package team.uplink.app.mqtt.objects.enums;

public enum GroupType {
    USER, TAG, PEER, ONE_ON_ONE
}
